/*
 * Loads up to three theory lessons through LessonForNet, shows them as fixed rows, and sends taps
 * to the chapter or course screens. onCreateView inflates the layout once and calls initView to
 * read the training config. It then asks for lessons only when the plan is not on-site. The
 * success callback stores lessonList and calls initData, which fills the rows and builds
 * TheoryLearnUtil; the click handlers depend on both. One progress dialog covers the request and
 * is dismissed by the callbacks or onStop, while onResume swaps the placeholder image by plan
 * type.
 */
package com.selriza.android.safe.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ImageUtil;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.activity.ChapterSelectionActivity;
import com.selriza.android.safe.activity.CourseSelectionActivity;
import com.selriza.android.safe.activity.MainActivity;
import com.selriza.android.safe.dao.LessonForNet;
import com.selriza.android.safe.entity.Lesson;
import com.selriza.android.safe.entity.UserTrainInfoConfig;
import com.selriza.android.safe.util.TheoryLearnUtil;

import java.util.ArrayList;

/**
 * Description :理论模块
 */

@SuppressLint("ValidFragment")
public class TheoryStudyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated only once and then reused, so the same views and their state come back when
     * onCreateView runs again.
     */
    private View contentView;
    /**
     * Separators shown or hidden together with the matching row in initData.
     */
    private View view1, view2, view3;
    private Intent intent;
    private String projectId = "";
    private boolean isCustom = false;
    private TextView tvContinueLearn;
    private ImageView ivFirstImg, ivTwoImg, ivThreeImg;
    private TextView tvFirstTitle, tvTwoTitle, tvThreeTitle;
    private TextView tvFirstState, tvTwoState, tvThreeState;
    private ImageView ivFirstState, ivTwoState, ivThreeState;
    private TextView tvViewAll;
    private RelativeLayout rlFirstItem, rlTwoItem, rlThreeItem;
    private ImageView ivOneNew, ivTwoNew, ivThreeNew;
    /**
     * Set only from a non-empty network result and null until then, which is why the click paths
     * check it before use.
     */
    private ArrayList<Lesson> lessonList;
    /**
     * Read from config in initView; 1 makes startToActivity refuse a lesson that
     * TheoryLearnUtil.hasStudy reports as out of order.
     */
    private int isOrderPlay;
    private String subject_ids = "";
    /**
     * When 0, a lesson whose train state is 2 cannot be opened again from a row.
     */
    private int LEARNED_ENABLE_REPLAY;
    /**
     * Id of the lesson last opened from a row; it is saved through SelrizaSave and passed to
     * CourseSelectionActivity.
     */
    private long up_id;
    private ImageView rightOneIcon, rightTwoIcon, rightThreeIcon;
    private Activity context;
    private ImageView ivTheoryBg;
    private LinearLayout llNoTheory, llLessonPhase;
    UserTrainInfoConfig config;
    private ImageView ivNoLessonPhase;
    /**
     * Set only in initView, so every later check depends on initView having run first.
     */
    private int isCentralize = 0;//是否是现场计划 1是现场计划，0是理论
    /**
     * Created in initView and reused for every lesson request.
     */
    ProgressDialogView progressDialogView;
    /**
     * Stays null until the first non-empty lesson list arrives, so before that the continue button
     * only shows a toast.
     */
    TheoryLearnUtil theoryLearnUtil;
    MainActivity mainActivity;

    /**
     * The view is reused, but initView still runs on each call, so config values and view
     * references are refreshed every time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //防止重复加载
        if (contentView == null) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_theory_study, container, false);
        }
        // 缓存view
        mainActivity = (MainActivity) getActivity();
        // Registers the cached view at pager position 0 of the host activity; skipped when the
        // host or its pager is absent.
        if (mainActivity != null && mainActivity.cvpContent != null) {
            mainActivity.cvpContent.setObjectForPosition(contentView, 0);
        }
        // Must run before initOnClick and before the isCentralize check below, because both use
        // the fields it assigns.
        initView(contentView);
        // 添加点击事件
        initOnClick();
        // On-site plans skip the request entirely, and onResume shows the spot-plan image in place
        // of the lessons.
        if (isCentralize != 1) {//不是现场计划，是理论计划的时候请求理论分页数据的接口
            getLessonForNet();
        }

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so isCentralize is already set here.
        if (isCentralize == 1) {//是现场计划
            llLessonPhase.setVisibility(View.GONE);
            ivNoLessonPhase.setImageResource(R.drawable.spot_plan);  //文字描述：现场计划-去现场学习
            ivNoLessonPhase.setVisibility(View.VISIBLE);
        } else {
            // For theory plans only the image changes; the request callbacks decide whether the
            // placeholder is visible.
            ivNoLessonPhase.setImageResource(R.drawable.no_lesson_phase);

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the dialog when the fragment stops, so a request still in flight does not leave
        // it on screen.
        if (progressDialogView != null) {
            progressDialogView.dismiss();
        }
    }

    // 初始化控件----------------------------------------------------------------------------------------
    private void initView(View main_view) {
        Log.i("theoryStudyFragment=", "View===========");
        // Cached host activity, used for dialogs, toasts, colours and image loading in the methods
        // below.
        context = getActivity();
        //----------------view------------------
        tvContinueLearn = (TextView) main_view.findViewById(R.id.tvContinueLearn);
        ivFirstImg = (ImageView) main_view.findViewById(R.id.iv_first_img);
        tvFirstTitle = (TextView) main_view.findViewById(R.id.tvFirstTitle);
        tvFirstState = (TextView) main_view.findViewById(R.id.tvFirstState);
        ivFirstState = (ImageView) main_view.findViewById(R.id.iv_first_state);
        ivOneNew = (ImageView) main_view.findViewById(R.id.iv_one_new1);

        ivTwoImg = (ImageView) main_view.findViewById(R.id.iv_two_img);
        tvTwoTitle = (TextView) main_view.findViewById(R.id.tvTwoTitle);
        tvTwoState = (TextView) main_view.findViewById(R.id.tvTwoState);
        ivTwoState = (ImageView) main_view.findViewById(R.id.iv_two_state);
        ivTwoNew = (ImageView) main_view.findViewById(R.id.iv_two_new1);

        ivThreeImg = (ImageView) main_view.findViewById(R.id.iv_three_img);
        tvThreeTitle = (TextView) main_view.findViewById(R.id.tvThreeTitle);
        tvThreeState = (TextView) main_view.findViewById(R.id.tvThreeState);
        ivThreeState = (ImageView) main_view.findViewById(R.id.iv_three_state);
        tvViewAll = (TextView) main_view.findViewById(R.id.tvViewAll);
        ivThreeNew = (ImageView) main_view.findViewById(R.id.iv_three_new1);

        rlFirstItem = (RelativeLayout) main_view.findViewById(R.id.rlFirstItem);
        rlTwoItem = (RelativeLayout) main_view.findViewById(R.id.rlTwoItem);
        rlThreeItem = (RelativeLayout) main_view.findViewById(R.id.rlThreeItem);
        rightOneIcon = (ImageView) main_view.findViewById(R.id.rightOneIcon);
        rightTwoIcon = (ImageView) main_view.findViewById(R.id.twoRightIcon);
        rightThreeIcon = (ImageView) main_view.findViewById(R.id.threeRightIcon);

        view1 = (View) main_view.findViewById(R.id.view1);
        view2 = (View) main_view.findViewById(R.id.view2);
        view3 = (View) main_view.findViewById(R.id.view3);
        ivTheoryBg = (ImageView) main_view.findViewById(R.id.iv_theory_bg);
        llNoTheory = (LinearLayout) main_view.findViewById(R.id.ll_no_theory);

        llLessonPhase = (LinearLayout) main_view.findViewById(R.id.ll_lesson_phase);
        ivNoLessonPhase = (ImageView) main_view.findViewById(R.id.iv_no_lesson_phase);
        //--------------------参数赋值------------------------
        progressDialogView = ProgressDialogView.createDialog(context);
        // Config and the user train fields below come from app-wide user info, which must already
        // be loaded when the view is created.
        config = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig();
        isOrderPlay = config.getLEARN_ORDER_PLAY();//获取学习的时候 是否按顺序一次播放 1需要 0不需要
        LEARNED_ENABLE_REPLAY = config.getLEARNED_ENABLE_REPLAY();//获取学习完成的内容是否可以再次播放 1可以 0不可以
        isCustom = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().isCustom();//是否是自己定制的课程
        //订阅的科目或目录id
        subject_ids = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();
        projectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getProjectId();
        isCentralize = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getIsCentralize();
        Log.i("theoryStudyFragment==", "isCentralize===" + isCentralize + " ,usertrainid" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
    }

    //--------------------------数据初始化--------------------------------------------------------
    private void initData() {
        // Called only from the success callback, where lessonList is non-null and non-empty.
        ImageUtil instance = ImageUtil.getInstance(context);
        // Rebuilt each time lessons arrive, so continue-learning and the order check use the
        // newest list.
        theoryLearnUtil = new TheoryLearnUtil(getActivity(), progressDialogView, lessonList, subject_ids, "0", 0, null);
        // At least three lessons show "view all". For example, 5 lessons shows it and 2 hides it.
        if (lessonList != null && lessonList.size() >= 3) {
            tvViewAll.setVisibility(View.VISIBLE);
        } else {
            tvViewAll.setVisibility(View.GONE);
        }
        //----------------------------赋值第一个item的信息-------------------------------------------
        if (lessonList.size() >= 1) {
            Lesson lesson1 = lessonList.get(0);
            tvFirstTitle.setText(lesson1.getTitle());
            Log.i("theoryStudyFragment=", "imgurl=" + lesson1.getImgUrl());
            String imgUrl = lesson1.getImgUrl();
            instance.doDisplayTheoryImg(ivFirstImg, imgUrl, R.drawable.theory_none);
            setItemStyle(tvFirstTitle, tvFirstState, ivFirstState, rightOneIcon, lesson1, ivOneNew);
            rlFirstItem.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
        } else {
            rlFirstItem.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }
        //---------------第2个item的信息------------------
        if (lessonList.size() >= 2) {
            // Rows two and three receive their listener only when they hold a lesson, and lose it
            // when the list is shorter.
            rlTwoItem.setOnClickListener(this);
            Lesson lesson2 = lessonList.get(1);
            tvTwoTitle.setText(lesson2.getTitle());
            String imgUrl = lesson2.getImgUrl();
            instance.doDisplayTheoryImg(ivTwoImg, imgUrl, R.drawable.theory_none);
            setItemStyle(tvTwoTitle, tvTwoState, ivTwoState, rightTwoIcon, lesson2, ivTwoNew);
            view2.setVisibility(View.VISIBLE);
            rlTwoItem.setVisibility(View.VISIBLE);
        } else {
            view2.setVisibility(View.GONE);
            rlTwoItem.setVisibility(View.GONE);
            rlTwoItem.setOnClickListener(null);
        }
        //---------------------第3个item的信息--------------------
        if (lessonList.size() >= 3) {
            rlThreeItem.setOnClickListener(this);
            Lesson lesson3 = lessonList.get(2);
            tvThreeTitle.setText(lesson3.getTitle());
            String imgUrl = lesson3.getImgUrl();
            instance.doDisplayTheoryImg(ivThreeImg, imgUrl, R.drawable.theory_none);
            setItemStyle(tvThreeTitle, tvThreeState, ivThreeState, rightThreeIcon, lesson3, ivThreeNew);
            rlThreeItem.setVisibility(View.VISIBLE);
            view3.setVisibility(View.VISIBLE);
        } else {
            view3.setVisibility(View.GONE);
            rlThreeItem.setVisibility(View.GONE);
            rlThreeItem.setOnClickListener(null);
        }
        // The background picture fills the space when one or two rows are shown. For example, 2
        // lessons shows it and 3 hides it.
        if (lessonList.size() >= 1 && lessonList.size() < 3) {//1到2个的时候显示背景图
            ivTheoryBg.setVisibility(View.VISIBLE);
        } else {
            ivTheoryBg.setVisibility(View.GONE);
        }
    }

    /**
     * 设置字体颜色以及设置是否完成的字样
     *
     * @param title
     * @param tvstate
     * @param ivstate
     * @param lesson
     */
    private void setItemStyle(TextView title, TextView tvstate, ImageView ivstate, ImageView liv, Lesson lesson, ImageView ivOneNew) {
        // Train state 2 counts as finished: grey title and state text plus a completion mark. Any
        // other state uses a darker title and the C2 state colour, without the mark.
        if (lesson.getTrainState() == 2) {
            title.setTextColor(ContextCompat.getColor(context, R.color.c_999999));
            ivstate.setVisibility(View.VISIBLE);
            tvstate.setText("已完成本章学习");
            tvstate.setTextColor(ContextCompat.getColor(context, R.color.c_999999));
            liv.setImageResource(R.drawable.right_internal_icon);
        } else {
            title.setTextColor(ContextCompat.getColor(context, R.color.c_666666));
            ivstate.setVisibility(View.GONE);
            tvstate.setText("暂未完成本章学习");
            tvstate.setTextColor(ContextCompat.getColor(context, R.color.C2));
            liv.setImageResource(R.drawable.right_internal_icon);
        }
        // The "new" badge follows the lesson flag in both states.
        if (lesson.isNew()) {
            ivOneNew.setVisibility(View.VISIBLE);
        } else {
            ivOneNew.setVisibility(View.GONE);
        }
    }

    // 初始化点击事件------------------------------------------------------------------------------------
    private void initOnClick() {
        // Rows two and three are left out here because initData attaches their listeners only when
        // they are filled.
        tvContinueLearn.setOnClickListener(this);
        tvViewAll.setOnClickListener(this);
        rlFirstItem.setOnClickListener(this);
        ivNoLessonPhase.setOnClickListener(this);
    }

    // 点击事件------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the placeholder retries the request, but only for theory plans; on-site
            // plans ignore the tap.
            case R.id.iv_no_lesson_phase:
                if (isCentralize == 0) {
                    getLessonForNet();
                }
                break;
            case R.id.rlFirstItem:
                startToActivity(0);
                break;
            case R.id.rlTwoItem:
                startToActivity(1);
                break;
            case R.id.rlThreeItem:
                startToActivity(2);
                break;

            // Continue-learning is handed to TheoryLearnUtil, which exists only after a non-empty
            // list has loaded.
            case R.id.tvContinueLearn:
                if (isCentralize != 1) {
                    if (theoryLearnUtil != null) {
                        theoryLearnUtil.doContinueLearn(true);
                    } else {
                        ToastUtil.showToast(context, "当前没有视频资源。", Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtil.showToast(context, "该计划需要去现场学习。", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tvViewAll:
                if (isCentralize != 1) {

                    // The full list is sent to ChapterSelectionActivity as the parcelable extra
                    // "lesson".
                    if (lessonList != null && lessonList.size() > 0) {
                        intent = new Intent(context, ChapterSelectionActivity.class);
                        intent.putParcelableArrayListExtra("lesson", lessonList);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(context, "当前没有视频资源。", Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtil.showToast(context, "该计划需要去现场学习。", Toast.LENGTH_SHORT);
                }

                break;

        }

    }

    /**
     * 跳转课件列表
     *
     * @param index 所选章节在列表中的位置
     */
    private void startToActivity(int index) {
        // Needs a loaded list, an index within range and the helper; otherwise it shows a
        // no-resource toast. For example, index 2 with a list of 2 lessons falls to that toast.
        if (lessonList != null && lessonList.size() > index && theoryLearnUtil != null) {
            Lesson lesson = lessonList.get(index);
            up_id = lesson.getId();
            Log.i("startToActivity==", "up_id=====" + up_id);

            // Used only by the order rule below, but computed before any check runs.
            boolean hasOrderStudy = theoryLearnUtil.hasStudy(index, lessonList);

            // This check comes first. A finished lesson with replay disabled shows this dialog
            // even when the order rule would also fail.
            if (LEARNED_ENABLE_REPLAY == 0 && lesson.getTrainState() == 2) {//如果这个视频已学习并且不能重复播放
                new BaseActivity().showOneButtonDialog(context, false, "", "请选择为未看视频进行播放", "确定", null);
                return;
            }

            if (isOrderPlay == 1 && !hasOrderStudy) {//如果这个视频没按顺序学习    要按顺序学习
                new BaseActivity().showOneButtonDialog(context, true, null, "当前培训视频，只能按顺序依次播放。", "确认", null);
                return;
            }

            // Apply type 2 marks a lesson that cannot be opened here while the config flag for
            // on-site lessons is 0.
            if (lesson.getApply_type() == 2 && config.getIS_LEARN_ENABLE_CENTRALIZE_LESSON() == 0) {//不能跳到课件列表，提示
                ToastUtil.showToast(context, "该课程为现场学习课程，请前往现场学习或者选择其它资源学习。", Toast.LENGTH_SHORT);
                return;
            }
            intent = new Intent(context, CourseSelectionActivity.class);
            // The chosen id is saved before launch as well as passed in the intent.
            SelrizaSave.saveUpid(getActivity(), up_id);//保存当前选中的上课id
            intent.putExtra("up_id", up_id);
            // The whole list and the chosen position go to the next screen together with the id.
            intent.putParcelableArrayListExtra("upidList", lessonList);
            intent.putExtra("upidIndex", index);
            startActivity(intent);
        } else {
            ToastUtil.showToast(context, "没有视频资源。", Toast.LENGTH_SHORT);
        }
    }


    //获取理论首页的视频
    private void getLessonForNet() {
        // onCreateView runs before the fragment is resumed, so the first load runs without the
        // dialog; later retries from the placeholder do show it.
        if (progressDialogView != null && !progressDialogView.isShowing() && isResumed()) {
            progressDialogView.show();
        }
        // Three outcomes follow: a non-empty list shows the rows, an empty or null list shows the
        // no-theory layout, and a failure shows a toast with the retry placeholder.
        LessonForNet.getLessonPhase(new LessonForNet.LessonInterface() {
            @Override
            public void getLesson(ArrayList<Lesson> list) {
                if (progressDialogView != null) {
                    progressDialogView.dismiss();
                }
                if (list != null && list.size() > 0) {
                    // The list is assigned before initData, which reads it directly.
                    lessonList = list;
                    llLessonPhase.setVisibility(View.VISIBLE);
                    tvContinueLearn.setVisibility(View.VISIBLE);
                    ivNoLessonPhase.setVisibility(View.GONE);
                    llNoTheory.setVisibility(View.GONE);
                    Log.i("TheoryStudyFragment===", "视频章数量size==" + lessonList.size());
                    initData();
                } else {
                    // An empty result hides the placeholder too, so there is nothing left to tap
                    // for a retry.
                    llLessonPhase.setVisibility(View.GONE);
                    ivNoLessonPhase.setVisibility(View.GONE);
                    llNoTheory.setVisibility(View.VISIBLE);
                    tvContinueLearn.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFail(String msg) {
                if (progressDialogView != null) {
                    progressDialogView.dismiss();
                }
                // The message comes from LessonForNet unchanged.
                ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
                llLessonPhase.setVisibility(View.GONE);
                llNoTheory.setVisibility(View.GONE);
                // Leaving the placeholder visible lets a tap trigger getLessonForNet again through
                // onClick.
                ivNoLessonPhase.setVisibility(View.VISIBLE);
                tvContinueLearn.setVisibility(View.GONE);
            }
        });
    }

}
