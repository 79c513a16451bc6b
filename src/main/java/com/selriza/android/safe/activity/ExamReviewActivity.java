/*
 * Shows the questions of a finished exam one at a time for review, with the user's recorded answer
 * and correctness filled in, and lets the user move between them by buttons, swipes, a
 * question-number popup or the question view's own callback. onCreate runs init (view lookup,
 * database helpers) and then initData (gestures, popup, study timer, listeners), which ends by
 * rendering question 1 through jumpQuestion. All previous/next navigation is funnelled through the
 * handler's messages 0 and 1. Favourite toggles are written to the local collection table at once
 * and also gathered into id lists that onDestroy sends to the server when online; unsuccessful
 * sends are stored through dbSynchro. Study time is run by TimeUploadUtil, whose face-check
 * requests return through onActivityResult.
 */
package com.selriza.android.safe.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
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
import com.selriza.android.safe.dao.db.DBCollection;
import com.selriza.android.safe.dao.db.DBExercises;
import com.selriza.android.safe.dao.db.DBSynchroExercises;
import com.selriza.android.safe.entity.Collection;
import com.selriza.android.safe.entity.ExamRecordInfo;
import com.selriza.android.safe.entity.Exercises;
import com.selriza.android.safe.util.HhmmssTimeUtil;
import com.selriza.android.safe.util.TimeUploadUtil;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.view.ChronometerView;
import com.selriza.android.safe.view.ExercisesView;
import com.selriza.android.safe.view.SubjectIdsPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamReviewActivity  extends BaseActivity implements View.OnClickListener {

	private Activity context;

	DBExercises dbexercises;
	DBCollection dbCollection;
	DBSynchroExercises dbSynchro;

	GestureDetector gestureDetector;

	/**
	 * Current question, 1-based: jumpQuestion subtracts 1 to index the exam's question list and
	 * its answers/isRight arrays, so valid values run from 1 to the question count.
	 */
	int questionNum=1;
	private ScrollView slExcises;
	private LinearLayout llExercises;
	private LinearLayout llExcises;// 试题内容

	private LinearLayout llAnswer;// 标准答案
	private TextView tvAnswer;

	private LinearLayout llCollection;
	private ImageView imgCollection;

	private LinearLayout llUpQuestion;
	private ImageView imgUpQuestion;

	private LinearLayout llNextQuestion;
	private ImageView imgNextQuestion;


	private Button btnNavigationTitle;// 导航条标题
	private ImageButton imgBtnNavigationLeft;// 导航条左面按钮

	/**
	 * Mirrors the local database state for the shown question; set in jumpQuestion, flipped by
	 * collectQuestion/removeCollection, and read by onClick to pick which of the two to call.
	 */
	private boolean isCollection;// 判断是否为收藏题目

	
	private LinearLayout llShowAnswer;// 显示隐藏答案
	private ImageView imgShowAnswer;

	private boolean isShowAnswer;
	private TextView tvCompleteprogress;
	private ChronometerView chrNowStudyTime;
	private ImageView imgDropDown;//下拉键

	private TextView tvTotalTime;//要求学时
	private TextView tvFinishedTime;//已完成学时

	private TextView tvSurplusProgress;// 剩余进度
	private TextView tvFinishedSum;// 已经完成条数

	private SubjectIdsPopupWindow popupWindow;

	
	private ExamRecordInfo exam;
	
	Exercises exercises;
	String projectId;
	
	private TimeUploadUtil timeUploadUtil;
	/**
	 * Read from the user's config in init; it must be non-null by the time initData compares it
	 * with 0, because that comparison unboxes it.
	 */
	Integer EXERCISES_TIME_ENABLE;
	private long start_time;
	
	/**
	 * Ids toggled in this session and not yet sent; each toggle removes the id from the other list
	 * first, so an id sits in at most one list. Example: collect A gives add=[A], del=[]; then
	 * uncollect A gives add=[], del=[A].
	 */
	List<String> addCollectList;
	List<String> delCollectList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_review);
	
		// The status bar colour helper is applied only below API level 20.
		if(Build.VERSION.SDK_INT<20){
		    StatusBarCompat.compat(this ,getResources().getColor(R.color.c_00abd8),false);
		}
		
		init();
		
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the finished-time figure on every resume, including the return from the
		// face-check screen.
		tvFinishedTime.setText(""+SelrizaApp.getAppobj().getFinishedTime());
	}
	
	

	/**
	 * Must run before initData, which uses the views and database helpers looked up here.
	 */
	public void init() {
		context = this;
		EXERCISES_TIME_ENABLE = SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo().getConfig().getEXERCISES_TIME_ENABLE();
		slExcises = (ScrollView) findViewById(R.id.slExcises);
		llExercises = (LinearLayout) findViewById(R.id.llExercises);
		llExcises = (LinearLayout) findViewById(R.id.llExcises);
		
		llAnswer=(LinearLayout) findViewById(R.id.llAnswer);
		tvAnswer=(TextView) findViewById(R.id.tvAnswer);

		llCollection = (LinearLayout) findViewById(R.id.llCollection);
		imgCollection = (ImageView) findViewById(R.id.imgCollection);

		llUpQuestion = (LinearLayout) findViewById(R.id.llUpQuestion);
		imgUpQuestion = (ImageView) findViewById(R.id.imgUpQuestion);

		llNextQuestion = (LinearLayout) findViewById(R.id.llNextQuestion);
		imgNextQuestion = (ImageView) findViewById(R.id.imgNextQuestion);

		btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
		imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);

		llShowAnswer = (LinearLayout) findViewById(R.id.llShowAnswer);
		imgShowAnswer = (ImageView) findViewById(R.id.imgShowAnswer);
		chrNowStudyTime = (ChronometerView) findViewById(R.id.chrNowStudyTime);//当前计时器
		tvTotalTime = (TextView) findViewById(R.id.tv_total_time);//要求学时
		tvFinishedTime = (TextView) findViewById(R.id.tv_finished_time);//已完成学时
		tvTotalTime.setText(""+SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTotalTime());
		tvCompleteprogress = (TextView) findViewById(R.id.tvCompleteprogress);

		tvSurplusProgress = (TextView) findViewById(R.id.tvSurplusProgress);
		tvFinishedSum = (TextView) findViewById(R.id.tvFinishedSum);

		// The chronometer continues from the app-wide recorded time string, which onPause writes
		// back.
		chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());
		//下拉
		imgDropDown=(ImageView) findViewById(R.id.imgDropDown);
		dbexercises = new DBExercises(context);
		dbCollection = new DBCollection(context);
		dbSynchro = new DBSynchroExercises(context);
		
		SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTotalTime();
	}

	public void initData() {
		
		SelrizaApp.getAppobj().getContents()
				.setExerciseContents("知识巩固(考试回顾)");
		imgDropDown.setVisibility(View.VISIBLE);
		addCollectList = new ArrayList<String>();
		delCollectList = new ArrayList<String>();
		imgBtnNavigationLeft.setImageResource(R.drawable.back);
		
		//添加手势监听
		gestureDetector =new BuileGestureExt(context, new BuileGestureExt.OnGestureResult() {
			@Override
			public void onGestureResult(int result) {
				// Gesture result 2 posts "next" (message 1) and 3 posts "previous" (message 0);
				// any other result is ignored.
				switch (result) {
				case 2:
					handler.sendEmptyMessage(1);
					break;
				case 3:
					handler.sendEmptyMessage(0);
					break;
				}
			}
		}).Buile();

		
		// The exam record must be passed in the intent under "exam"; the popup and jumpQuestion
		// both dereference it.
		exam = (ExamRecordInfo) getIntent().getSerializableExtra("exam");
				
		// Popup positions are 0-based, so a tap on position 4 opens question 5.
		popupWindow =new SubjectIdsPopupWindow(this,exam.getIsRight(),questionNum-1,"1",new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				jumpQuestion(position+1);
				popupWindow.closePop();
			}
		});
		
		//时间开启
		start_time=HhmmssTimeUtil.getStartMiss(SelrizaApp.getAppobj().getRecoder_time());
		timeUploadUtil=new TimeUploadUtil(this, chrNowStudyTime, start_time, new TimeUploadUtil.TimeUploadInterface() {
			@Override
			public void photograph() {
				UIHelper.learnCheckFace(ExamReviewActivity.this);
			}

			@Override
			public void setTime(int extendTime) {
				tvFinishedTime.setText(String.valueOf(extendTime));
			}
		});
		
		// Offline turns off face checks and time recording; online with today's limit already
		// reached only warns; otherwise the timer starts only when the config flag is non-zero.
		if(SelrizaApp.getAppobj().isOffline()){
			//离线模式，学时不计算，人脸识别不启动。
			SelrizaApp.getAppobj().setFaceEnable(false);
			SelrizaApp.getAppobj().setFlagRecodetime(false);
			
		}else{
			//在线模式下，判断当前日期是否需要计算学时，如若不需要计算学时，则提示相应信息
			if (!SelrizaApp.getAppobj().isLearing()) {
				showToast("您已达到今日最大要求学时，之后的学习将不会计时");
				
			}else {
				//判断是否开启练习计时功能
				if(0!=EXERCISES_TIME_ENABLE){
					//启动计时器
					timeUploadUtil.start();
				}
			}
		}

		
		projectId=SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getProjectId();
		//项目为1时显示答案，其它的项目去掉。
		if(!"1".equals(projectId)){
			llShowAnswer.setVisibility(View.GONE);
		}

		llNextQuestion.setOnClickListener(this);
		llUpQuestion.setOnClickListener(this);

		btnNavigationTitle.setOnClickListener(this);
		imgBtnNavigationLeft.setOnClickListener(this);
		llCollection.setOnClickListener(this);
		llShowAnswer.setOnClickListener(this);

		jumpQuestion(questionNum);
	}

	/**
	 * Loads question id from one of two sources: full exercise objects carried in the exam, or,
	 * when that list is null or empty, a local database lookup by the subject id at the same
	 * index. Example: id=3 reads examExercises.get(2) or examSubjectIds.get(2), then answers[2]
	 * and isRight[2].
	 */
	public void jumpQuestion(int id){
		questionNum=id;
		if (exam.getExamExercises()!=null && exam.getExamExercises().size()>0) {
			btnNavigationTitle.setText(id+"/"+exam.getExamExercises().size());
			exercises=exam.getExamExercises().get(id-1);
		}else{
			String idStr =""+String.valueOf(exam.getExamSubjectIds().get(id-1));
			btnNavigationTitle.setText(id+"/"+exam.getExamSubjectIds().size());
			exercises = dbexercises.queryExerciseList(idStr);
		}
		
		// Both arrays are indexed by the same position as the question list, so they must be at
		// least as long as it.
		String answers[]=exam.getAnswers();
		String isRight[]=exam.getIsRight();
		exercises.setIsRight(isRight[id-1]);
		exercises.setState("2");
		// A null or empty stored answer leaves the exercise's own user answer untouched.
		if(answers[id-1]!=null&&!"".equals(answers[id-1])){
			exercises.setUserAnswerString(answers[id-1]);
		}
		
		tvAnswer.setText(exercises.getAnswer());
		// A new ExercisesView is built for each question; its nextQuestion callback posts to the
		// handler just like the buttons do.
		ExercisesView view = new ExercisesView(context,
				exercises, "1", id,
				new ExercisesView.ExerciseInterface() {
					@Override
					public void nextQuestion() {
						handler.sendEmptyMessage(1);
					}

					@Override
					public void showAnswer() {
						if ("1".equals(projectId)) {
							isShowAnswer = true;
							imgShowAnswer
									.setImageResource(R.drawable.show_answer);
							llAnswer.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void recordQuestion(Exercises exercises) {
						
					}

				});
		// The old question view is removed first so only one question is shown at a time.
		llExcises.removeAllViews();
		llExcises.addView(view.getView());
		isCollection = isConllection(exercises);
		
			// Every jump resets the answer state to shown; the answer panel itself only becomes
			// visible for project "1".
			isShowAnswer = true;
			imgShowAnswer.setImageResource(R.drawable.show_answer);
			
			if ("1".equals(projectId)) {
				
				llAnswer.setVisibility(View.VISIBLE);
			}
			
		if (isCollection) {
			imgCollection.setImageResource(R.drawable.cancel_collection);
		} else {
			imgCollection.setImageResource(R.drawable.conllection);
		}
	}
	
	/**
	 * 上一题
	 */
	public void upQuestion(){
		
		// The lower bound check keeps questionNum from going below 1.
		if (questionNum > 1) {
			llExercises
					.setAnimation(AnimationUtils.loadAnimation(context,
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
	public void nextQuestion(){
		// The size comes from the same source jumpQuestion uses, so the upper bound matches the
		// list it will index.
		int size;
		if (exam.getExamExercises()!=null && exam.getExamExercises().size()>0) {
			 size = exam.getExamExercises().size();
		}else{
			 size = exam.getExamSubjectIds().size();
		}

		if (questionNum < size) {
			llExercises.setAnimation(AnimationUtils.loadAnimation(context,R.anim.push_left_in));
			questionNum++;
			jumpQuestion(questionNum);
		} else {
			showToast("已经是最后一道题");
		}
	}
	/**
	 * Message 0 goes to the previous question and 1 to the next; buttons, swipes and the question
	 * view all post here, so each move runs on the main thread in the order it was posted.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				upQuestion();
			}else if (msg.what == 1) {
				nextQuestion();
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llUpQuestion:// 上一题
			handler.sendEmptyMessage(0);
			break;
		case R.id.llNextQuestion:// 下一题
			handler.sendEmptyMessage(1);
			break;
		case R.id.llCollection:// 收藏,去掉收藏
			// Toggling is refused offline, since the pending lists are sent to the server only
			// when online in onDestroy.
			if (!SelrizaApp.getAppobj().isOffline()) {
				if (isCollection) {
					removeCollection(exercises);
				} else {
					collectQuestion(exercises);
				}
			}else{
				showToast("离线模式不能操作！");
			}
			break;
		case R.id.llShowAnswer:// 切换显示隐藏答案
			if (isShowAnswer) {
				isShowAnswer = false;
				imgShowAnswer.setImageResource(R.drawable.not_show_answer);
				llAnswer.setVisibility(View.GONE);
			}else{
				isShowAnswer = true;
				imgShowAnswer.setImageResource(R.drawable.show_answer);
				llAnswer.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnNavigationTitle:
			// Marks the current question in the popup before it is shown.
			popupWindow.setCurrenPosition(questionNum-1);
			popupWindow.showPop(popupWindow, btnNavigationTitle);
			break;
		case R.id.imgBtnNavigationLeft:// 返回
			 AppManager.getInstance().finishActivity(this);
			break;
		}
	}
	
	/**
	 * 收藏试题
	 */
	public void collectQuestion(Exercises exercises){
		// Updates the pending lists, writes the favourite row locally keyed by exercise id,
		// subject id and user training id, then switches the icon to its "cancel" state.
		delCollectList.remove(exercises.getId());
		if(!addCollectList.contains(exercises.getId())){
			addCollectList.add(exercises.getId());
		}
		Collection co=new Collection();
		co.setExercisesId(exercises.getId());
		co.setSubjectId(SelrizaApp.getAppobj()
				.getUserinfo().getUserTranInfo().getSubjectId());
		co.setUserTrainId(SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo().getUserTrainId());
		dbCollection.addConllection(co);
		isCollection = true;
		imgCollection.setImageResource(R.drawable.cancel_collection);
	}
	
	/**
	 * 去除收藏试题
	 */
	public void removeCollection(Exercises exercises){
		// Mirror of collectQuestion: moves the id to the delete list, removes the local row with
		// the same three-part key and restores the "collect" icon.
		addCollectList.remove(exercises.getId());
		if(!delCollectList.contains(exercises.getId())){
			delCollectList.add(exercises.getId());
		}
		Collection co=new Collection();
		co.setExercisesId(exercises.getId());
		co.setSubjectId(SelrizaApp.getAppobj()
				.getUserinfo().getUserTranInfo().getSubjectId());
		co.setUserTrainId(SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo().getUserTrainId());
		dbCollection.delCollection(co);
		isCollection = false;
		imgCollection.setImageResource(R.drawable.conllection);
	}
	
	
	/**
	 * 判断是否收藏
	 */
	public boolean isConllection(Exercises exercises){
		Collection co=new Collection();
		co.setExercisesId(exercises.getId());
		co.setSubjectId(SelrizaApp.getAppobj()
				.getUserinfo().getUserTranInfo().getSubjectId());
		co.setUserTrainId(SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo().getUserTrainId());
		return dbCollection.isCollection(co);
	}

	//人脸识别页面回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 20 from the face check is handled, and it must carry an intent with
		// "isPass" and "msg".
		if (20 == resultCode) {
			// Camera use and time recording are switched off first; recording is switched back on
			// only when the check passed.
			SelrizaApp.getAppobj().setOpenCamera(false);
			SelrizaApp.getAppobj().setFlagRecodetime(false);
			boolean isPass = data.getBooleanExtra("isPass", false);
			String msg = data.getStringExtra("msg");
			if (isPass) {
				SelrizaApp.getAppobj().setFlagRecodetime(true);
				SelrizaApp.getAppobj().setIs_face_learn(true);
				SelrizaApp.getAppobj().setFaceEnable(true);
				timeUploadUtil.faceSuccess();
			} else {
				if (!isPass) {
					// Three choices: cancel leads to a confirmation that turns off face checks and
					// time recording, retry relaunches the face check, and the third opens the
					// personal centre to change the photo.
					showThreeButtonDialog(this,1,"温馨提示",msg,"取消验证", "重新验证",
							Constant.CHANGE_PHOTO, new MyCallback() {
								@Override
								public void onclick() {
									//取消人像验证
									//提示已经取消人像验证，将不记录学习学时！！
									showOneButtonDialog(context, true,null,"您已经取消人像验证，将不记录学习学时！",
											"确认", new MyCallback() {
										@Override
										public void onclick() {
											//不记录学时，不启动人像验证
											SelrizaApp.getAppobj().setFaceEnable(false);
											SelrizaApp.getAppobj().setFlagRecodetime(false);
										}
									});
								}

							}, new MyCallback() {
								//重新验证
								@Override
								public void onclick() {
									UIHelper.learnCheckFace(ExamReviewActivity.this);
								}

							}, new MyCallback() {
								@Override
								public void onclick() {
									//变更照片

									UIHelper.toPersonalCenter(context,1,ExamReviewActivity.class);
								}
							});
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the chronometer text to the app object so the next screen, or this one when it is
		// created again, resumes from it.
		SelrizaApp.getAppobj().setRecoder_time(chrNowStudyTime.getText().toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Restores the app-wide recording and face flags as the screen closes, whatever the face
		// check set earlier.
		SelrizaApp.getAppobj().setFlagRecodetime(true);
		SelrizaApp.getAppobj().setIs_face_learn(true);

		// Sends the pending ids as comma-joined strings, one request per non-empty list; nothing
		// is sent offline.
		if(!SelrizaApp.getAppobj().isOffline()) {
			//如果在线模式，与服务器进行同步
			if (addCollectList.size() > 0) {
				new APIClient().addCollect(listToString(addCollectList),addCollectRequest);
			}
			if (delCollectList.size() > 0) {
				new APIClient().removeCollectOrError("2",listToString(delCollectList),delCollectRequest);
			}
		}
	}

	//添加收藏题目
	RequestCallBack<String> addCollectRequest=new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result=responseInfo.result;
			try {
				JSONObject obj=new JSONObject(result);
				if(!obj.optBoolean("success")){
					dbSynchro.addSynchroList(addCollectList, "2", "1");
				}else{
					if(!obj.optBoolean("success")){
						dbSynchro.addSynchroList(addCollectList, "2", "1");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				dbSynchro.addSynchroList(addCollectList, "2", "1");
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			System.out.println("resulteeoe=="+msg);
			dbSynchro.addSynchroList(addCollectList, "2", "1");
		}
	};

	//删除收藏题目
	RequestCallBack<String> delCollectRequest=new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result=responseInfo.result;
			try {
				JSONObject obj=new JSONObject(result);
				if(!obj.optBoolean("success")){
					dbSynchro.addSynchroList(delCollectList, "2", "2");
				}else{
					if(!obj.optBoolean("success")){
						dbSynchro.addSynchroList(delCollectList, "2", "2");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				dbSynchro.addSynchroList(delCollectList, "2", "2");
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			System.out.println("resulteeoe=="+msg);
			dbSynchro.addSynchroList(delCollectList, "2", "2");
		}
	};
	/**
	 * Joins entries with commas and no trailing comma, e.g. ["7","9","12"] gives "7,9,12"; a null
	 * or empty list gives "".
	 */
	public String listToString(List<String> list){
		String str="";
		if (list!=null&&list.size()>0) {
			for(int i=0;i<list.size();i++){
				if (i<list.size()-1) {
					str+=list.get(i)+",";
				}else{
					str+=list.get(i);
				}
			}
		}

		return str;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * The gesture detector sees each touch event before normal dispatch, so swipes work over the
	 * question views; the method returns false whatever the children do.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return false;
	}
}
