/*
 * Runs one timed exam, either a practice exam ("0" in from) or a final exam ("1"), showing one
 * question at a time from the ExamRecordInfo passed in the intent. Answers and right/wrong marks
 * go into the record's arrays at index questionNum - 1, and buttons, swipes (through the handler)
 * and the question popup all move between questions through jumpQuestion. A DownTimerUtil
 * countdown drives time-out submission and face checks, and face check results come back to
 * onActivityResult with result code 20. Submission runs assignment, which calls countScore and may
 * ask for a face check; jumpToResult then records missed questions and opens the results screen.
 * The fields canJumpResult, isTimeOut and faceResultHandled, plus flags on the app object, decide
 * which of these paths runs.
 */
package com.selriza.android.safe.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.gestureutil.BuileGestureExt;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.Constant;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.dao.db.DBErrorExercises;
import com.selriza.android.safe.dao.db.DBExamInfo;
import com.selriza.android.safe.dao.db.DBExercises;
import com.selriza.android.safe.entity.ErrorExercises;
import com.selriza.android.safe.entity.ExamRecordInfo;
import com.selriza.android.safe.entity.Exercises;
import com.selriza.android.safe.util.DownTimerUtil;
import com.selriza.android.safe.util.HhmmssTimeUtil;
import com.selriza.android.safe.util.TimeUploadUtil;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.view.ChronometerView;
import com.selriza.android.safe.view.ExercisesView;
import com.selriza.android.safe.view.SubjectIdsPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始考试
 *
 */
public class ExamingActivity extends BaseActivity implements View.OnClickListener{

	private ImageView imgAssignment;

	/**
	 * The question currently on screen; jumpQuestion replaces it on every move.
	 */
	Exercises exercises;
	private ScrollView slExcises;
	DBExercises dbexercises;
	DBErrorExercises dbError;
	/**
	 * Ids of questions not answered correctly, filled by addErrorExercises just before the results
	 * screen opens.
	 */
	List<Integer> errorList;
	private LinearLayout llExercises, llExcises,llAssignment,llCountdown,
	llUpQuestion,llNextQuestion;

	/**
	 * One-based number of the shown question; the answer and isRight arrays are read at
	 * questionNum - 1.
	 */
	int questionNum = 1;
	Activity context;

	private ExamRecordInfo exam;
	/**
	 * "0" selects the practice exam paths and "1" the final exam paths throughout the class.
	 */
	String from;
	private TextView tvTotalTime, tvFinishedTime,tvCompleteprogress;
	// 导航栏
	private ImageButton imgBtnNavigationLeft;

	private Button btnNavigationTitle;
	// title中互动状态
	private ChronometerView chrNowStudyTime;
	// title中时间
	private TextView tvExamTime;

	private SubjectIdsPopupWindow popupWindow;

	private ImageView imgUpQuestion, imgNextQuestion;
	/**
	 * Twelve values set by countScore: right counts per type, wrong counts, unanswered counts,
	 * then score earned per type.
	 */
	double []scores;
	private TextView tvSurplusProgress;
	long start, end; // 考试开始结束时间
	DownTimerUtil downTimer;// 考试计时器 进度条计时器
	private TextView tvFinishedSum;
	/**
	 * Count of questions marked "-1", set by countScore and read by assignment for the confirm
	 * message.
	 */
	int noDone;
	/**
	 * Set only by the countdown's timeOut callback; it makes assignment skip the confirm dialog
	 * and changes what cancelling a failed face check does.
	 */
	boolean isTimeOut = false;//判断是否是考试时间到自动交卷

	private ImageView imgDropDown;
	private TimeUploadUtil timeUploadUtil;
	/**
	 * Start offset parsed from the recorded study time text, handed to TimeUploadUtil.
	 */
	private long start_time;
	/**
	 * In practice mode, 0 keeps TimeUploadUtil from starting and lets the countdown start even
	 * when face checks are on.
	 */
	Integer EXERCISES_TIME_ENABLE;
	/**
	 * Fed every touch in dispatchTouchEvent; built in initData.
	 */
	GestureDetector gestureDetector;
    /**
     * 交卷时截图 是否手动
     */
	private boolean canJumpResult=false;
	/**
	 * Set when a face check result arrives, so that onResume leaves the countdown to that result.
	 */
	private boolean faceResultHandled=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before initData, which uses the views and DB helpers that init creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam);
		// The status bar is tinted only below API level 20.
		if(Build.VERSION.SDK_INT<20){
			StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);//改变状态栏颜色
		}
		init();
		initData();
	}

	public void init() {
		// Clears the way for study time recording; onActivityResult and the practice offline path
		// may turn it off again.
		SelrizaApp.getAppobj().setFlagRecodetime(true);
		context = ExamingActivity.this;
		EXERCISES_TIME_ENABLE = SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo().getConfig().getEXERCISES_TIME_ENABLE();
		slExcises = (ScrollView) findViewById(R.id.slExcises);
		llExercises = (LinearLayout) findViewById(R.id.llExercises);
		llExcises = (LinearLayout) findViewById(R.id.llExcises);
		llAssignment = (LinearLayout) findViewById(R.id.llAssignment);
		imgAssignment = (ImageView) findViewById(R.id.imgAssignment);
		llCountdown = (LinearLayout) findViewById(R.id.llCountdown);
		llUpQuestion = (LinearLayout) findViewById(R.id.llUpQuestion);
		imgUpQuestion = (ImageView) findViewById(R.id.imgUpQuestion);
		llNextQuestion = (LinearLayout) findViewById(R.id.llNextQuestion);
		imgNextQuestion = (ImageView) findViewById(R.id.imgNextQuestion);
		// 导航栏
		btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
		imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
		// 头部互动时间
		tvExamTime = (TextView) findViewById(R.id.tvExamTime);
		chrNowStudyTime = (ChronometerView) findViewById(R.id.chrNowStudyTime);
		tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
		tvFinishedTime = (TextView) findViewById(R.id.tv_finished_time);
		tvTotalTime.setText(""
				+ SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()
				.getTotalTime());
		tvCompleteprogress = (TextView) findViewById(R.id.tvCompleteprogress);
		tvSurplusProgress = (TextView) findViewById(R.id.tvSurplusProgress);//剩余进度
		tvFinishedSum = (TextView) findViewById(R.id.tvFinishedSum);//剩余题数

		imgDropDown = (ImageView) findViewById(R.id.imgDropDown);
		// Restores the study time text that onPause stored on the app object.
		chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());

		dbexercises = new DBExercises(context);
		dbError = new DBErrorExercises(context);
		dbExam = new DBExamInfo(context);// 数据库 获取试卷信息



	}

	DBExamInfo dbExam;

	public void initData() {
		imgBtnNavigationLeft.setImageResource(R.drawable.back);
		imgDropDown.setVisibility(View.VISIBLE);

		// Direction 2 posts message 1 (next question) and direction 3 posts message 0 (previous);
		// any other direction is ignored.
		gestureDetector = new BuileGestureExt(context, new BuileGestureExt.OnGestureResult() {
			@Override
			public void onGestureResult(int direction) {
				switch (direction) {
				case 2:// 下一题
					handler.sendEmptyMessage(1);
					break;
				case 3:// 上一题
					handler.sendEmptyMessage(0);
					break;
				}

			}
		}).Buile();

		// The intent must carry the record, because the very next line reads its isRight array and
		// type list.
		exam = (ExamRecordInfo) getIntent().getSerializableExtra("exam");

		Log.i("examingActivity=", "isRight="+exam.getIsRight().length+","+exam.getTypes().size());
		from = getIntent().getStringExtra("from");
		exam.setUserTrainId(SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo().getUserTrainId());
		exam.setStartTime(getNowTime());
		start = System.currentTimeMillis();
		// getCreateTime is in minutes: for example 90 becomes 90 * 60 * 1000 = 5,400,000 ms,
		// counted down in 1,000 ms ticks.
		long time = exam.getCreateTime() * 60 * 1000;
		Log.i("time=====", "" + time);
		downTimer = new DownTimerUtil(time, 1000L, tvExamTime, from,
				new DownTimerUtil.TimerInterface() {

					@Override
					public void timeOut() {// 考试和模拟考试通用方法
						// Set before assignment runs so that it submits without a confirm dialog.
						isTimeOut = true;
						assignment();

					}

					@Override
					public void checkFace() {
						UIHelper.examCheckFace(from,ExamingActivity.this);
					}
				});
		// 题库对象初始化
		errorList = new ArrayList<Integer>();
		llNextQuestion.setOnClickListener(this);
		llUpQuestion.setOnClickListener(this);
		llAssignment.setOnClickListener(this);
		btnNavigationTitle.setOnClickListener(this);
		imgBtnNavigationLeft.setOnClickListener(this);
		// Shows question 1 before the timers are set up.
		jumpQuestion(questionNum); // 第一题
		//模拟考试
		start_time=HhmmssTimeUtil.getStartMiss(SelrizaApp.getAppobj().getRecoder_time());
		if ("0".equals(from)) {
			SelrizaApp.getAppobj().getContents().setExamContents("模拟考试");
			//判断是否需要计时
			timeUploadUtil=new TimeUploadUtil(ExamingActivity.this, chrNowStudyTime, start_time, new TimeUploadUtil.TimeUploadInterface() {

				@Override
				public void setTime(int time) {
					tvFinishedTime.setText(String.valueOf(time));
				}

				@Override
				public void photograph() {

					downTimer.pause();
					SelrizaApp.getAppobj().setFaceEnable(false);//多次识别时下次人像验证
					UIHelper.examCheckFace(from,ExamingActivity.this);
				}
			});
			// Offline turns off face checks and time recording; otherwise the upload timer starts
			// only while the user may still learn today and EXERCISES_TIME_ENABLE is not 0.
			if (SelrizaApp.getAppobj().isOffline()) {
				SelrizaApp.getAppobj().setFaceEnable(false);//多次识别时下次人像验证
				SelrizaApp.getAppobj().setFlagRecodetime(false);//多次识别时下次人像验证

			}else if(!SelrizaApp.getAppobj().isLearing()){
				showToast("您已达到今日最大要求学时，之后的学习将不会计时");

			}else{
				if(EXERCISES_TIME_ENABLE!=0){
					timeUploadUtil.start();
				}
			}
		}else{
			SelrizaApp.getAppobj().getContents().setExamContents("结业考试");
		}
		//先判断是否需要人像
		if ("".equals(SelrizaApp.getAppobj().getUserinfo()
				.getFaceUrl())) {
			downTimer.reStart();
		} else {
			if ("0".equals(from)) {// 模拟考试才可以被动识别

				// In practice mode, train state "6" or "4" starts the countdown. With FACE_ENABLE
				// at 1 it starts only if time recording is off or both face flags are true, so it
				// may stay paused here until a face result or onResume starts it.
				if("6".equals(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTrainState())||"4".equals(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTrainState())){
					downTimer.reStart();
				}else if(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getFACE_ENABLE()==1){
					if(EXERCISES_TIME_ENABLE==0){
						downTimer.reStart();
					}
					Log.i("需要人像===", "1--------------");
					if(SelrizaApp.getAppobj().isFaceEnable()&&SelrizaApp.getAppobj().isIs_face_learn()){
						Log.i("需要人像===", "2--------------");
						downTimer.reStart();//多次识别时下次人像验证
					}
				}else{
					downTimer.reStart();
				}

			} else {
				downTimer.reStart();
			}
		}

		// The popup lists each question's isRight mark; picking row position jumps to question
		// position + 1.
		popupWindow = new SubjectIdsPopupWindow(this, exam.getIsRight(),
				questionNum - 1, "0", new AdapterView.OnItemClickListener() { // 结业考试

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						jumpQuestion(position + 1);
						popupWindow.closePop();

					}
				});

	}

	/**
	 * 跳到指定题目
	 *
	 * @param num
	 *            题目的序号
	 */
	public void jumpQuestion(int num) {
		// Updates questionNum first, because both the title text and the answer lookup below use
		// this number.
		questionNum = num;
		String id = "";
		//特殊地区（青岛安全网），模拟考试题集中 type是false判断错 类型实际是true，点错 错题未显示真实类型的问题（当前地区若选择单选题，选择正确，但实际是多选，试卷初始化新题时会保存单选）
		if("1".equals(from) && exam.getExamExercises()!=null && exam.getExamExercises().size()>0){//结业考试 返回题目对象
			btnNavigationTitle.setText(num + "/"
					+ exam.getExamExercises().size());
			exercises=(Exercises) exam.getExamExercises().get(num-1);
		}else{//模拟考试
			id = exam.getExamSubjectIds().get(num - 1) + "";
			btnNavigationTitle.setText(num + "/"
					+ exam.getExamSubjectIds().size());
			exercises = dbexercises.queryExerciseList(id);
			if(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_QINGDAO_SAFETY()==1){
				// Keeps the type list in step with the loaded question, since countScore reads
				// types.get(i) for each index.
				exam.getTypes().set(num-1, exercises.getType());
			}
		}


		// 查看是否有保存答案
		String[] tempAnwser = exam.getAnswers();
		// A saved non-empty answer puts the question in state "1" with that answer; null or empty
		// leaves it in state "0".
		if (tempAnwser[num - 1] != null && !"".equals(tempAnwser[num - 1])) {
			exercises.setState("1");
			exercises.setUserAnswerString(tempAnwser[num - 1]);
		} else {
			exercises.setState("0");
		}
		ExercisesView ev = new ExercisesView(context,exercises,"1",num,new ExercisesView.ExerciseInterface() {

			@Override
			public void showAnswer() {
			}

			@Override
			public void recordQuestion(Exercises e) {
				// The callback captures num, so answers land in the slot of the question that was
				// shown even after questionNum changes.
				exam.getAnswers()[num - 1] = e.getUserAnwerString();
				exam.getIsRight()[num-1]=e.getIsRight();
			}

			@Override
			public void nextQuestion() {

				// Goes through the handler, the same path as a swipe, instead of calling
				// nextQuestion directly.
				handler.sendEmptyMessage(1);

			}
		});
		// Clears the previous question so that only one ExercisesView is on screen.
		llExcises.removeAllViews();
		llExcises.addView(ev.getView());

	}
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				upQuestion();
			}else if(msg.what==1){
				nextQuestion();
			}

		}

	};
	/**
	 * 上一题
	 */
	public void upQuestion() {
		// At question 1 the only result is a toast.
		if (questionNum > 1) {
			llExercises.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_in));
			questionNum--;
			jumpQuestion(questionNum);
		} else {
			showToast("没有上一题！");
		}
	}

	/**
	 * 下一题
	 */
	public void nextQuestion() {
		int maxQuestionSize = 0 ;
		// The limit is the number of question objects when there are any, else the number of
		// subject ids; for example with 50 ids, question 50 shows the last-question toast.
		if (exam.getExamExercises()!=null && exam.getExamExercises().size() > 0){//结业考试
			maxQuestionSize = exam.getExamExercises().size();
		} else {//模拟考试
			maxQuestionSize = exam.getExamSubjectIds().size();
		}
		if (questionNum < maxQuestionSize) {
			llExercises.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_in));
			questionNum++;
			jumpQuestion(questionNum);
		} else {
			showToast("已经是最后一道题");
		}

	}

	/**
	 * 交卷 显示分数
	 */
	public void assignment() {
		Log.i("from", "" + from);
		// 显示分数
		exam = this.countScore(exam);
		end = System.currentTimeMillis();

		int temptTime = (int) ((end - start) / 1000); // 交卷时间（秒）

		// getExamMiss is in seconds (onClick multiplies it by 1000 to get milliseconds), so this
		// keeps whole minutes: 1,830 s gives 30.
		temptTime = (int) Math.floor(downTimer.getExamMiss() / 60);
		int min = (int) (temptTime % 60);
		// 加入考试类型 模拟考试 0 或者 结业考试 1

		exam.setExamTime(temptTime);
		exam.setEndTime(getNowTime());

		exam.setExamType(from);
		exam.setErrorList(errorList);

		// The countdown is paused while the user confirms; the cancel button restarts it.
		downTimer.pause(); // 交卷 停止计时
		String str = "确认交卷！";
		if (noDone > 0) {
			str = "您还有" + noDone + "道题未做，确定交卷";
		}
		// Dismisses the progress dialog that onClick showed before calling this method.
		removeProgressDialog();
		if (isTimeOut) { // 时间到 强制交卷，无弹框提示
			//模拟考试 不需要人像验证 直接交卷
			//结业考试需要人像验证
			if("1".equals(from)){
				canJumpResult=true;
				UIHelper.examCheckFace(from,this);
			}else{
				if (SelrizaApp.getAppobj().isOffline()) {
					showToast("离线模式不保存试卷");
				}
				// A practice exam ends at once: the timer is stopped, then errors are recorded and
				// results shown.
				downTimer.stopTimer();
				jumpToResult();
			}
		} else {
			showTwoButtonDialog(this, null, str, "确定", "取消",
					new MyCallback() {

				@Override
				public void onclick() {
					//判断结业 还是模拟考试
					if("1".equals(from)){
						canJumpResult=true;
						UIHelper.examCheckFace(from,ExamingActivity.this);
					}else{
						if (SelrizaApp.getAppobj().isOffline()) {
							showToast("离线模式不保存试卷");
						}
						downTimer.stopTimer();
						jumpToResult();
					}

				}
			}, new MyCallback() {

				@Override
				public void onclick() {

					downTimer.reStart();

				}
			});
		}
	}

	/**
	 * 计算分数
	 *
	 * 统计各题型答对、答错、未做的道数及得分
	 * @param e
	 * @return
	 */
	public ExamRecordInfo countScore(ExamRecordInfo e) {
		e.getExamPhase();//模拟考试 或者结业考试
		String[] isRight = e.getIsRight();// 1 正确 0 错误 -1 未做
		List<String> types = e.getTypes();// 题型 0 单选 1 多选 2 判断

		Log.i("isright--",""+isRight.length +" , "+types.size());

		double doneT0 = 0, doneT1 = 0, doneT2 = 0;//做对
		double errT0 = 0, errT1 = 0, errT2 = 0;//做错
		double noError0=0,noError1=0,noError2=0;//未做
		double doneScore0=0,doneScore1=0,doneScore2=0;//做对得分

		double totalScore=0;

		// "1" adds the type's score and counts a right answer, "0" counts a wrong one, and any
		// other value (including null) counts as unanswered; types other than "0", "1" and "2" are
		// not counted at all.
		for (int i = 0; i < isRight.length; i++) {
			if("1".equals(isRight[i])){//答对
				if("0".equals(types.get(i))){//单选
					doneT0 ++;
					// Example: type scores {1, 2, 1} with two right single choice questions and
					// one right multiple choice question give totalScore 1 + 1 + 2 = 4.
					totalScore+=e.getTypeScores()[0];
				}else if("1".equals(types.get(i))){//多选
					doneT1 ++;
					totalScore+=e.getTypeScores()[1];

				}else if("2".equals(types.get(i))){//判断
					doneT2++;
					totalScore+=e.getTypeScores()[2];

				}
			}else if("0".equals(isRight[i])){//答错
				if("0".equals(types.get(i))){//单选
					errT0 ++;

				}else if("1".equals(types.get(i))){//多选
					errT1 ++;

				}else if("2".equals(types.get(i))){//判断
					errT2++;

				}
			}else{
				if("0".equals(types.get(i))){//单选
					noError0++;

				}else if("1".equals(types.get(i))){//多选
					noError1++;

				}else if("2".equals(types.get(i))){//判断
					noError2++;

				}
			}
			// These are recomputed on every pass, so after the loop each equals that type's score
			// times its right count, for example 2 * 1 = 2 for doneScore0.
			doneScore0=e.getTypeScores()[0]*doneT0;
			doneScore1=e.getTypeScores()[1]*doneT1;
			doneScore2=e.getTypeScores()[2]*doneT2;
		}
		scores=new double[]{doneT0,doneT1,doneT2,errT0,errT1,errT2,noError0,noError1,noError2,doneScore0,doneScore1,doneScore2};

		// 检查是否全部做完
		noDone = 0;
		// Only "-1" counts here, so a null mark is unanswered in the per-type counts but not in
		// noDone.
		for (int i = 0; i < isRight.length; i++) {
			if ("-1".equals(isRight[i])) {
				noDone++;
			}
		}

		e.setExamScore(totalScore);// 考试总得分
		e.setScores(scores);// 各题型统计
		// A score equal to the pass mark counts as a pass.
		if(totalScore>=e.getIsScore()){
			e.setIsPass(1);//通过
		}else{
			e.setIsPass(0);//no通过
		}

		return e;
	}
	/**
	 * 做错的题目 添加到错题库
	 *
	 * @param e
	 */
	public void addErrorExercises(ExamRecordInfo e) {
		// Mode "1" reads ids from the question objects and mode "2" from the subject id list,
		// chosen the same way nextQuestion chooses its limit.
		int size=0;//题目大小
		String exerciseMode="";//模拟 或结业
		if(e.getExamExercises()!=null&&e.getExamExercises().size()>0){
		//大小根据对象个数判断
			size = e.getExamExercises().size();
			exerciseMode="1";
		}else{
		//大小根据id个数判断
			size = e.getExamSubjectIds().size();
			exerciseMode="2";

		}
		String subjectId = SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo().getSubjectId();
		long userTrainId =SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo().getUserTrainId();
			for (int i = 0; i < size; i++) {
				// Wrong and unanswered questions both go to the error database and to errorList.
				if (!"1".equals(e.getIsRight()[i])) {
					ErrorExercises error = new ErrorExercises();
					String exeId="";
					if("1".equals(exerciseMode)){//结业考试
						//不是null 就是题目对象
						exeId = ((Exercises) e.getExamExercises().get(i)).getId();
						error.setExercisesId(exeId);
					}else{//模拟考试
						exeId=""+e.getExamSubjectIds().get(i);
						error.setExercisesId(exeId);
					}
					error.setSubjectId(subjectId);
					error.setUserTrainId(userTrainId);
					dbError.addError(error);
					// The id must be numeric; otherwise parseInt throws NumberFormatException.
					errorList.add(Integer.parseInt(exeId));// 错题id
				}
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNavigationTitle:
			// Highlights the current question before the popup opens.
			popupWindow.setCurrenPosition(questionNum - 1);

			popupWindow.showPop(popupWindow, btnNavigationTitle);

			break;
		case R.id.imgBtnNavigationLeft:// 返回
			showTwoButtonDialog(this, null, "您还未提交试卷，是否确定退出", "确定", "取消",
					new MyCallback() {

				@Override
				public void onclick() {

					// Stops the countdown before the screen closes so that it cannot fire timeOut
					// or checkFace afterwards.
					downTimer.stopTimer();
					AppManager.getInstance().finishActivity(
							ExamingActivity.this);
				}
			}, new MyCallback() {

				@Override
				public void onclick() {

				}
			});
			break;

		case R.id.llAssignment: // 交卷
			// Seconds to milliseconds. With a 45-minute minimum (2,700,000 ms), 1,200 s elapsed
			// gives 1,200,000 ms, so a final exam is refused; practice exams are never refused.
			long temptTime = (long) (downTimer.getExamMiss() * 1000);
			if ("1".equals(from)&&temptTime < (exam.getMinTime() * 60000)) {// 结业不到时间  不能交卷
				showOneButtonDialog(this, true, null, "未满"
						+ exam.getMinTime() + "分钟不能交卷", "确定", new MyCallback() {

							@Override
							public void onclick() {

							}
						});
			} else {
				// The progress dialog is dismissed inside assignment.
				showProgressDialog("正在统计分数！");
				assignment();
			}
			break;
		case R.id.llNextQuestion:// 点击下一题
			nextQuestion();
			break;
		case R.id.llUpQuestion:// 上一题
			upQuestion();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 20, sent back by the face check, is handled; all other results are
		// ignored.
		if (20==resultCode) {
			SelrizaApp.getAppobj().setOpenCamera(false);
			// onActivityResult runs before onResume, so this flag stops the final exam branch of
			// onResume from restarting the countdown.
			faceResultHandled=true;
			SelrizaApp.getAppobj().setFlagRecodetime(false);//验证结束开始学习

			// The countdown stays paused until the outcome below restarts it, opens results or
			// ends the exam.
			downTimer.pause();
			boolean isPass = data.getBooleanExtra("isPass", false);// 测试通过
			String temp = data.getStringExtra("msg");
			Log.i("onActivityResult", "isPass=========" + isPass+"==msg=="+temp);

			if (isPass) { // 测试通过
				SelrizaApp.getAppobj().setFlagRecodetime(true);
				SelrizaApp.getAppobj().setIs_face_learn(true);
				SelrizaApp.getAppobj().setFaceEnable(true);
				if ("1".equals(from)) { // 结业考试 才需要给服务器传递人像照片
					// The final exam needs an exam id before it can finish. getExamId stores the
					// id, then opens the result screen or resumes the timer as below.
					if (SelrizaApp.getAppobj().getExamId() == null
							|| "".equals(SelrizaApp.getAppobj().getExamId())) {

						getExamId();
					}else{
						if(canJumpResult){//交卷跳结果表
							jumpToResult();
						}else{//时间到不跳结果
							// The check came mid-exam, not from a submission, so the countdown
							// resumes.
							downTimer.successFace();//验证成功延迟计时
						}
					}

				}else{//模拟考试 验证成功开始计时
					// For practice exams a passed check only resumes study time recording through
					// TimeUploadUtil.
					timeUploadUtil.faceSuccess();


				}

			} else if (!isPass) {

				// The dialog offers cancel, retry and a manual photo, handled by the three
				// callbacks below in that order.
				showThreeButtonDialog(this,
                        1, "温馨提示", temp,
                        "取消验证", "重新验证", Constant.CHANGE_PHOTO ,new MyCallback() {

							@Override
							public void onclick() {//取消验证 3
								if("1".equals(from)){//结业考试 其他模式不许取消验证
									// A manual submission before time out can be cancelled and the
									// exam goes on. After time out, or for a check during the
									// exam, cancelling means giving up the exam or retrying.
									if(canJumpResult && !isTimeOut){//手动交卷会返回true时间到交卷 时间没到手动交卷可选择取消验证

										canJumpResult=false;
										downTimer.reStart();
									}else{
										//时间到考试结束中途取消
										showTwoButtonDialog(ExamingActivity.this, "", "取消验证视为放弃本次考试", "放弃考试"
												, "重新验证", new MyCallback() {

													@Override
													public void onclick() {
														if(downTimer!=null)
														{
															downTimer.stopTimer();
														}
														AppManager.getInstance().finishActivity(ExamingActivity.this);

													}
												}, new MyCallback() {

													@Override
													public void onclick() {
														UIHelper.examCheckFace(from,ExamingActivity.this);
													}
												});
									}
								}else {
									showOneButtonDialog(
											ExamingActivity.this,
											true,
											null,
											"您已经取消人像验证，将不记录学习学时！",
											"确认",
											new MyCallback() {

												@Override
												public void onclick() {


													// Cancelling in practice mode turns off face checks
													// and study time recording, but the countdown still
													// resumes.
													SelrizaApp.getAppobj().setIs_face_learn(false);
													SelrizaApp.getAppobj().setFaceEnable(false);
													SelrizaApp.getAppobj().setFlagRecodetime(false);
													downTimer.reStart();
												}

											});
								}

							}
						}, new MyCallback() {//重新验证 1

							@Override
							public void onclick() {

								UIHelper.examCheckFace(from,ExamingActivity.this);
							}
						}, new MyCallback() {//手动拍照 2

							@Override
							public void onclick() {
								// Manual photo opens the personal center, which is given this
								// class.
								UIHelper.toPersonalCenter(context, 1, ExamingActivity.class);
							}
						});
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("resume",from);

		tvFinishedTime.setText(""+SelrizaApp.getAppobj().getFinishedTime());
		//认知学习结束后返回   timer!=null 说明是从认知学习跳转回来需要重新开始计时
		if ("".equals(SelrizaApp.getAppobj().getUserinfo()
				.getFaceUrl())&&downTimer!=null) {
			downTimer.reStart();
		}
		if ("0".equals(from)) {// 模拟考试才可以被动识别

			// With FACE_ENABLE at 1 the countdown restarts when both face flags are true or both
			// are false; mixed flags leave it paused until a face result arrives.
			if(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getFACE_ENABLE()==1){
				if(SelrizaApp.getAppobj().isFaceEnable()&&SelrizaApp.getAppobj().isIs_face_learn()){
					Log.i("chongxinjishiu===", "lllll");
					downTimer.reStart();//多次识别时下次人像验证
				}
				if(!SelrizaApp.getAppobj().isFaceEnable()&&!SelrizaApp.getAppobj().isIs_face_learn()){

					downTimer.reStart();
				}
			}else{
				downTimer.reStart();
			}


		} else {
			Log.i("chongxinjishiu===", "ooooooooo");
			// Only this final exam branch reads faceResultHandled; the practice branch restarts
			// the countdown according to its own rules.
			if (downTimer != null && !faceResultHandled) {
				downTimer.reStart();
			}
		}
		// Reset so that the next resume follows the normal rules.
		faceResultHandled=false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(downTimer!=null){
			// Pausing here means time spent away from the screen does not count against the exam.
			downTimer.pause();
		}

		// Saves the study time text so that init on a later screen can restore it.
		SelrizaApp.getAppobj().setRecoder_time(chrNowStudyTime.getText().toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaves both app flags true for the next screen, whatever state the face checks left them
		// in.
		SelrizaApp.getAppobj().setFlagRecodetime(true);
		SelrizaApp.getAppobj().setIs_face_learn(true);
	}

	// 获取当前时间
	public String getNowTime() {
		// Local time formatted as yyyy-MM-dd HH:mm:ss, used for the start and end times of the
		// record.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 这个是你要转成后的时间的格式
		String date = df.format(new Date());// new Date()为获取当前系统时间
		return date;
	}

	/**
	 * 跳转到考试结果
	 */
	public void jumpToResult() {
		//答错的要加入错题库
		addErrorExercises(exam);
		// Runs after addErrorExercises so that the results screen receives the filled id list.
		exam.setErrorList(errorList);

		Intent it = new Intent(context,ExamResultsActivity.class);
		it.putExtra("exam", exam);
		it.putExtra("from", from);
		if("1".equals(from)){
			startActivity(it);
		}else{
			startActivity(it);
		}
		// The exam screen closes, so going back from results does not return here.
		AppManager.getInstance().finishActivity(this);// 关闭当前页面
	}

	/**
	 * 监听按键，弹出是否退出考试的提示
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key opens the quit dialog, and that key is never reported as handled.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// The same quit confirmation as the navigation back button.
		showTwoButtonDialog(this, null, "您还未提交试卷，是否确定退出", "确定", "取消",
				new MyCallback() {

			@Override
			public void onclick() {

				downTimer.stopTimer();
				AppManager.getInstance().finishActivity(ExamingActivity.this);
			}
		}, new MyCallback() {

			@Override
			public void onclick() {

			}
		});
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the swipe detector first, then through normal dispatch; the method
		// returns false whatever the views did with it.
		gestureDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return false;
	}


	public void getExamId() {

		// Requests the final exam id after a passed face check; each outcome below either
		// continues the exam flow or restarts the countdown.
		APIClient.getInstance().getExamId(new RequestCallBack<String>() {

			@Override
			public void onSuccess(
					ResponseInfo<String> info) {
				String result = info.result;
				System.out.println("获取examId:" + result);
				JSONObject json;
				try {
					json = new JSONObject(result);
					// optBoolean gives false when the field is missing, so nothing is stored and a
					// retry is offered. Unparseable JSON shows the error toast.
					boolean success = json.optBoolean("success");
					if (success) {
						String data = json.optString("data");
						// Stored on the app object so that later passed checks skip this request,
						// and on the record sent to the results screen.
						SelrizaApp.getAppobj().setExamId(data);
						exam.setId(data);
						System.out.println("获取试卷id:" + data);
						// Same choice as in onActivityResult: results after a submission,
						// otherwise the countdown resumes after a mid-exam check.
						if (canJumpResult) jumpToResult(); else downTimer.successFace();
					} else {
						showTwoButtonDialog(ExamingActivity.this, null, "获取试卷信息失败，请重试", "重试", "取消",
								new MyCallback() {

							@Override
							public void onclick() {
								getExamId();
							}
						}, new MyCallback() {

							@Override
							public void onclick() {
								// Cancelling the retry returns to the exam with the countdown
								// running and no id stored.
								downTimer.reStart();
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据有误，请联系工作人员！");
					downTimer.reStart();

				}
			}

			@Override
			public void onFailure(HttpException error,
					String msg) {
				System.out.println("失败=="
						+ error.getLocalizedMessage());
				showToast("录网络连接失败！");
				// A network failure also resumes the countdown, so the exam goes on without an id.
				downTimer.reStart();

			}
		});
	}
}
