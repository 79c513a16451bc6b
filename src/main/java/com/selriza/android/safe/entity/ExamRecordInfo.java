/*
 * Describes one exam attempt, holding one answer and one correctness mark for each question in
 * parallel arrays. The question list is set through setExamSubjectIds or setExamExercises, which
 * size both arrays and fill them with "p" and "-1". Answers are then written into those arrays.
 * The string methods join the arrays with "|" or "," for the text columns of tab_record_exam and
 * split them back when reading. The JSONArray constructor builds a list of separate records in
 * examRecordList instead of filling this object's own fields.
 */
package com.selriza.android.safe.entity;

import com.selriza.android.safe.SelrizaApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ExamRecordInfo implements Serializable {
	/**
	 * The arrays and id lists are stored as text, using the join/split string methods below.
	 */
	public static final String CREAT_TABLE_SQL = "create table if not exists "
			+ "tab_record_exam (" + "id integer primary key autoincrement, "
			+ "userTrainId long, examType text, examPhase text, examTime integer, "
			+ "isPass integer, examScore integer, examSubjectIds text,  "
			+ "examIp text, startTime text, endTime text, "
			+ "isScore int, examTimes integer, answers text, " + "isRight text,"
			+ "isUpload text)";
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * These initializers read SelrizaApp's current user info every time an instance is built,
	 * including through the no-arg and JSON constructors, unless a later setter overwrites them.
	 */
	private Long userTrainId = SelrizaApp.getAppobj().getUserinfo()
			.getUserTranInfo().getUserTrainId();// 用户实训信息ID
	private String idCard = SelrizaApp.getAppobj().getUserinfo().getIdCard(); // 考生编号（身份证）
	private String examType; // 考试类型(初训、初训日常、复训、岗前、再岗、4小时专训)
	private int examPhase; // 考试期数（大于0）
	private int examTime; // 考试时间（单位：秒）

	private int isPass; // 是否合格，1为合格，0为不合格
	private double examScore; // 考试的分数，如100（满分）、80、20、0
	/**
	 * Starts at 0 and changes only through setAllScore.
	 */
	private double allScore = 0;
	/**
	 * Set only by the long constructor or its setter; toString prints it.
	 */
	private String[][] subjectStates;// 考试的各题考试情况
	private String examIp; // 考试的IP地址
	private String startTime;// 考试的开始时间，候选人进入考试系统的时间
	private String endTime; // 考试的结束时间，候选人提交考试的时间
	private int createTime; // 考试的创建时间
	private int isScore;// 是否打分
	private int examTimes;// 考试次数，为正整数
	private String examUrl;// 网络考试的Url
	private String networkPath; // 网络考试封装好的路径

	private ArrayList<Integer> examSubjectIds;// 考试的题目编号
	private ArrayList<Exercises> examExercises;// 考试的题目。直接查询明细

	private int seletId;// 选中几套试题

	private String[] answers;// 答案列表
	private String[] isRight;// 是否正确,-1表示未答题，0：不正确，1：正确
	private ArrayList<String> types;
	private List<Integer> errorList;
	private double[] scores;// 这次考试的分数是多少，跟考试类型有关
	/**
	 * Stays null unless set; the getter then returns a default.
	 */
	private double[] typeScores;
	private int minTime;

	/**
	 * Filled only by the JSONArray constructor. Each child record gets its own empty list.
	 */
	public ArrayList<ExamRecordInfo> examRecordList = new ArrayList<ExamRecordInfo>();

	public ExamRecordInfo() {
		super();
	}

	/**
	 * Stores the id list directly without calling setExamSubjectIds, so answers and isRight stay
	 * null. The int score is widened to double.
	 */
	public ExamRecordInfo(String id, String idCard, String examType,
			int examPhase, int examTime, int isPass, int score,
			ArrayList<Integer> examSubjectIds,

			String examIp, String startTime, String endTime) {
		super();
		this.id = id;
		this.idCard = idCard;
		this.examType = examType;
		this.examPhase = examPhase;
		this.examTime = examTime;
		this.isPass = isPass;
		this.examScore = score;
		this.examSubjectIds = examSubjectIds;

		this.examIp = examIp;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * Of the lists passed in, only examSubjectIds is kept. As in the shorter constructor, answers
	 * and isRight are not allocated.
	 */
	public ExamRecordInfo(String id, String idCard, String examType,
			int examPhase, int examTime, int isPass, int score,
			ArrayList<Integer> idList, ArrayList<Integer> intList,
			ArrayList<Integer> scoresList, String[][] subjectStates,
			String examIp, String startTime, String endTime, int createTime,
			int isScore, int examTimes, ArrayList<Integer> examSubjectIds, int seletId) {
		super();
		this.id = id;
		this.idCard = idCard;
		this.examType = examType;
		this.examPhase = examPhase;
		this.examTime = examTime;
		this.isPass = isPass;
		this.examScore = score;
		this.subjectStates = subjectStates;

		this.examIp = examIp;
		this.startTime = startTime;
		this.endTime = endTime;
		this.createTime = createTime;
		this.isScore = isScore;
		this.examTimes = examTimes;
		this.examSubjectIds = examSubjectIds;
		this.seletId = seletId;
	}

	/**
	 * Joins with "|", writing "" back into the array for any null entry before the last. For
	 * example, {"1",null,"0"} gives "1||0".
	 */
	public String getIsRightString() {
		if (isRight != null && isRight.length > 0) {
			String str = "";
			for (int i = 0; i < isRight.length; i++) {
				if (i < (isRight.length - 1)) {
					if (isRight[i] == null) {
						isRight[i] = "";
						str += isRight[i] + "|";
					} else {
						str += isRight[i] + "|";
					}
				} else {
					str += isRight[i];
				}
			}
			return str;
		}
		return "";
	}

	/**
	 * The bar is escaped because split takes a regex. Trailing empty pieces are dropped, so "1||"
	 * yields a one-element array, and the result can be shorter than the question count.
	 */
	public void setIsRightString(String str) {
		String s[] = str.split("\\|");
		isRight = s;
	}

	/**
	 * Prefers examSubjectIds and falls back to the ids of examExercises when the first is null or
	 * empty. Both are joined with commas, and an empty string is returned when neither has
	 * entries.
	 */
	public String getIdsString() {
		if (examSubjectIds != null && examSubjectIds.size() > 0) {
			String str = "";
			for (int i = 0; i < examSubjectIds.size(); i++) {
				if (i < (examSubjectIds.size() - 1)) {
					str += String.valueOf(examSubjectIds.get(i)) + ",";
				} else {
					str += String.valueOf(examSubjectIds.get(i));
				}
			}
			return str;
		} else if (examExercises != null && examExercises.size() > 0) {
			String str = "";
			for (int i = 0; i < examExercises.size(); i++) {
				if (i < (examExercises.size() - 1)) {
					str += examExercises.get(i).getId() + ",";
				} else {
					str += examExercises.get(i).getId();
				}
			}
			return str;
		}

		return "";
	}

	/**
	 * Builds one entry per isRight slot, separated by ";". A correct question gives "1", a wrong
	 * one gives the stored answer, and anything else (such as "-1") gives "0". For example,
	 * isRight {"1","0","-1"} with answers {"A","B","p"} gives "1;B;0". answers needs at least as
	 * many entries as isRight.
	 */
	public String getUploadExamAnswers() {
		if (answers != null && answers.length > 0 && isRight != null
				&& isRight.length > 0) {
			String str = "";
			for (int i = 0; i < isRight.length; i++) {
				if (i < (isRight.length - 1)) {
					if ("1".equals(isRight[i]))
						str += "1;";
					else if ("0".equals(isRight[i]))
						str += answers[i] + ";";
					else
						str += "0;";
				} else {
					if ("1".equals(isRight[i]))
						str += "1";
					else if ("0".equals(isRight[i]))
						str += answers[i];
					else
						str += "0";
				}
			}
			return str;
		} else {
			return "";
		}
	}

	/**
	 * Writes "" back over null entries, then joins with "|". For example, {"A",null,"C"} gives
	 * "A||C".
	 */
	public String getAnswerString() {
		if (answers != null && answers.length > 0) {
			String str = "";
			for (int i = 0; i < answers.length; i++) {
				if (answers[i] == null)
					answers[i] = "";
				if (i < (answers.length - 1)) {
					str += answers[i] + "|";
				} else {
					str += answers[i];
				}
			}
			return str;
		}
		return "";
	}

	/**
	 * Same regex split and trailing-empty rule as setIsRightString.
	 */
	public void setAnswersString(String str) {
		String s[] = str.split("\\|");
		answers = s;
	}

	/**
	 * Unlike getIdsString, this has no fallback to examExercises.
	 */
	public String getExamSubIdsString() {
		if (examSubjectIds != null && examSubjectIds.size() > 0) {
			String str = "";
			for (int i = 0; i < examSubjectIds.size(); i++) {
				if (i < (examSubjectIds.size() - 1)) {
					str += String.valueOf(examSubjectIds.get(i)) + ",";
				} else {
					str += String.valueOf(examSubjectIds.get(i));
				}
			}
			return str;
		}
		return "";
	}

	/**
	 * Each piece goes through Integer.parseInt, so an empty string or non-numeric piece throws
	 * NumberFormatException. Unlike setExamSubjectIds, this does not reset answers or isRight.
	 */
	public void setExamSubIds(String ids) {
		ArrayList<Integer> intList = new ArrayList<Integer>();
		String[] s = ids.split(",");
		if (s != null && s.length > 0) {
			for (int i = 0; i < s.length; i++) {
				intList.add(Integer.parseInt(s[i]));
			}
		}
		this.examSubjectIds = intList;
	}

	public String getErrorsString() {
		if (errorList != null && errorList.size() > 0) {
			String str = "";
			for (int i = 0; i < errorList.size(); i++) {
				if (i < (errorList.size() - 1)) {
					str += String.valueOf(errorList.get(i)) + ",";
				} else {
					str += String.valueOf(errorList.get(i));
				}
			}
			return str;
		}
		return "";
	}

	/**
	 * Returns a fresh {1,1,1} on each call while unset, so writes into that result are not kept.
	 */
	public double[] getTypeScores() {
		if (typeScores == null)
			return new double[] { 1, 1, 1 };
		return typeScores;
	}

	public void setTypeScores(double[] typeScores) {
		this.typeScores = typeScores;
	}

	public double getAllScore() {
		return allScore;
	}

	public void setAllScore(double allScore) {
		this.allScore = allScore;
	}

	public int getMinTime() {
		return minTime;
	}

	public void setMinTime(int minTime) {
		this.minTime = minTime;
	}

	/**
	 * Each element becomes a new record appended to examRecordList. Missing numbers default to 0
	 * and missing strings come back as "". getJSONObject throws JSONException if an element is not
	 * an object.
	 */
	public ExamRecordInfo(JSONArray array) throws JSONException {
		super();
		for (int i = 0; i < array.length(); i++) {
			ExamRecordInfo info = new ExamRecordInfo();
			info.setId(array.getJSONObject(i).optString("id"));
			info.setExamType(array.getJSONObject(i).optString("typeValue"));
			info.setExamScore(array.getJSONObject(i).optDouble("score", 0));
			info.setIsPass(array.getJSONObject(i).optInt("isPass", 0));
			info.setStartTime(array.getJSONObject(i)
					.optString("stringOfStartDate"));
			info.setEndTime(array.getJSONObject(i).optString("stringOfEndDate"));
			info.setExamTime(array.getJSONObject(i).optInt("examTime", 0));
			info.setExamUrl(array.getJSONObject(i).optString("examUrl"));
			info.setNetworkPath(array.getJSONObject(i).optString("networkPath"));
			examRecordList.add(info);
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "ExamRecordInfo [id=" + id + ", userTrainId=" + userTrainId
				+ ", idCard=" + idCard + ", examType=" + examType
				+ ", examPhase=" + examPhase + ", examTime=" + examTime
				+ ", isPass=" + isPass + ", examScore=" + examScore
				+ ", subjectStates=" + Arrays.toString(subjectStates)
				+ ", examIp=" + examIp + ", startTime=" + startTime
				+ ", endTime=" + endTime + ", createTime=" + createTime
				+ ", isScore=" + isScore + ", examTimes=" + examTimes
				+ ", examSubjectIds=" + examSubjectIds + ", seletId=" + seletId
				+ ", answers=" + Arrays.toString(answers) + ", isRight="
				+ Arrays.toString(isRight) + ", types=" + types + ", scores="
				+ Arrays.toString(scores) + "]";
	}

	public String getIdCard() {
		return idCard;
	}

	public String getExamUrl() {
		return examUrl;
	}

	public void setExamUrl(String examUrl) {
		this.examUrl = examUrl;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getExamType() {
		return examType;
	}

	public void setExamType(String examType) {
		this.examType = examType;
	}

	public int getExamPhase() {
		return examPhase;
	}

	public void setExamPhase(int examPhase) {
		this.examPhase = examPhase;
	}

	public int getExamTime() {
		return examTime;
	}

	public void setExamTime(int examTime) {
		this.examTime = examTime;
	}

	public int getIsPass() {
		return isPass;
	}

	public void setIsPass(int isPass) {
		this.isPass = isPass;
	}

	public double getExamScore() {
		return examScore;
	}

	public void setExamScore(double examScore) {
		this.examScore = examScore;
	}

	public double[] getScores() {
		return scores;
	}

	public void setScores(double[] scores) {
		this.scores = scores;
	}

	public String[][] getSubjectStates() {
		return subjectStates;
	}

	public void setSubjectStates(String[][] subjectStates) {
		this.subjectStates = subjectStates;
	}

	public String getExamIp() {
		return examIp;
	}

	public void setExamIp(String examIp) {
		this.examIp = examIp;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public int getIsScore() {
		return isScore;
	}

	public void setIsScore(int isScore) {
		this.isScore = isScore;
	}

	public int getExamTimes() {
		return examTimes;
	}

	public void setExamTimes(int examTimes) {
		this.examTimes = examTimes;
	}

	public ArrayList<Integer> getExamSubjectIds() {
		return examSubjectIds;
	}

	/**
	 * Resets both arrays to one slot per question, "p" answer and "-1" mark, dropping any earlier
	 * answers. For this reason it must run before answers are recorded. An empty list gives
	 * zero-length arrays; null leaves the arrays untouched.
	 */
	public void setExamSubjectIds(ArrayList<Integer> examSubjectIds) {
		this.examSubjectIds = examSubjectIds;
		if (examSubjectIds != null) {
			answers = new String[examSubjectIds.size()];
			isRight = new String[examSubjectIds.size()];
			for (int i = 0; i < examSubjectIds.size(); i++) {
				answers[i] = "p";
				isRight[i] = "-1";
			}
		}
	}

	public ArrayList<Exercises> getExamExercises() {
		return examExercises;
	}

	/**
	 * Same reset as setExamSubjectIds, but only for a non-empty list. An empty list leaves the
	 * existing arrays as they were.
	 */
	public void setExamExercises(ArrayList<Exercises> examExercises) {
		this.examExercises = examExercises;
		if (examExercises != null && examExercises.size() > 0) {
			answers = new String[examExercises.size()];
			isRight = new String[examExercises.size()];
			for (int i = 0; i < examExercises.size(); i++) {
				answers[i] = "p";
				isRight[i] = "-1";
			}
		}
	}

	public int getSeletId() {
		return seletId;
	}

	public void setSeletId(int seletId) {
		this.seletId = seletId;
	}

	public String[] getAnswers() {
		return answers;
	}

	public void setAnswers(String[] answers) {
		this.answers = answers;
	}

	public Long getUserTrainId() {
		return userTrainId;
	}

	public void setUserTrainId(Long userTrainId) {
		this.userTrainId = userTrainId;
	}

	public String[] getIsRight() {
		return isRight;
	}

	public void setIsRight(String[] isRight) {
		this.isRight = isRight;
	}

	public ArrayList<String> getTypes() {
		return types;
	}

	public void setTypes(ArrayList<String> types) {
		this.types = types;
	}

	public List<Integer> getErrorList() {
		return errorList;
	}

	public void setErrorList(List<Integer> errorList) {
		this.errorList = errorList;
	}

	/**
	 * Kept as text to match the isUpload column.
	 */
	private String isUpload;

	public String getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(String isUpload) {
		this.isUpload = isUpload;
	}

	public String getNetworkPath() {
		return networkPath;
	}

	public void setNetworkPath(String networkPath) {
		this.networkPath = networkPath;
	}

}
