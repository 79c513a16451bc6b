/*
 * Shows the lessons of one training unit and starts video playback for the lesson the user picks.
 * onCreate runs initView, which reads the playback rules from the user's config and creates the
 * record helper and progress dialog, then initData, which reads the launch extras and starts
 * loading. The lessons arrive through TheoryLearnInterface, which stores them and rebuilds the
 * adapter. A tap passes the replay and order rules, then judgeCanTest's resource-type and network
 * checks, then a record query whose onContinue callback calls toVideoPlay. toVideoPlay hands both
 * lists to TheoryPlayActivity and finishes this screen.
 */
package com.selriza.android.safe.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.pulltorefesh.PullToRefreshBase;
import com.selriza.android.library.pulltorefesh.PullToRefreshListView;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.adapter.ChapterSelectionAdapter;
import com.selriza.android.safe.entity.Lesson;
import com.selriza.android.safe.entity.UserTrainInfoConfig;
import com.selriza.android.safe.util.LessonRecordUitl;
import com.selriza.android.safe.util.NetworkType;
import com.selriza.android.safe.util.TheoryLearnUtil;
import com.selriza.android.safe.view.ChronometerView;

import java.util.ArrayList;

/**
 * 课程列表界面
 */
public class CourseSelectionActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Null until the TheoryLearnInterface callback delivers it; item clicks index straight into
	 * it.
	 */
	private ArrayList<Lesson> lessonList;
	/** 课程列表 */
	private PullToRefreshListView lvCourseSelection;
	/** 章节选择适配器 */
	private ChapterSelectionAdapter adapter;
	/** 导航标题 */
	private Button btnNavigationTitle;
	/** 导航返回，验证示例跳转 */
	private ImageButton imgBtnNavigationLeft, imgBtnNavigationRight;
	/** 学时显示*/
	private TextView tvFinishedTime, tvTotalTime;
	/**
	 * Holds the launch intent after initData and is replaced by the verification intent when the
	 * right nav button is tapped.
	 */
	private Intent intent;
	/** 学习计时*/
	private ChronometerView chrNowStudyTime;
	/** 是否顺序播放*/
	private int isOrderPlay;
	/**
	 * Empty-state container, made visible by setAdapterValues when a loaded list has no items.
	 */
	private LinearLayout lyNoVideo;
	/** 返回 理论培训*/
	private TextView btnLearnTheory;
	/** 空页面的提示textview*/
	private TextView tvPromit;
	/** view下的线*/
	private View viewLine;
	UserTrainInfoConfig config;
	ProgressDialogView progressDialogView;
	/**
	 * Null until doLearnPosition runs from initData; the pull-to-refresh listener checks for this
	 * before reloading.
	 */
	private TheoryLearnUtil theoryLearnUtil;

	/**
	 * Read from the "up_id" extra, defaulting to 0, and passed to TheoryLearnUtil.
	 */
	private long up_id = 0;
	private String subjectId = "";
	/**
	 * The empty list is replaced by the "upidList" launch extra, which is null if the extra is
	 * absent; it is forwarded unchanged to TheoryLearnUtil and to the play screen.
	 */
	private ArrayList<Lesson> upidList = new ArrayList<Lesson>();
	private int upidIndex = 0;
	/**
	 * -1 until initView copies the config value; only 0 makes onItemClick refuse lessons whose
	 * train state is 2.
	 */
	private int LEARNED_ENABLE_REPLAY=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter_selection);
		// The status bar colour is applied through the compat helper only below API 20.
		if (Build.VERSION.SDK_INT < 20) {
			StatusBarCompat.compat(this,
					this.getResources().getColor(R.color.c_00abd8), false);
		}
		// initView must run first: initData starts the load, which uses progressDialogView, and a
		// later tap uses lessonRecordUitl, both created in initView.
		initView();
		initData();
		initOnClick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read from the app object on every resume, so the hour counters are current when the
		// user comes back from another screen.
		tvFinishedTime.setText("" + SelrizaApp.getAppobj().getFinishedTime());
		chrNowStudyTime
				.setText(SelrizaApp.getAppobj().getRecoder_time());
		tvTotalTime.setText(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()
				.getTotalTime() + "");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Closes the loading dialog when the screen leaves view so it does not stay attached to a
		// stopped activity.
		if (progressDialogView != null) {
			progressDialogView.dismiss();
		}
	}

	private void doLearnPosition() {
		Log.i("CourseSelectionActivity", "up_id====="+up_id);
		// A new helper is built on each call from the unit list, subject id and up_id;
		// doContinueLearn starts the fetch, and its result comes back through
		// TheoryLearnInterface.
		theoryLearnUtil = new TheoryLearnUtil(this, progressDialogView,
				upidList, subjectId, "1",up_id, new TheoryLearnInterface());
		theoryLearnUtil.doContinueLearn(false);
	}

	/**
	 * Receives each loaded lesson list. It closes the dialog only while the dialog is showing and
	 * the activity is not finishing, ends any pull-to-refresh in progress, then replaces
	 * lessonList and rebuilds the adapter.
	 */
	class TheoryLearnInterface implements TheoryLearnUtil.LessonSectionInterface
	{
		@Override
		public void getLessonSection(ArrayList<Lesson> lessonList) {
			if (progressDialogView != null && progressDialogView.isShowing()&& ! CourseSelectionActivity.this.isFinishing()) {
				progressDialogView.dismiss();
			}
			if (lvCourseSelection != null && lvCourseSelection.isRefreshing()) {
				lvCourseSelection.onRefreshComplete();
			}
			CourseSelectionActivity.this.lessonList = lessonList;
			setAdapterValues();
		}
	}
	private void initView() {
		btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
		// 导航栏按钮(左、右) 按钮视图
		imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
		imgBtnNavigationRight = (ImageButton) findViewById(R.id.imgBtnNavigationRight);
		lvCourseSelection = (PullToRefreshListView) findViewById(R.id.lvChapterSelection);
		lyNoVideo = (LinearLayout) findViewById(R.id.lyNoVideo);
		chrNowStudyTime = (ChronometerView) findViewById(R.id.chrNowStudyTime);
		tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
		tvFinishedTime = (TextView) findViewById(R.id.tv_finished_time);
		tvPromit = (TextView) findViewById(R.id.tvPromit);
		btnLearnTheory = (TextView) findViewById(R.id.btnLearnTheory);
		viewLine = findViewById(R.id.viewline);
		// 设置导航栏视图，及功能
		btnNavigationTitle.setText("课程选择");
		imgBtnNavigationLeft.setImageResource(R.drawable.back);
		imgBtnNavigationRight.setImageResource(R.drawable.ic_whrit_verification);
		imgBtnNavigationRight.setVisibility(View.VISIBLE);
		config = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig();
		// A value of 1 makes onItemClick require lessons to be played in order.
		isOrderPlay = config.getLEARN_ORDER_PLAY();
		LEARNED_ENABLE_REPLAY=config.getLEARNED_ENABLE_REPLAY();


		// 视频列表下拉刷新
		lvCourseSelection.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvCourseSelection.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull reloads the section through the existing helper; the result arrives in
				// the same TheoryLearnInterface callback as the first load.
				if (theoryLearnUtil != null) {
					theoryLearnUtil.getLessonSection(false);
				}
			}
		});

		// 课件记录
		lessonRecordUitl = new LessonRecordUitl(this, lessonRecordInterface);

		// Created here so that doLearnPosition, called later from initData, can pass it to
		// TheoryLearnUtil.
		progressDialogView = ProgressDialogView.createDialog(this);
	}

	private void initData() {
		// The subject id comes from the logged-in user's training info, not from the launch
		// intent.
		subjectId = SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo().getSubjectId();
		intent = getIntent();
		up_id = intent.getLongExtra("up_id", 0);
		upidList = intent.getParcelableArrayListExtra("upidList");
		upidIndex = intent.getIntExtra("upidIndex", 0);
		doLearnPosition();
	}

	/**
	 * A loaded list with no items switches to the empty-state view. A null list skips that branch,
	 * and the adapter is rebuilt in both cases.
	 */
	private void setAdapterValues() {
		if ((lessonList != null)&&(lessonList.size()<= 0))
		{
			lyNoVideo.setVisibility(View.VISIBLE);
			lvCourseSelection.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
			tvPromit.setText("暂无资源");
			tvPromit.setTextSize(18);
			btnLearnTheory.setText("返回理论学习");
		}
		adapter = new ChapterSelectionAdapter(CourseSelectionActivity.this,
				"course", lessonList);
		lvCourseSelection.setAdapter(adapter);
	}

	private void initOnClick() {
		imgBtnNavigationLeft.setOnClickListener(this);
		btnLearnTheory.setOnClickListener(this);
		imgBtnNavigationRight.setOnClickListener(this);
		lvCourseSelection.setOnItemClickListener(this);
	}

	/**
	 * The back arrow and the "return to theory" button both finish this screen; the right button
	 * opens the verification example screen with request code 20.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgBtnNavigationLeft:// 导航栏左侧按钮
		case R.id.btnLearnTheory:// 返回理论培训
			AppManager.getInstance().finishActivity(CourseSelectionActivity.this);
			break;
		case R.id.imgBtnNavigationRight:
			intent = new Intent(this,
					VerifivationExamplesActivity.class);
			intent.putExtra("from", "verifyExamples");
			startActivityForResult(intent, 20);
			break;
		default:
			break;
		}
	}

	/**
	 * Created in initView with lessonRecordInterface, so a successful record query ends in
	 * toVideoPlay.
	 */
	LessonRecordUitl lessonRecordUitl;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// The list's header row takes position 0, so the position is shifted down by one. Position
		// 3 gives index 2, and positions 0 and 1 both give index 0.
		int index = 0;
		if (position > 0) {
			index = position - 1;
		}
		boolean hasSee = theoryLearnUtil.hasStudy(index, lessonList);
		Log.i("点击个课件下标=", "arg2===" + index);
		// Rules are checked in order: a replay block on lessons with train state 2, then the order
		// rule, then judgeCanTest.
		if (LEARNED_ENABLE_REPLAY == 0 && lessonList.get(index).getTrainState() == 2) {
			// 已学习
			showOneButtonDialog(this, false, "","请选择为未看视频进行播放", "确定", null);
		} else if (isOrderPlay == 1 && !hasSee) {
			// 提示顺序学习
			showOneButtonDialog(this, true, null,"当前培训视频，只能按顺序依次播放。", "确认", null);
		} else {
			judgeCanTest(index);
		}
	}

	/**
	 * 判断是否能播放视频
	 */
	private void judgeCanTest(int index)
	{
		// 资源类型 2：现场资源
		if (lessonList.get(index).getApply_type() == 2
				&& config.getIS_LEARN_ENABLE_CENTRALIZE_LESSON() == 0) {
			// 不支持现场学习类型的
			showToast("该课程为现场学习课程，请前往现场学习或者选择其它资源学习。");
		} else if (NetworkType.getAPNType(this) == NetworkType.NONE) {
			// Only an apply type of 2 combined with a disabled config flag blocks a lesson before
			// this network check.
			showToast("当前无网络，请您连接网络后再来学习哦。");
		} else {
			// Playback is not started here; the record helper reports back through onContinue with
			// the index and position to use.
			lessonRecordUitl.queryLessonRecord(index, lessonList.get(index).getId());
		}
	}


	/**
	 * 点击课件后事项
	 * 
	 * @param videoIndex
	 *            课件下标
	 */
	private void toVideoPlay(int videoIndex, int position) {
		Log.i("跳转的课件下标=", "index===" + videoIndex);
		// A local intent that shadows the field, so the stored launch intent is left as it was.
		Intent intent = new Intent(CourseSelectionActivity.this,
				TheoryPlayActivity.class);
		intent.putExtra("videoIndex", videoIndex);
		intent.putExtra("position", position);
		intent.putParcelableArrayListExtra("lessonList", lessonList);
		intent.putParcelableArrayListExtra("upidList", upidList);
		intent.putExtra("upidIndex", upidIndex);
		startActivity(intent);
		// This screen is finished after the play screen is started, so it is not kept on the
		// activity stack.
		AppManager.getInstance().finishActivity(CourseSelectionActivity.this);
	}

	/**
	 * A field initializer, so it already exists when initView passes it to LessonRecordUitl during
	 * onCreate.
	 */
	LessonRecordUitl.LessonRecordInterface lessonRecordInterface = new LessonRecordUitl.LessonRecordInterface() {
		@Override
		public void onContinue(int videoIndex,int position) {
			toVideoPlay(videoIndex,position);
		}
	};

}
