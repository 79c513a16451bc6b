/*
 * Lists the chapters passed in the "lesson" extra and opens CourseSelectionActivity for the one
 * tapped, once the training config rules allow it. initView binds the views, builds the adapter,
 * reads the config and its order-play flag, and disables pull-to-refresh. onResume refreshes the
 * timer, total and finished time. onItemClick runs its checks in a fixed order (replay, play
 * order, apply type, network), and only when all of them pass does it save the lesson id and start
 * the next screen.
 */
package com.selriza.android.safe.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.pulltorefesh.PullToRefreshBase;
import com.selriza.android.library.pulltorefesh.PullToRefreshListView;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.adapter.ChapterSelectionAdapter;
import com.selriza.android.safe.entity.Lesson;
import com.selriza.android.safe.entity.UserTrainInfoConfig;
import com.selriza.android.safe.util.NetworkType;
import com.selriza.android.safe.util.TheoryLearnUtil;
import com.selriza.android.safe.view.ChronometerView;

import java.util.ArrayList;

/**
 * Description:章节选择
 */
public class ChapterSelectionActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**
     * Pull-to-refresh is switched off in initView, so this view serves only as a list whose header
     * shifts the click positions.
     */
    private PullToRefreshListView lvChapterSelection;// 章节列表
    /**
     * The field first holds the incoming intent, and onItemClick later replaces it with the
     * outgoing one.
     */
    private Intent intent;// 界面传递
    private ArrayList<Lesson> lessonList;// 课程列表
    private ChapterSelectionAdapter adapter;// 章节适配器
    private Button btnNavigationTitle;
    private ImageButton imgBtnNavigationLeft;
    private ChronometerView chrNowStudyTime;
    private TextView tvTotalTime;
    private TextView tvFinishedTime;
    UserTrainInfoConfig config;
    /**
     * Copied from the config in initView; a value of 1 makes onItemClick demand hasStudy before
     * playing.
     */
    private int isOrderPlay = 0;
    TheoryLearnUtil theoryLearnUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_selection);
        if (Build.VERSION.SDK_INT < 20) {
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        }
        initView();
        // The listener is attached after initView, because that is where the list view is
        // assigned.
        lvChapterSelection.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());
        String totalTime = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTotalTime() + "";
        tvTotalTime.setText(totalTime);
        String finishedTime = SelrizaApp.getAppobj().getFinishedTime() + "";
        tvFinishedTime.setText(finishedTime);
    }

    private void initView() {
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        lvChapterSelection = (PullToRefreshListView) findViewById(R.id.lvChapterSelection);
        chrNowStudyTime = (ChronometerView) findViewById(R.id.chrNowStudyTime);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        tvFinishedTime = (TextView) findViewById(R.id.tv_finished_time);

        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        btnNavigationTitle.setText("章节选择");

        intent = getIntent();
        // The adapter and the click handler share this list and index it the same way, so click
        // positions map onto its order.
        lessonList = intent.getParcelableArrayListExtra("lesson");

        adapter = new ChapterSelectionAdapter(this, "chapter", lessonList);
        lvChapterSelection.setAdapter(adapter);

        imgBtnNavigationLeft.setOnClickListener(this);
        config = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig();
        isOrderPlay = config.getLEARN_ORDER_PLAY();

        lvChapterSelection.setMode(PullToRefreshBase.Mode.DISABLED);
        theoryLearnUtil = new TheoryLearnUtil();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
        // 列表带有头部，位置需减一
        if (position > 0) {
            // For example, tap position 3 reaches lesson index 2, while position 0 stays 0.
            position = position - 1;
        }

        // hasStudy gets the adjusted index and the whole list; its result matters only in the
        // order-play branch.
        boolean flag = theoryLearnUtil.hasStudy(position, lessonList);
        // The checks are exclusive and run in order, so the first one that matches decides: replay
        // disabled (0) with train state 2 opens this dialog.
        if (config.getLEARNED_ENABLE_REPLAY() == 0 && lessonList.get(position).getTrainState() == 2) {
            showOneButtonDialog(this, false, "",
                    "请选择为未看视频进行播放", "确定", null);
        } else if (isOrderPlay == 1 && !flag){
            // Reached only when order play is 1 and hasStudy returned false for this index.
            showOneButtonDialog(this, true, null,
                    "当前培训视频，只能按顺序依次播放。",
                    "确认", null);
        } else if (lessonList.get(position).getApply_type() == 2 && config.getIS_LEARN_ENABLE_CENTRALIZE_LESSON() == 0) {
            // Apply type 2 is refused when the centralize-lesson config flag is 0.
            showToast("该课程为现场学习课程，请前往现场学习或者选择其它资源学习。");
        } else if (NetworkType.getAPNType(ChapterSelectionActivity.this) == NetworkType.NONE) {
            // Only a NetworkType result of NONE blocks the tap; any other network type moves on.
            showToast("当前无网络，请您连接网络后再来学习哦。");
        } else {
            intent = new Intent(this, CourseSelectionActivity.class);

            long id1 = lessonList.get(position).getId();
            // The chosen lesson id is saved with SelrizaSave before the next screen opens. Its
            // index and the full list are passed along as well.
            SelrizaSave.saveUpid(this, id1);
            intent.putExtra("up_id", id1);
            // upidIndex is the header-adjusted index into upidList, and both refer to the same
            // list this screen shows.
            intent.putExtra("upidIndex", position);
            intent.putParcelableArrayListExtra("upidList", lessonList);
            startActivity(intent);
        }
    }
}
