package com.selriza.android.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import android.view.View;
import android.widget.ListView;

import com.selriza.android.library.pulltorefesh.PullToRefreshListView;
import com.selriza.android.safe.activity.CourseSelectionActivity;
import com.selriza.android.safe.activity.MainActivity;
import com.selriza.android.safe.activity.TheoryPlayActivity;
import com.selriza.android.safe.activity.TrainPlanDetailActivity;
import com.selriza.android.safe.activity.TrainPlanRecordActivity;
import com.selriza.android.safe.dao.db.DBExercises;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Training plans and entering a plan. */
@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest extends StudyBase {

    /** Logs in and enters the first plan from the home screen's study button. */
    static MainActivity enterPlan() {
        Activity home = login("zhangsan", "123456");
        click(home, R.id.stv_to_study);
        MainActivity main = start(next(home));
        waitText(main, "第一章 安全生产法律法规");
        return main;
    }

    static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof ListView ? (ListView) v : ((PullToRefreshListView) v).getRefreshableView();
    }

    /** J3: chapter, lesson, play. */
    @Test
    public void watchLesson() throws Exception {
        MainActivity main = enterPlan();
        click(main, R.id.rlFirstItem);
        CourseSelectionActivity course = start(next(main));
        waitText(course, "1.1 安全生产法解读");
        list(course, R.id.lvChapterSelection).performItemClick(null, 1, 0);
        TheoryPlayActivity play = start(next(course));
        waitText(play, "1.1 安全生产法解读");
        System.out.println("SCREEN " + texts(play));
        videoShows(play);
        runFor(330);
        System.out.println("SCREEN " + texts(play));
        System.out.println("NEXT " + shadowOf(play).getNextStartedActivity());
    }

    /** J1: home, all plans, a plan's detail. */
    @Test
    public void plansListAndDetail() {
        Activity home = login("zhangsan", "123456");
        click(home, R.id.ll_plan_all);
        TrainPlanRecordActivity plans = start(next(home));
        waitText(plans, "2026年度主要负责人安全培训");
        System.out.println("SCREEN " + texts(plans));
        list(plans, R.id.ptr_train_plan).performItemClick(null, 1, 0);
        TrainPlanDetailActivity detail = start(next(plans));
        waitText(detail, "第一章 安全生产法律法规");
        System.out.println("SCREEN " + texts(detail));
        detail.findViewById(R.id.btn_pay).performClick();
        MainActivity main = start(next(detail));
        waitText(main, "2026年度主要负责人安全培训");
        System.out.println("SCREEN " + texts(main));
        assertTrue(new DBExercises(main).queryExerciseList("1021").getTitle().startsWith("特种作业人员必须经专门"));
    }
}
