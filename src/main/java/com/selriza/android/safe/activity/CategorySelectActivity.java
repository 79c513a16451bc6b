/*
 * Shows the exercise categories of the user's current subject and opens ExercisesActivity for the
 * one tapped. onCreate calls init to bind the views and context, then initData fills the header
 * from the app-wide SelrizaApp object, loads the categories through DBCategory and attaches the
 * adapter with its selection callback. onResume refreshes the study timer and finished time each
 * time the screen comes back. On a selection, the last saved exercise record decides the "num"
 * extra sent with the category id, sometimes after a two-button dialog.
 */
package com.selriza.android.safe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.adapter.CategorySelectAdapter;
import com.selriza.android.safe.dao.db.DBCategory;
import com.selriza.android.safe.dao.db.DBRecordExercises;
import com.selriza.android.safe.entity.Category;
import com.selriza.android.safe.entity.RecordExercises;
import com.selriza.android.safe.view.ChronometerView;

import java.util.List;

/**
 * 实训题库分类选择
 */
public class CategorySelectActivity extends BaseActivity {
    private ListView lvCategorySelection;
    private CategorySelectAdapter adapter;
    private List<Category> categoryList;
    private DBCategory dbcategory;
    /**
     * Both ids are filled from the user's training info in initData, and subjectId is the one that
     * selects the categories.
     */
    private String subjectId = "";
    private String projectId = "";
    private ImageButton imgBtnNavigationLeft;
    private Button btnNavigationTitle;
    private ChronometerView chrNowStudyTime;
    private TextView tvTotalTime;
    private TextView tvFinishedTime;
    private TextView tvCompleteprogress;
    private TextView tvSurplusProgress;
    private TextView tvFinishedSum;
    /**
     * context is assigned in init, and dbRecord in initData; every category selection queries
     * dbRecord.
     */
    Context context;
    DBRecordExercises dbRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_select);
        // Below API level 20, the c_00abd8 color is applied to the status bar through
        // StatusBarCompat.
        if (Build.VERSION.SDK_INT < 20) {
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        }
        // init must run before initData, because initData uses the views and the context that init
        // assigns.
        init();
        initData();

    }

    public void init() {
        context = this;
        lvCategorySelection = (ListView) findViewById(R.id.lvCategorySelection);
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        chrNowStudyTime = (ChronometerView) findViewById(R.id.chrNowStudyTime);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        tvFinishedTime = (TextView) findViewById(R.id.tv_finished_time);
        tvCompleteprogress = (TextView) findViewById(R.id.tvCompleteprogress);
        tvSurplusProgress = (TextView) findViewById(R.id.tvSurplusProgress);
        tvFinishedSum = (TextView) findViewById(R.id.tvFinishedSum);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Timer text and finished time are read again on each resume, so changes made on other
        // screens show on return; total time is set only once, in initData.
        chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());
        String finishedTime = SelrizaApp.getAppobj().getFinishedTime() + "";
        tvFinishedTime.setText(finishedTime);
    }

    public void initData() {
        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        btnNavigationTitle.setText("习题练习");

        chrNowStudyTime.setText(SelrizaApp.getAppobj().getRecoder_time());

        // Appending "" turns the value into text; if it were passed to setText as a bare int, it
        // would be taken as a resource id.
        String totalTime = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getTotalTime() + "";
        tvTotalTime.setText(totalTime);

        dbcategory = new DBCategory(context);
        subjectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();
        projectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getProjectId();
        // The list holds only the categories of the current subject, and the adapter shows them in
        // this order.
        categoryList = dbcategory.getCategoryListBySubjectId(subjectId);

        dbRecord = new DBRecordExercises(context);
        adapter = new CategorySelectAdapter(context, categoryList, new CategorySelectAdapter.CategorySelectInterface() {
            @Override
            public void selectCategory(final Category category) {
                // The subject id is read again from the training info at click time and passed
                // with the tapped category's id and the fixed argument "2".
                final RecordExercises record = dbRecord.getLastRecord(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId(), category.getId(), "2");

                // intent and the bundle are final so the dialog callbacks can fill and send them
                // later; categoryId goes in before either branch.
                final Intent intent = new Intent(context, ExercisesActivity.class);
                final Bundle b = new Bundle();
                b.putLong("categoryId", category.getId());
                // The resume prompt appears only when the saved num is above 1. With num 5, the
                // dialog names question 6, confirm sends num 6 and cancel sends num 0; with no
                // record, or num 0 or 1, num 1 is sent without asking.
                if (record != null && record.getNum() > 1) {

                    showTwoButtonDialog(CategorySelectActivity.this, null, "您上次做到" + (record.getNum() + 1) + "题，是否继续？",
                            "确定", "取消", new MyCallback() {
                                @Override
                                public void onclick() {
                                    b.putInt("num", record.getNum() + 1);
                                    intent.putExtras(b);
                                    startActivity(intent);
                                }
                            }, new MyCallback() {
                                @Override
                                public void onclick() {
                                    b.putInt("num", 0);
                                    intent.putExtras(b);
                                    startActivity(intent);
                                }
                            });
                } else {
                    b.putInt("num", 1);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });
        lvCategorySelection.setAdapter(adapter);

        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes this screen through AppManager rather than by calling
                // finish directly.
                AppManager.getInstance().finishActivity(CategorySelectActivity.this);
            }
        });
    }
}
