/*
 * Drives the app's main screen: a four-page pager whose pages are switched from a left drawer
 * menu, a header with study progress and the latest notice, and flows to pick a post, change the
 * face photo and leave the app. onCreate builds the views, the menu, the drawer listener, the
 * pager and the click handlers in that order. Each onResume then refreshes progress, photo and
 * notice from the SelrizaApp singleton. Page changes go through setState, which may first need a
 * selected post from SelrizaSave; getPost downloads and stores that list. The from extra steers
 * the first resume and is cleared in onStop.
 */
package com.selriza.android.safe.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.nineoldandroids.view.ViewHelper;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ImageUtil;
import com.selriza.android.library.RoundImageView;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.MyDialog;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.adapter.MainPagerAdapter;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.dao.db.DBCategory;
import com.selriza.android.safe.entity.Category;
import com.selriza.android.safe.entity.News;
import com.selriza.android.safe.entity.Post;
import com.selriza.android.safe.entity.SideMenuItem;
import com.selriza.android.safe.entity.UserTrainInfo;
import com.selriza.android.safe.fragment.AnalogExamFragment;
import com.selriza.android.safe.fragment.ExerciesFragment;
import com.selriza.android.safe.fragment.FinalExamFragment;
import com.selriza.android.safe.fragment.TheoryStudyFragment;
import com.selriza.android.safe.util.HhmmssTimeUtil;
import com.selriza.android.safe.util.ModifyPhotos;
import com.selriza.android.safe.util.NetworkStateService;
import com.selriza.android.safe.util.PopUtil;
import com.selriza.android.safe.util.ReadImgToBinaryUtil;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.util.UploadFaceUtil;
import com.selriza.android.safe.util.Utils;
import com.selriza.android.safe.view.ChronometerView;
import com.selriza.android.safe.view.HeadProtraitDialog;
import com.selriza.android.safe.view.ShapeTextView;
import com.selriza.android.safe.view.ViewPagerForScrollView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header views and for the face-photo dialog, which is built
 * with this activity passed in, so one onClick switch handles both sets of buttons.
 */
public class MainActivity extends AppCompatActivity implements OnClickListener {

	ModifyPhotos modifyphotos;
	PopUtil popUtil;
	private Activity context;
	ImageUtil imageUtil;
	private LinearLayout lyView, lyTrianPlan;
	private RoundImageView riHead, ivHeadProtrait;

	private boolean isUploadFace = true;

	private TextView tvTotalTime, tvFinishedTime, tvPlanName;

	private ProgressBar proStudy;
	private TextView tvStudyProgress, tvUpdatePlan;
	private RelativeLayout rlNavigation;// 标题布局

	private Button btnNavigationTitle;
	private ImageButton imgBtnNavigationLeft;
	private ImageButton imgBtnNavigationRight;
	private ChronometerView chrNowStudyTime;
	private ImageView ivNewsPromit;
	private TextView tvNewsTitle, tvNewsTime;
	LinearLayout llCurrenNews, llNews;
	/**
	 * Minimum session length in minutes. It stays 0 unless the training config is present, and
	 * with 0 the short-session warning on exit can never show.
	 */
	int EVERYTIME_LEAREND_MINI_TIMES = 0;// 每次学习最小时长

	/**
	 * Launch source read from the intent extra. It may be null, so it is compared with the literal
	 * on the left. onStop clears it, so the drawer and post checks in onResume run only on the
	 * first resume after launch.
	 */
	private String from = "";
	HeadProtraitDialog headProtrait;
	/**
	 * Static, so the first back press is remembered for two seconds; a Timer thread sets it back
	 * to false.
	 */
	private static Boolean isExit = false;

	/**
	 * Read by setState to load the exercise categories of the user's subject.
	 */
	DBCategory dbcategory;
	public News currentNew;
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪
	ArrayList<SideMenuItem> list;// 定义一个工具栏的集合实体类
	boolean isExam;

	/**
	 * Index of the pager page to show, 0 to 3, matching the order the fragments are added in
	 * initData.
	 */
	int currentPageItem = 0;
	FragmentManager fragmentManager;
	UserTrainInfo userTrainInfo;
	MainPagerAdapter mainPagerAdapter;
	Intent serviceIntent;
	/**
	 * postProgressDialogView belongs to getPost and mProgressDialogView to face uploads.
	 */
	ProgressDialogView postProgressDialogView, mProgressDialogView;

	public ViewPagerForScrollView cvpContent;
	private DrawerLayout mDrawerLayout;
	/**
	 * Horizontal content offset in pixels, applied when the drawer is opened from code.
	 */
	private int transx;

	/**
	 * Counts face-photo attempts. Each camera or gallery attempt adds one, and the count is handed
	 * to UploadFaceUtil with each result.
	 */
	private int updateFaceNum = 0;

	/**
	 * These hold the result of the last face upload. callBack sets them and passes them to
	 * faceBack, and isPass is cleared at the start of each result.
	 */
	boolean isPass = false;
	String msg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the platform rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		// Registers with AppManager so that AppExit in onExit can close this activity along with
		// the others.
		AppManager.getInstance().addActivity(this);

		StatusBarCompat.compat(this, getResources().getColor(
				R.color.c_00abd8), false);

		// Order matters here. initContentView assigns the views and dbcategory that setState uses,
		// and initClick needs ivHeadProtrait from initSideMenuView as well as tvUpdatePlan and
		// llNews from initContentView.
		initContentView();
		initSideMenuView();
		initEvents();
		initData();
		initClick();

		// 启动监听网络变化的服务
		try {
			// Any failure to start the network watcher is ignored. serviceIntent is kept so that
			// onExit can stop the service.
			serviceIntent = new Intent(this, NetworkStateService.class);
			startService(serviceIntent);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();


		Log.i("mainActivity==", "onResume==" + from);

		// Opens the drawer when the screen was launched from the personal or plan screen.
		if ("personal".equals(from) || "plan".equals(from)) {
			openLeft();

		}

		StatService.onResume(this);

		// Fetches the latest notice on every resume; the strip is filled in later by the callback.
		getCurrentNews();

		// Lets face results be shown again. onPause clears this, so faceBack ignores results that
		// arrive while the screen is not in front.
		isUploadFace = true;

		// 初始化一开始显示学习时间
		chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());

		UserTrainInfo userTranInfo = SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo();

		// 设置学习进度
		int totalTimes = userTranInfo.getTotalTime();

		// The ratio is rounded half up to two decimals, then scaled and truncated to a whole
		// percent. For example, 30 of 120 gives 0.25, formatted as .25, parsed back to 0.25 and
		// shown as 25%. Locale.US keeps the decimal separator a dot so Double.valueOf can parse
		// it. With no total, the bar stays at 0%.
		DecimalFormat df = new DecimalFormat("##.00", new DecimalFormatSymbols(Locale.US));
		df.setMinimumFractionDigits(2);
		df.setRoundingMode(RoundingMode.HALF_UP);
		int progress = 0;
		String strpro = "0%";
		if (totalTimes > 0) {
			progress = (int) (Double.valueOf(df.format(SelrizaApp.getAppobj()
					.getFinishedTime() * 1.0 / totalTimes)) * 100);
			strpro = progress + "%";
		}

		tvStudyProgress.setText(strpro);
		proStudy.setProgress(progress);

		tvTotalTime.setText("" + totalTimes);
		tvFinishedTime.setText("" + SelrizaApp.getAppobj().getFinishedTime());

		// The drawer photo is set only when a face URL exists; otherwise it keeps its current
		// image.
		String urlPath = SelrizaApp.getAppobj().getUserinfo().getFaceUrl();
		if (urlPath != null && !"".equals(urlPath)) {
			// 调用单例的doDisplayImage方法来显示图片
			ImageUtil.getInstance(MainActivity.this).doDisplayImage(
					ivHeadProtrait, urlPath);
			ivHeadProtrait.setType(0);
		}

		// A final-exam entry still hidden is shown and appended to the drawer once the train state
		// is 4 for a user who may take exams. The isShow check keeps it from being appended twice.
		if ("4".equals(userTranInfo.getTrainState()) && isExam) {// 可以进行结业考试
			Log.i("创建学习记录------------", "----------------");
			if (list.get(5).getIsShow() == 0) {
				list.get(5).setIsShow(1);
				constructionView(list.get(5));

			}
		}

		Log.i("mainActivity==", "from==" + from);

		// Arriving from a plan screen refetches the post list without opening the chooser. For
		// plan_exam, the callback then moves on to the final exam.
		if ("plan".equals(from) || "plan_exam".equals(from)) {
			if (userTranInfo.isExam()) {
				getPost(false, 0);
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("mainActivity==", "onPause==" + from);
		isUploadFace = false;
		StatService.onPause(this); // 在退出时记录时间
	}

	@Override
	protected void onStop() {
		super.onStop();

		Log.i("mainActivity==", "onStop==" + from);

		// A post download whose dialog is still showing has that dialog dismissed and dropped
		// here; the getPost callbacks check for null before dismissing.
		if (postProgressDialogView != null && postProgressDialogView.isShowing()) {
			postProgressDialogView.dismiss();
			postProgressDialogView = null;
		}

		from = "";

	}

	private void initContentView() {
		context = this;
		popUtil = new PopUtil(context);

		// Clears the face error code and log id held by the app singleton, so this screen starts
		// without an earlier face result.
		SelrizaApp.getAppobj().setFaceErrorCode("");
		SelrizaApp.getAppobj().setUpdateFaceLogId("");

		rlNavigation = (RelativeLayout) findViewById(R.id.rlNavigation);
		btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
		imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
		imgBtnNavigationRight = (ImageButton) findViewById(R.id.imgBtnNavigationRight);
		riHead = (RoundImageView) findViewById(R.id.rimgHeadProtrait);

		// The left navigation button gives way to the round head photo, which opens the drawer in
		// onClick.
		imgBtnNavigationLeft.setVisibility(View.GONE);
		riHead.setVisibility(View.VISIBLE);

		imageUtil = ImageUtil.getInstance(context);
		String urlPath = SelrizaApp.getAppobj().getUserinfo().getFaceUrl();
		imageUtil.doDisplayImage(riHead, urlPath);
		riHead.setType(0); // 设置默认图片

		imgBtnNavigationRight.setImageResource(R.drawable.main_navigation_right_icon);
		imgBtnNavigationRight.setVisibility(View.VISIBLE);

		lyStudyPrg = (LinearLayout) findViewById(R.id.lyStudyPrg);
		lyStudyProgress = (LinearLayout) findViewById(R.id.lyStudyProgress);
		chrNowStudyTime = (ChronometerView) this // 本次学习
				.findViewById(R.id.chrNowStudyTime);

		tvTotalTime = (TextView) findViewById(R.id.tv_total_time); // 应修时间
		tvFinishedTime = (TextView) findViewById(R.id.tv_finished_time); // 已修时间
		tvUpdatePlan = (TextView) findViewById(R.id.tv_update_plan); // 更新计划
		tvPlanName = (TextView) findViewById(R.id.tv_plan_name); // 计划名称

		tvStudyProgress = (TextView) findViewById(R.id.tv_study_progress);// 学习进度
		proStudy = (ProgressBar) findViewById(R.id.pro_study); // 进度

		// 侧面
		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		transx = (int) getResources().getDimension(R.dimen.dimen_transx);

		// 0xffffff has a zero alpha byte, so the drawer scrim is fully transparent and the content
		// is not dimmed while a drawer is open.
		mDrawerLayout.setScrimColor(0xffffff);

		// The right drawer starts locked closed, and onDrawerClosed locks it again after every
		// close.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				Gravity.RIGHT);

		cvpContent = (ViewPagerForScrollView) this.findViewById(R.id.cvp_content);

		lyStudyProgress.setBackgroundResource(0);
		lyStudyProgress.setPadding(0, 0, 0, 0);

		llNews = (LinearLayout) findViewById(R.id.ll_news);
		llCurrenNews = (LinearLayout) findViewById(R.id.ll_curren_news);
		ivNewsPromit = (ImageView) findViewById(R.id.iv_news_promit);
		tvNewsTitle = (TextView) findViewById(R.id.tv_news_title);
		tvNewsTime = (TextView) findViewById(R.id.tv_news_time);

		dbcategory = new DBCategory(this);

		// 拍照 修改注册证
		modifyphotos = new ModifyPhotos(this);

		// 返回主界面 是否存在照片，改变拍照按钮是否显示
		Utils.isHasPhoto(this, modifyphotos, 2);

		// position picks the starting page; a from value of exercises overrides it with page 3.
		from = getIntent().getStringExtra("from");
		currentPageItem = getIntent().getIntExtra("position", 0);
		userTrainInfo = SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo();
		Log.i("首页的from=======", from + ", " + currentPageItem);

		Log.i("首页的from=======", "position================"+currentPageItem);

		// setState runs here, before initData installs the pager adapter, so initData applies the
		// same currentPageItem again once the pages exist.
		if (from != null && from.equals("exercises")) {
			Log.i("mainActivity=","initContentView考试，setstate 3");
			setState(3);
			currentPageItem = 3;
		} else {
			Log.i("mainActivity=","initContentView非考试，setstate"+ currentPageItem);
			setState(currentPageItem);
		}

		// Without a config the minimum stays 0, which also skips the minimum-time dialog below.
		if (userTrainInfo.getConfig() != null) {
			EVERYTIME_LEAREND_MINI_TIMES = userTrainInfo.getConfig()
					.getEVERYTIME_LEAREND_MINI_TIMES();
		}

		Log.i("首页main", userTrainInfo.getOrgType() + ",state= "
				+ userTrainInfo.getTrainState());
		Log.i("首页main", userTrainInfo.getUnfinishedOnlineTime() + ", "
				+ userTrainInfo.getUnfinishedCentralizeTime());
		Log.i("首页main", EVERYTIME_LEAREND_MINI_TIMES + "=");

		// Only the first matching notice is shown. Org type 2 with train state 4 or 2 comes first,
		// then no online time left with centralize time still left, then a minimum above 1. The
		// per-user notice from initUserNotice appears only when none of these apply.
		if (userTrainInfo.getOrgType() == 2 && "4".equals(userTrainInfo.getTrainState())) {

			new BaseActivity().showOneButtonDialog(MainActivity.this, false, "温馨提示",
					"已培训完成，请前往机构现场考试！", "确定", null);

		} else if (userTrainInfo.getOrgType() == 2 && "2".equals(userTrainInfo.getTrainState())) {
			new BaseActivity().showOneButtonDialog(MainActivity.this, false, "温馨提示",
					"您已培训完成，等待管理部门审核后，即可前往现场参加考试！", "确定", null);

		} else if (userTrainInfo.getUnfinishedOnlineTime() <= 0
				&& userTrainInfo.getUnfinishedCentralizeTime() > 0) {
			new BaseActivity().showOneButtonDialog(MainActivity.this, true, "温馨提示",
					"您的【现场学习】还未学，请前往驾校学习", "确定", null);
		} else if (EVERYTIME_LEAREND_MINI_TIMES > 1) {
			new BaseActivity().showOneButtonDialog(MainActivity.this, false, "注意",
					"每次培训时间不满" + EVERYTIME_LEAREND_MINI_TIMES + "分钟，不记为有效学时。", "确定", null);
		} else {
			// 首页单个提示逻辑
			initUserNotice();
		}

		tvPlanName.setText(userTrainInfo.getPlanName());

		/**************** 适配4.4的代码 *****************/
		if (Build.VERSION.SDK_INT < 20) {
			LinearLayout content = (LinearLayout) this.findViewById(R.id.content);
			content.setPadding(0,
					StatusBarCompat.getStatusBarHeight(getApplicationContext()), 0, 0);

		}
	}

	/**
	 * 首页，是否有提醒消息
	 */
	private void initUserNotice() {
		Log.i("首页main","initUserNotice= "+ SelrizaApp.getAppobj().isShowUserNotice());
		// The flag on the app singleton is cleared once the dialog opens, so later calls do
		// nothing until it is set again.
		if (SelrizaApp.getAppobj().isShowUserNotice()) {
			View windowView = LayoutInflater.from(this).inflate(R.layout.dialog_train_tip, null);

			ShapeTextView view = (ShapeTextView) windowView.findViewById(R.id.stv_ok);

			final MyDialog dialog = new MyDialog(this, windowView, R.style.LoadProgressDialog);
			dialog.show();

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});

			SelrizaApp.getAppobj().setShowUserNotice(false);

		}
	}

	/**
	 * 初始化按钮数据
	 */
	private void initData() {

		fragments = new ArrayList<>();
		fragments.clear();

		fragmentManager = getSupportFragmentManager();

		TheoryStudyFragment theoryStudyFragment = new TheoryStudyFragment();
		ExerciesFragment exerciesFragment = new ExerciesFragment();
		AnalogExamFragment analogexamFragment = new AnalogExamFragment();
		FinalExamFragment finalExamFragment = new FinalExamFragment();

		// The add order fixes the page indexes: 0 theory study, 1 exercises, 2 mock exam and 3
		// final exam. setState and the menu ids rely on these indexes.
		fragments.add(theoryStudyFragment);
		fragments.add(exerciesFragment);
		fragments.add(analogexamFragment);
		fragments.add(finalExamFragment);
		mainPagerAdapter = new MainPagerAdapter(fragmentManager, fragments);
		cvpContent.setAdapter(mainPagerAdapter);
		cvpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				Log.i("mainActivity==", "重置高度=" + arg0);
				// Passes the selected index to the pager's resetHeight so its height follows the
				// new page.
				cvpContent.resetHeight(arg0);

			}
		});

		Log.i("mainActivity===", "initData from==" + from + ",position==" + currentPageItem);
		cvpContent.setCurrentItem(currentPageItem);

		// With swiping off, pages change only through setState and setCurrentItem.
		cvpContent.setScanScroll(false);// 不允许滑动

	}

	private ArrayList<Fragment> fragments;

	private LinearLayout lyStudyPrg, lyStudyProgress;

	/**
	 * 打开侧面
	 */
	@SuppressLint("NewApi")
	private void openLeft() {
		// Opens and unlocks the left drawer, then sets the content shift to transx with a zero
		// pivot directly. onDrawerOpened sets isOpen.
		mDrawerLayout.openDrawer(Gravity.LEFT);

		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
				Gravity.LEFT);

		View view = mDrawerLayout.getChildAt(0);

		ViewHelper.setTranslationX(view, transx);
		ViewHelper.setTranslationY(view, 0);
		ViewHelper.setPivotX(view, 0);

		view.invalidate();

	}

	/**
	 * 添加事件
	 */
	private void initEvents() {

		// 设置兼容 侧 抽屉效果
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// 抽屉拉出时的回调
				View mContent = mDrawerLayout.getChildAt(0);
				// Moves the content beside whichever drawer is sliding. For the drawer tagged
				// LEFT, the offset is unchanged by the round trip through scale. Its alpha goes
				// from 0.6 when closed to 1.0 when open, for example 0.8 at half open, and the
				// content shifts right by the drawer width times the offset. Any other drawer
				// shifts the content left by the same amount.
				float scale = 1 - slideOffset;

				if (drawerView.getTag().equals("LEFT")) {

					slideOffset = 1 - scale;

					float rightScale = 0.6f + 0.4f * slideOffset;

					ViewHelper.setAlpha(drawerView, rightScale);

					ViewHelper.setTranslationX(mContent,
							drawerView.getMeasuredWidth() * slideOffset);
					ViewHelper.setPivotX(mContent, 0);
					mContent.invalidate();

				} else {

					ViewHelper.setTranslationX(mContent,
							-drawerView.getMeasuredWidth() * (1 - scale));
					mContent.invalidate();

				}

			}

			// isOpen becomes 1 for the LEFT-tagged drawer and 2 for any other; onBackPressed uses
			// it to pick which drawer to close.
			@Override
			public void onDrawerOpened(View drawerView) {
				// 抽屉拉出时的回调
				isOpen = "LEFT".equals(drawerView.getTag()) ? 1 : 2;
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// 抽屉都关闭时的回调
				isOpen = 0;
				// isOpen returns to 0 on any close, and the right drawer is locked shut again.
				mDrawerLayout.setDrawerLockMode(
						DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

			}

			@Override
			public void onDrawerStateChanged(int newState) {
				// 抽屉状态改变后的回调
			}
		});
	}

	private void initSideMenuView() {
		lyView = (LinearLayout) findViewById(R.id.ly_view);
		lyTrianPlan = (LinearLayout) findViewById(R.id.ly_train_plan);

		ivHeadProtrait = (RoundImageView) findViewById(R.id.ivHeadProtrait);

		// isExam decides which menu entries changList shows and whether onResume may add the
		// final-exam entry.
		isExam = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().isExam();// 判断是否是考试岗位
		Log.i("isExam=========", "isExam===============" + isExam);

		// 获取数据
		list = new SideMenuItem().getList();
		// changList sets visibility by index before any row is built, so only entries marked 1 get
		// a view in the loop below.
		changList();

		for (int i = 0; i < list.size(); i++) {
			SideMenuItem item = list.get(i);
			Log.i("i====================", "isShow=======" + item.getIsShow());
			if (item.getIsShow() == 1) {
				constructionView(item);
			}
		}

		lyTrianPlan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The plan header opens the full plan list and closes the drawer.
				UIHelper.toTrainPlanAll(context);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
		});

	}

	/**
	 * 构造侧面View
	 *
	 * @param item
	 */
	private void constructionView(final SideMenuItem item) {
		View view = LayoutInflater.from(this).inflate(R.layout.main_side_menu_item, null);
		// The row's view id is the item id, and the click switch reads v.getId(), so the item ids
		// must stay distinct.
		view.setId(item.getId());

		TextView tvTitle = (TextView) view.findViewById(R.id.tv_side_item_title);

		ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);
		ImageView img_promit = (ImageView) view.findViewById(R.id.img_promit);

		tvTitle.setText(item.getTitle());
		imgIcon.setImageResource(item.getIconId());
		if (item.getRightId() != 0) {
			img_promit.setImageResource(item.getRightId());
		}

		// Only item 5 shows the right-side marker image.
		if (item.getId() == 5) {
			img_promit.setVisibility(View.VISIBLE);
		} else {
			img_promit.setVisibility(View.GONE);
		}

		lyView.addView(view);

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Computed once per click. isContainsPosts may also store a selection as a side
				// effect, for example auto-selecting the only real entry.
				boolean hasNoPost = !isContainsPosts();

				switch (v.getId()) {
					case 0:// 理论学习
						setState(0);
						mDrawerLayout.closeDrawer(Gravity.LEFT);
						break;
					case 1:// 训题训练
						// Without a selected post, choosePost decides between the chooser,
						// auto-selection or a download, and the page is not switched.
						if (hasNoPost) {
							choosePost(1);
						} else {
							setState(1);
						}

						break;
					case 2:// 模拟考试
						if (hasNoPost) {
							choosePost(2);
						} else {
							setState(2);
							mDrawerLayout.closeDrawer(Gravity.LEFT);
						}
						break;
					case 3:// 易错题
						Intent errorIntent = new Intent(MainActivity.this, ErrorExercisesActivity.class);
						startActivity(errorIntent);

						break;
					case 4:// 我的收藏
						Intent collectionIntent = new Intent(MainActivity.this, CollectionActivity.class);
						startActivity(collectionIntent);

						break;
					case 5:

						toFinalExam(hasNoPost);

						break;
					default:
						break;
				}
			}
		});

	}

	/**
	 * Both branches allow the exam when IS_EXAM_ANYTIME or IS_QINGDAO_SAFETY is 1, or when the
	 * train state is 4 or 6; otherwise they show the same dialog. Without a post the user goes
	 * through choosePost(3); with one, the final-exam page opens directly.
	 */
	private void toFinalExam(boolean hasNoPost) {
		Log.i("mainActivity=","toFinalExam hasNoPost="+hasNoPost);
		if (hasNoPost) {

			int IS_EXAM_ANYTIME = SelrizaApp.getAppobj().getUserinfo()
					.getUserTranInfo().getConfig().getIS_EXAM_ANYTIME();
			int IS_QINGDAO_SAFETY = SelrizaApp.getAppobj().getUserinfo()
					.getUserTranInfo().getConfig().getIS_QINGDAO_SAFETY();

			if (IS_EXAM_ANYTIME == 1 || IS_QINGDAO_SAFETY == 1
					|| "4".equals(SelrizaApp.getAppobj().getUserinfo()
					.getUserTranInfo().getTrainState()) || "6".equals(SelrizaApp.getAppobj().getUserinfo()
					.getUserTranInfo().getTrainState())) {
				choosePost(3);
			} else {
				new BaseActivity().showOneButtonDialog(MainActivity.this, true, "",
						"请在“理论学习”和“习题练习”时长总和达到管理部门要求后进行结业考试",
						"确定", null);
			}


		} else {
			int IS_EXAM_ANYTIME = SelrizaApp.getAppobj().getUserinfo()
					.getUserTranInfo().getConfig().getIS_EXAM_ANYTIME();
			int IS_QINGDAO_SAFETY = SelrizaApp.getAppobj().getUserinfo()
					.getUserTranInfo().getConfig().getIS_QINGDAO_SAFETY();

			if (IS_EXAM_ANYTIME == 1) {
				setState(3);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				Log.i("结业考试=", "TrainState=="
						+ SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()
						.getTrainState());
				if (IS_QINGDAO_SAFETY == 1 || IS_EXAM_ANYTIME == 1) {
					setState(3);
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				} else if ("4".equals(SelrizaApp.getAppobj().getUserinfo()
						.getUserTranInfo().getTrainState())|| "6".equals(SelrizaApp.getAppobj().getUserinfo()
						.getUserTranInfo().getTrainState())) {
					// 进行考试
					setState(3);
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				} else {
					Log.i("结业考试=",
							"不能参加结业考试TrainState=="
									+ SelrizaApp.getAppobj().getUserinfo()
									.getUserTranInfo().getTrainState());
					new BaseActivity()
							.showOneButtonDialog(MainActivity.this, true, "",
									"请在“理论学习”和“习题练习”时长总和达到管理部门要求后进行结业考试",
									"确定", null);
				}
			}

		}
	}

	/**
	 * 选择开始考试
	 *
	 * @param position
	 */
	public void choosePost(int position) {
		List<Post> posts = SelrizaSave.getPosts(MainActivity.this);

		// The stored list starts with a prompt entry. Two entries therefore mean one real post,
		// which is saved as the selection without opening the chooser. More than two opens the
		// chooser for position, and none starts a download that opens the chooser afterwards. A
		// list with a single entry does nothing.
		if (posts != null && posts.size() > 2) {
			UIHelper.toSelectPost(context, position);
		} else if (posts != null && posts.size() == 2) {
			SelrizaSave.setSelectPost(MainActivity.this, posts.get(1));
		} else if (posts == null || posts.size() == 0) {


			getPost(true, position);
		}
	}

	/**
	 * 更改样式
	 */
	private void changList() {
		Log.i("changList========", "=========================");

		UserTrainInfo userTranInfo = SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo();

		Log.i("自定义项目=====", "=========================");
		// By index: 1 is exercises, 2 is mock exam, 3 is error questions, 4 is collection and 5 is
		// final exam.
		list.get(3).setIsShow(1);
		list.get(4).setIsShow(1);// 我的收藏

		// isExam shows or hides exercises, mock exam and final exam together, while entries 3 and
		// 4 are always shown.
		if (userTranInfo.isExam()) {// 可以进行考试
			list.get(1).setIsShow(1);
			list.get(2).setIsShow(1);
			list.get(5).setIsShow(1);
		} else {
			list.get(1).setIsShow(0);
			list.get(2).setIsShow(0);
			list.get(5).setIsShow(0);
		}

		// IS_QINGDAO_SAFETY equal to 1 shows those three entries even when isExam is false.
		if (userTranInfo.getConfig().getIS_QINGDAO_SAFETY() == 1) {// 青岛在岗培训可进行考试
			list.get(1).setIsShow(1);
			list.get(2).setIsShow(1);
			list.get(5).setIsShow(1);
		}
	}

	/**
	 * 设置切换fragment
	 */
	private void setState(int position) {
		UserTrainInfo userTranInfo = SelrizaApp.getAppobj().getUserinfo()
				.getUserTranInfo();

		// currentPageItem is updated even when the page first needs a post.
		currentPageItem = position;

		List<Post> posts = SelrizaSave.getPosts(MainActivity.this);

		Log.i("setState=======", "pos====" + position+","+isContainsPosts()+",posts="+posts);

		switch (position) {
			case 0:// 理论学习
				btnNavigationTitle.setText("理论学习");
				break;
			case 1:// 训题训练
				// For pages 1 to 3 without a selected post: more than two stored entries open the
				// chooser, one or two do nothing here, and none starts a download with isChange
				// true. The title changes only once a post is selected, but the pager still moves
				// to position at the end.
				if (!isContainsPosts()) {

					if (posts != null && posts.size() > 2) { // 第一次选择

						UIHelper.toSelectPost(context, position);
					} else if (posts != null && posts.size() > 0) {

					} else {
						getPost(true, position);
					}
				} else {
					btnNavigationTitle.setText("习题练习");
					List<Category> plcategoryList = dbcategory
							.getCategoryListBySubjectId(userTranInfo.getSubjectId());
					if (plcategoryList != null && plcategoryList.size() > 0) {
						mDrawerLayout.closeDrawer(Gravity.LEFT);
					}
					mDrawerLayout.closeDrawer(Gravity.LEFT);
				}

				break;
			case 2:// 模拟考试
				if (!isContainsPosts()) {

					if (posts != null && posts.size() > 2) { // 第一次选择

						UIHelper.toSelectPost(context, position);
					} else if (posts != null && posts.size() > 0) {

					} else {
						getPost(true, position);
					}
				} else {
					btnNavigationTitle.setText("模拟考试");
				}

				break;
			case 3:// 最终考试
				if (!isContainsPosts()) {

					if (posts != null && posts.size() > 2) { // 第一次选择

						UIHelper.toSelectPost(context, position);
					} else if (posts != null && posts.size() > 0) {

					} else {
						getPost(true, position);
					}
				} else {
					btnNavigationTitle.setText(getResources().getString(
							R.string.final_exam));
				}

				break;
			default:
				break;
		}

		// The progress block, the navigation color and the white title are set for every position.
		lyStudyPrg.setVisibility(LinearLayout.VISIBLE);

		rlNavigation.setBackgroundColor(context.getResources().getColor(
				R.color.c_00abd8));
		btnNavigationTitle.setTextColor(context.getResources().getColor(
				R.color.white));

		Log.i("mainActivity==", "设置当前显示的fragment=" + position);

		cvpContent.setCurrentItem(position);

	}

	private boolean isContainsPosts() {
		// Matches the saved selection by name against the current list and re-saves the matching
		// entry, so the stored selection follows the latest list. With no selection and exactly
		// two entries, it picks entry 1, past the prompt. A selection whose name is no longer
		// listed gives false.
		Post selectPost = SelrizaSave.getSelectPost(context);
		List<Post> posts = SelrizaSave.getPosts(context);
		if (selectPost != null && posts != null && posts.size() > 0) {
			for (int i = 0; i < posts.size(); i++) {
				if (selectPost.getName().equals(posts.get(i).getName())) {
					SelrizaSave.setSelectPost(MainActivity.this, posts.get(i));
					return true;
				}
			}
		} else if (selectPost == null && posts != null && posts.size() == 2) {
			SelrizaSave.setSelectPost(MainActivity.this, posts.get(1));
			return true;
		}
		return false;
	}

	/**
	 * 选择岗位信息
	 */
	public void getPost(final boolean isChange, final int id) {
		// The dialog is kept in a field so onStop can dismiss it if the screen leaves before the
		// reply arrives.
		postProgressDialogView = ProgressDialogView.createDialog(this);
		postProgressDialogView.setMessage("获取可选择的岗位信息中...");
		postProgressDialogView.show();

		APIClient.getInstance().getPost(
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						Log.i("mainActivity==",
								"获取岗位信息成功==" + result.result);
						if (postProgressDialogView != null
								&& postProgressDialogView.isShowing()) {
							postProgressDialogView.dismiss();
						}

						String response = result.result;

						// An empty body closes the dialog and does nothing else; JSON errors are
						// only printed.
						if (!StringUtil.isNullOrEmpty(response)) {
							try {
								JSONObject jsonObj = new JSONObject(response);
								if (jsonObj.optBoolean("success")) {

									JSONObject dataObj = jsonObj
											.optJSONObject("data");

									// 当前有效的岗位列表
									JSONArray dutyListArray = dataObj
											.optJSONArray("dutyList");
									// Each non-empty group is preceded by a prompt entry. Three
									// duties and no types give four entries, while a single duty
									// gives two, which choosePost and isContainsPosts then
									// auto-select.
									ArrayList<Post> dutyers = new ArrayList<Post>();
									if (dutyListArray != null
											&& dutyListArray.length() > 0) {
										dutyers.add(new Post("请选择当前您需要选择的岗位"));
										for (int i = 0, len = dutyListArray
												.length(); i < len; i++) {
											JSONObject dutyObj = dutyListArray
													.optJSONObject(i);
											dutyers.add(new Post(dutyObj));
										}
									}

									JSONArray typeListArray = dataObj
											.optJSONArray("typeList");
									if (typeListArray != null
											&& typeListArray.length() > 0) {
										dutyers.add(new Post("请选择当前您需要选择的类别"));
										for (int i = 0, len = typeListArray
												.length(); i < len; i++) {
											JSONObject dutyObj = typeListArray
													.optJSONObject(i);
											dutyers.add(new Post(dutyObj));
										}
									}


									SelrizaSave.setPosts(MainActivity.this,dutyers);

									// With isChange, the chooser opens for id. Otherwise a
									// plan_exam launch goes on to the final exam, and any other
									// caller only stores the list.
									if (isChange && dutyers.size() > 0) {
										UIHelper.toSelectPost(context, id);
									} else if ("plan_exam".equals(from)
											&& dutyers.size() > 0) {
										// 跳转到最终考试

										toFinalExam(!isContainsPosts());

									}

									String msg = jsonObj.optString("msg");
									// An empty list means neither group had entries; the server's
									// msg is shown, or a default text when it is blank.
									if (dutyers.size() <= 0) {// 如果岗位为空，则提醒没有岗位信息

										if (StringUtil.isNullOrEmpty(msg)){
											msg = "该岗位（类别）没有配题！";
										}

										ToastUtil.showToast(MainActivity.this,
												msg, Toast.LENGTH_SHORT);
									}
								} else {
									String msg = jsonObj.optString("msg");
									if (StringUtil.isNullOrEmpty(msg))
										msg = "获取培训岗位失败！";
									ToastUtil.showToast(MainActivity.this,
											msg, Toast.LENGTH_SHORT);
								}

							} catch (JSONException e) {
								e.printStackTrace();

							}

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("mainActivity==", "获取岗位信息失败==" + msg);
						if (postProgressDialogView != null
								&& postProgressDialogView.isShowing()) {
							postProgressDialogView.dismiss();
						}
						ToastUtil.showToast(MainActivity.this, "获取岗位信息失败！",
								Toast.LENGTH_SHORT);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.i("mainActivity==", "onActivityResult 拍照修改注册证" + "=============="
				+ "resultCode=" + resultCode);

		switch (requestCode) {
			case PHOTO_REQUEST_GALLERY:
				// 从相册返回的数据
				if (data != null) {
					// 得到图片的全路径
					Uri uri = data.getData();
					crop(uri);
				}
				break;

			case PHOTO_REQUEST_CUT:
				// 从剪切图片返回的数据
				if (data != null) {

					// return-data in crop puts the cropped bitmap in the data extra. It is sent as
					// Base64 with a dialog that callBack closes.
					Bitmap bitmap = data.getParcelableExtra("data");

					// 人脸上传
					String code = ReadImgToBinaryUtil.imgToBase64(null, bitmap,
							null);

					// The upload dialog is created once and reused for later uploads.
					if (null == mProgressDialogView) {
						mProgressDialogView = ProgressDialogView.createDialog(this);
						mProgressDialogView.setMessage("人像上传中，请稍等");
					}
					mProgressDialogView.show();
					APIClient.getInstance().uploadFaceImage(this, "1", "", code,
							mProgressDialogView, callBack);
				}
				break;
			default:
				// This result carries isPass and msg extras. The retake action opens the face
				// camera and counts an attempt, and the display action reloads the head photo from
				// the saved face URL.
				if (resultCode == 18) {// 人脸拍照返回
					Log.i("mainActivity==",
							"onActivityResult 拍照修改注册证" + "===============");

					boolean isPass = data.getBooleanExtra("isPass", false);
					String msg = data.getStringExtra("msg");
					UploadFaceUtil.getInstance().uploadChangeFaceCallback(
							MainActivity.this, isPass, msg, updateFaceNum,
							new UploadFaceUtil.FaceUploadInterface() {

								@Override
								public void photograph() {
									UIHelper.onChangeFacePhoto(
											MainActivity.this, 1);
									updateFaceNum += 1;
								}

								@Override
								public void displayImage() {
									imageUtil.doDisplayImage(riHead, SelrizaApp
											.getAppobj().getUserinfo().getFaceUrl());
								}
							});
				} else {

					// Any other result goes to item 0 of the adapter, which was given the theory
					// study fragment first, so that page's own requests get their results.
					mainPagerAdapter.getItem(0).onActivityResult(requestCode,
							resultCode, data);
				}

				break;

		}
	}

	/**
	 * Shared handler for face uploads from the crop flow. A code of 1 with a data object is turned
	 * by UploadFaceUtil into text whose part before the first comma is the pass flag and whose
	 * next part is the message; for example, true,ok gives isPass true and msg ok. Any other code
	 * shows the server msg. The result always goes to faceBack.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> result) {
			// The dialog is closed only while MainActivity is still registered with AppManager.
			if (null != mProgressDialogView
					&& AppManager.isActivityExist(MainActivity.class)) {
				mProgressDialogView.dismiss();
			}
			String data = result.result;
			isPass = false;
			System.out.println("人像认证==" + data);
			try {

				JSONObject jsonobject = new JSONObject(data);

				if (jsonobject.optInt("code") == 1) {

					if (jsonobject.has("data")
							&& jsonobject.optJSONObject("data") != null) {
						JSONObject dataObject = jsonobject
								.optJSONObject("data");

						String backMsg = UploadFaceUtil.getInstance()
								.uploadFaceImageCallback(dataObject);

						String[] messages = backMsg.split(",");

						isPass = Boolean.parseBoolean(messages[0]);

						msg = messages[1];

					}

				} else {
					msg = jsonobject.optString("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Unparsable replies report a fixed server-error text with isPass false.
				msg = "请求服务器异常!";
			}

			faceBack(isPass, msg);

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (null != mProgressDialogView
					&& AppManager.isActivityExist(MainActivity.class)) {
				mProgressDialogView.dismiss();
			}

			isPass = false;
			// Network failures always report not passed, with a fixed network message.
			faceBack(isPass, "网络异常，请检查网络！");

		}
	};

	private void crop(Uri uri) {
		// The result arrives in onActivityResult as PHOTO_REQUEST_CUT, and return-data asks for
		// the bitmap itself rather than a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1:1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);

		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	public void faceBack(boolean isPass, String msg) {
		// Results arriving while the screen is paused are dropped. A retake from here goes through
		// the gallery and crop again rather than the camera, and counts an attempt.
		if (isUploadFace) {
			UploadFaceUtil.getInstance().uploadChangeFaceCallback(MainActivity.this, isPass,
					msg, updateFaceNum, new UploadFaceUtil.FaceUploadInterface() {

						@Override
						public void photograph() {

							updateFaceNum += 1;

							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent,
									PHOTO_REQUEST_GALLERY);
						}

						@Override
						public void displayImage() {
							imageUtil.doDisplayImage(
									riHead,
									SelrizaApp.getAppobj().getUserinfo()
											.getFaceUrl());
						}
					});
		}
	}

	@Override
	public void onBackPressed() {

		// An open popup is dismissed first. Otherwise isOpen picks the action: 0 starts the
		// double-press exit, 1 closes the left drawer and 2 the right. isOpen starts at 1, so a
		// back press before any drawer event only closes the left drawer.
		if (popUtil.isShow()) {
			popUtil.onDimiss();
		} else {

			if (isOpen == 0) {
				exitBy2Click(); // 调用双击退出函数
			} else if (isOpen == 1) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
				isOpen = 0;
			} else if (isOpen == 2) {
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
				isOpen = 0;

			}

		}
	}

	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		// On the first press, the flag is set and a two-second Timer clears it; a second press
		// within that time goes on to exit.
		if (!isExit) {
			isExit = true;
			ToastUtil.showToast(this, "再按一次退出程序", Toast.LENGTH_SHORT);
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			}, 2000);

		} else {

			// The value from the recorder time is divided by 60 and compared with the minimum in
			// minutes. For example, 600 gives 10, so with a minimum of 20 the user must confirm. A
			// result of 0, or one at or above the minimum, exits directly.
			long startMiss = HhmmssTimeUtil.getStartMiss(SelrizaApp
					.getAppobj().getRecoder_time());

			long times = startMiss / 60;

			if (times < EVERYTIME_LEAREND_MINI_TIMES && times > 0) {
				// Confirming exits, while cancelling keeps the app open.
				new BaseActivity().showTwoButtonDialog(MainActivity.this,
						"注意", "当前培训时长不足" + EVERYTIME_LEAREND_MINI_TIMES
								+ "分钟，不记为有效学时。", "确定", "取消",
						new BaseActivity.MyCallback() {
							@Override
							public void onclick() {
								onExit();
							}
						}, null);
			} else {
				onExit();
			}
		}
	}

	/**
	 * 正确退出程序
	 */
	private void onExit() {
		// 清空缓存的文件
		Utils.onClearAllCache(this);

		// AppExit runs after the cache is cleared, and the network service from onCreate is
		// stopped afterwards when its intent was kept.
		AppManager.getInstance().AppExit(this);// 关闭所有Activity

		if (serviceIntent != null)
			stopService(serviceIntent);
	}

	/**
	 * 0 means no drawer is open, 1 the left and 2 the right. It is set by the drawer listener,
	 * onClick and onBackPressed.
	 */
	private int isOpen = 1;

	private void initClick() {

		// ivHeadProtrait comes from initSideMenuView, so this must run after it.
		riHead.setOnClickListener(this);
		ivHeadProtrait.setOnClickListener(this);
		imgBtnNavigationRight.setOnClickListener(this);
		tvUpdatePlan.setOnClickListener(this);
		llNews.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivHeadProtrait:

				// In offline mode the face photo can't be changed; otherwise HeadProtraitDialog
				// opens with this activity handling its buttons.
				if (!SelrizaApp.getAppobj().isOffline()) {
					headProtrait = new HeadProtraitDialog(this, this);
					headProtrait.show();
				} else {
					new BaseActivity().showOneButtonDialog(context, true,
							"温馨提示", "离线模式不能修改人像，请登录后操作！", "确定", null);
				}

				break;
			case R.id.rimgHeadProtrait:
				// 第一个参数是左或右侧面
				mDrawerLayout.openDrawer(Gravity.LEFT);
				mDrawerLayout.setDrawerLockMode(
						DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
				isOpen = 1;
				break;
			case R.id.imgBtnNavigationRight:

				popUtil.showMainPop(2, imgBtnNavigationRight, modifyphotos);

				break;
			case R.id.iv_close:
				if (null != headProtrait) {
					headProtrait.cancel();
				}
				break;
			// btOther opens the face camera and btnCancel the gallery. Each counts an attempt and
			// closes the dialog, and both expect headProtrait to have been built by the
			// ivHeadProtrait branch.
			case R.id.btOther:
				UIHelper.onChangeFacePhoto(MainActivity.this, 1);
				updateFaceNum += 1;
				headProtrait.cancel();
				break;
			case R.id.btnCancel:// 从相册选择
				Intent intent = new Intent(Intent.ACTION_PICK);
				updateFaceNum += 1;
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				headProtrait.cancel();
				break;

			case R.id.tv_update_plan:
				UIHelper.toTrainPlanAll(context);
				break;

			case R.id.ll_news:
				// Type 1 is used when no notice has loaded yet.
				UIHelper.toMsgCenter(MainActivity.this, null != currentNew ? currentNew.getType() : 1);
				break;
			default:
				break;
		}

	}

	private void getCurrentNews() {
		// Shows the newest notice in the strip. A non-empty data object is parsed with Gson, an
		// isRead of 0 shows the unread marker, and the title and publish time fill the text. The
		// strip's click listener is set again in every outcome, and parse errors are swallowed.
		APIClient.getInstance().getCurrentNews(context,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						String response = result.result;

						Log.i("mainActivity", "获取最新一条消息成功="
								+ response);
						if (!StringUtil.isNullOrEmpty(response)) {
							try {
								JSONObject jsonobject = new JSONObject(response);
								if (jsonobject.optBoolean("success")) {

									String dataStr = jsonobject.optString("data");
									Log.i("mainAcitivyt=", "dataStr==" + dataStr);

									if (!StringUtil.isNullOrEmpty(dataStr)) {

										llNews.setOnClickListener(MainActivity.this);

										currentNew = new Gson()
												.fromJson(dataStr,
														News.class);

										if (currentNew.getIsRead() == 0) {
											ivNewsPromit
													.setVisibility(View.VISIBLE);
										} else {
											ivNewsPromit.setVisibility(View.GONE);
										}

										if (currentNew != null) {
											tvNewsTitle
													.setText(currentNew
															.getTitle());
											tvNewsTime
													.setText(currentNew
															.getPublishTime()
															+ "发布");

										}
									} else {
										ivNewsPromit.setVisibility(View.GONE);
										llNews.setOnClickListener(MainActivity.this);
									}

								}
							} catch (Exception e) {

							}
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("mainActivity", "获取最新一条消息失败==");
						// On failure the unread marker hides and the previous text stays.
						ivNewsPromit.setVisibility(View.GONE);

						llNews.setOnClickListener(MainActivity.this);
					}
				});
	}

}
