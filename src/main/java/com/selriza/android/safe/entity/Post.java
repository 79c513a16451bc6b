/*
 * Represents a post and, when built from JSON, the makeup of its exercise paper: per-type scores,
 * question and score totals, and one type code per question. The JSON constructor fills the
 * parallel lists types and typeNum, then expands them into questionType. getQuestionTypeScores
 * reads types at the same index as questionTypeScore, so those two lists must stay aligned.
 */
package com.selriza.android.safe.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 岗位
 */

public class Post {
    private int id;
    private String name;
    private String code;
    private int isSpecialDuty;
    private ArrayList<String> questionType = new ArrayList<>();
    private List<Double> questionTypeScore = new ArrayList<>();
    private int exercisesTotalSum; //习题组卷信息    总题目数
    private Double exercisesTotalScore = 0.0;//习题组卷信息  总题目分数
    ArrayList<String> types = new ArrayList<>();
    ArrayList<Integer> typeNum = new ArrayList<>();
    public Post(String name){
        this.name = name;
    }
    /**
     * A null object leaves every field at its default. Each questionTypeList element must be a
     * JSON object, since it is read without a null check.
     */
    public Post(JSONObject object){
        if(object!=null) {
            id = object.optInt("id");
            name = object.optString("name");
            code = object.optString("code");
            isSpecialDuty =object.optInt("isSpecialDuty");
            JSONArray array =object.optJSONArray("questionTypeList");

            if(array!=null&&array.length()>0){
                if(questionType!= null && questionType.size() > 0)	questionType.clear();
                if(questionTypeScore!= null && questionTypeScore.size() > 0)	questionTypeScore.clear();
                int length = array.length();
                for(int index = 0; index < length; index++){
                    JSONObject questionObject = array.optJSONObject(index);
                    questionTypeScore.add(questionObject.optDouble("questionScore", 0));
                    exercisesTotalSum += questionObject.optInt("questionTypeSum", 0);
                    exercisesTotalScore += questionObject.optDouble("questionTotalScore", 0.00);
                    // typeNum holds running totals, and the insert index equals its current size,
                    // so each total is appended: counts 2 and 3 give [2, 5].
                    typeNum.add(index,exercisesTotalSum);
                    types.add(index, String.valueOf(questionObject.optInt("itemType", 0)));
                }

                // 按累计题数为每道题标记所属题型
                for (int i = 0;i<exercisesTotalSum;i++){
                    for (int j = 0;j<typeNum.size();j++){
                        if (i<typeNum.get(j)){
                            questionType.add(types.get(j));
                            break;
                        }
                    }
                }
            }

        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Double> getQuestionTypeScore() {
        return questionTypeScore;
    }
    /**
     * Returns null when there are no scores. Otherwise it returns slots for item types 0, 1 and 2:
     * unlisted slots stay 0.0, other codes are ignored, and a repeated code keeps its last score.
     * Types ["1","0"] with scores [2.0, 1.0] give [1.0, 2.0, 0.0].
     */
    public double[] getQuestionTypeScores() {
        double[] d = null;
        if(questionTypeScore != null && questionTypeScore.size() > 0){
            d = new double[3];
            for (int i = 0; i < questionTypeScore.size(); i++) {
                if (types.get(i).equals("0")){
                    d[0] = questionTypeScore.get(i);
                }
                if (types.get(i).equals("1")){
                    d[1] = questionTypeScore.get(i);
                }
                if (types.get(i).equals("2")){
                    d[2] = questionTypeScore.get(i);
                }
            }
        }
        return d;
    }

    /**
     * This leaves types unchanged, so the new list must be no longer than types for
     * getQuestionTypeScores to work.
     */
    public void setQuestionTypeScore(ArrayList<Double> questionTypeScore) {
        this.questionTypeScore = questionTypeScore;
    }

    public ArrayList<String> getQuestionType() {
        return questionType;
    }

    public void setQuestionType(ArrayList<String> questionType) {
        this.questionType = questionType;
    }

    public Double getExercisesTotalScore() {
        return exercisesTotalScore;
    }

    public void setExercisesTotalScore(Double exercisesTotalScore) {
        this.exercisesTotalScore = exercisesTotalScore;
    }

    public int getExercisesTotalSum() {
        return exercisesTotalSum;
    }

    public void setExercisesTotalSum(int exercisesTotalSum) {
        this.exercisesTotalSum = exercisesTotalSum;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }

    public int getIsSpecialDuty() {
        return isSpecialDuty;
    }

    public void setIsSpecialDuty(int isSpecialDuty) {
        this.isSpecialDuty = isSpecialDuty;
    }
}
