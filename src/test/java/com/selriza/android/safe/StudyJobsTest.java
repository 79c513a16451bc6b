package com.selriza.android.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.selriza.android.library.pulltorefesh.PullToRefreshListView;
import com.selriza.android.safe.activity.CategorySelectActivity;
import com.selriza.android.safe.activity.CourseSelectionActivity;
import com.selriza.android.safe.activity.ExercisesActivity;
import com.selriza.android.safe.activity.MainActivity;
import com.selriza.android.safe.activity.TheoryExercisesActivity;
import com.selriza.android.safe.activity.TheoryPlayActivity;
import com.selriza.android.safe.activity.TrainPlanDetailActivity;
import com.selriza.android.safe.activity.TrainPlanRecordActivity;
import com.selriza.android.safe.dao.db.DBExercises;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plans, entering a plan, theory lessons, study hours, practice. */
@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest extends StudyBase {

    /** Logs in and enters the first plan from the home screen's study button. */
    static MainActivity enterPlan() {
        Activity home = login("zhangsan", "123456");
        click(home, R.id.stv_to_study);
        MainActivity main = go(home);
        waitText(main, "第一章 安全生产法律法规");
        waitFor("the plan's posts", () -> SelrizaSave.getPosts(main) != null);
        return main;
    }

    static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof ListView ? (ListView) v : ((PullToRefreshListView) v).getRefreshableView();
    }

    /** Chapter, lesson, play to the end, the quiz answered; the lesson then shows finished. */
    @Test
    public void watchLesson() throws Exception {
        MainActivity main = enterPlan();
        click(main, R.id.rlFirstItem);
        CourseSelectionActivity course = go(main);
        waitText(course, "1.1 安全生产法解读");
        list(course, R.id.lvChapterSelection).performItemClick(null, 1, 0);
        TheoryPlayActivity play = go(course);
        waitText(play, "1.1 安全生产法解读");
        videoShows(play);
        runFor(125);
        TheoryExercisesActivity quiz = go(play);
        answer(quiz, false);
        assertTrue(texts(quiz).contains("回答错误啦，再接再厉！正确答案：A"));
        answer(quiz, true);
        answer(quiz, true);
        quiz.findViewById(R.id.llNextQuestion).performClick();
        back(quiz, play);
        runFor(10);
        play.findViewById(R.id.imgBtnNavigationLeft).performClick();
        back(play, main);
        click(main, R.id.rlFirstItem);
        CourseSelectionActivity again = go(main);
        waitText(again, "已完成");
    }

    /** Five minutes of a longer lesson earn five minutes (encrypted upload); later "continue" opens that lesson again. */
    @Test
    public void studyHoursAndContinue() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 500));
        MainActivity main = enterPlan();
        TheoryPlayActivity play = playLesson12(main);
        runFor(305);
        waitText(play, "125");
        assertTrue(texts(play).contains("00:05:05"));
        play.findViewById(R.id.imgBtnNavigationLeft).performClick();
        back(play, main);
        waitText(main, "125");
        click(main, R.id.tvContinueLearn);
        waitFor("the continue question", () -> dialog().contains("您上次学习到:1.2 生产经营单位的安全生产保障,是否继续学习？"));
        dialogTap(R.id.btnOk);
        TheoryPlayActivity again = go(main);
        videoShows(again);
        runFor(3);
        assertTrue(texts(again).toString(), texts(again).stream().anyMatch(t -> t.startsWith("05:0")));
    }

    /** From the study screen: course list, lesson 1.2, its video playing. */
    private static TheoryPlayActivity playLesson12(MainActivity main) throws Exception {
        click(main, R.id.rlFirstItem);
        CourseSelectionActivity course = go(main);
        tap(course, "1.2 生产经营单位的安全生产保障");
        TheoryPlayActivity play = go(course);
        videoShows(play);
        return play;
    }

    /** With no quiz after the video, a lesson played to its end is finished all the same. */
    @Test
    public void lessonWithoutAQuizIsFinishedAtItsEnd() throws Exception {
        config("VIDEO_PLAY_END_TEST", 0);
        MainActivity main = enterPlan();
        TheoryPlayActivity play = playLesson12(main);
        runFor(125);
        play.findViewById(R.id.imgBtnNavigationLeft).performClick();
        back(play, main);
        click(main, R.id.rlFirstItem);
        waitText(go(main), "已完成");
    }

    /** The daily maximum (3 min here) caps the upload, stops the count and tells the user. */
    @Test
    public void dailyMaximum() throws Exception {
        config("LEARN_MAX_TIME", 3);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 500));
        MainActivity main = enterPlan();
        TheoryPlayActivity play = playLesson12(main);
        runFor(305);
        waitFor("the limit dialog", () -> dialog().contains("今日学习时长已达上限，请明天再来学习"));
        assertEquals(123, server.store("trains").get(0).getAsJsonObject().get("finishedTime").getAsInt());
    }

    /** With face checks on, the first second of study asks for a photo, and another comes at a random minute (1 here). */
    @Test
    public void faceChecksDuringStudy() throws Exception {
        config("FACE_ENABLE", 1);
        config("FACE_CHECK_RANDOM_TIMES", 1);
        config("FACE_CHECK_RANDOM_MIN", 1);
        config("FACE_CHECK_RANDOM_MAX", 1);
        MainActivity main = enterPlan();
        TheoryPlayActivity play = playLesson12(main);
        runFor(2);
        com.selriza.android.safe.activity.CameraActivity camera = go(play);
        takePhoto(camera);
        back(camera, play);
        runFor(65);
        camera = go(play);
        takePhoto(camera);
        back(camera, play);
        assertEquals(2, server.store("faceLogs").size());
        assertTrue(texts(play).toString(), texts(play).stream().anyMatch(t -> t.startsWith("00:01:")));
    }

    /** The drawer's practice, the whole post's questions, an answer, resume on the next visit. */
    @Test
    public void practise() {
        MainActivity main = enterPlan();
        tap(main, "习题练习");
        waitText(main, "开始练习");
        click(main, R.id.btnStartDoWork);
        ExercisesActivity ex = go(main);
        waitText(ex, "1/15");
        assertEquals("A", answer(ex, true));
        waitText(ex, "2/15");
        answer(ex, false);
        assertTrue(texts(ex).contains("回答错误啦，再接再厉！正确答案：B"));
        ex.onBackPressed();
        back(ex, main);
        click(main, R.id.btnStartDoWork);
        waitFor("the resume question", () -> dialog().contains("您上次做到2题，是否继续？"));
        dialogTap(R.id.btnOk);
        ExercisesActivity again = go(main);
        waitText(again, "3/15");
    }

    /** All chapters of the practice page, one chapter's questions from the local bank. */
    @Test
    public void practiseOneCategory() {
        MainActivity main = enterPlan();
        tap(main, "习题练习");
        click(main, R.id.tvSeeAll);
        CategorySelectActivity categories = go(main);
        tap(categories, "法律法规");
        ExercisesActivity ex = go(categories);
        waitText(ex, "1/4");
        answer(ex, true);
        waitText(ex, "2/4");
    }

    /** Home, all plans, a plan's detail, entering it (the question bank's new rows reach SQLite). */
    @Test
    public void plansListAndDetail() {
        Activity home = login("zhangsan", "123456");
        click(home, R.id.ll_plan_all);
        TrainPlanRecordActivity plans = go(home);
        waitText(plans, "2026年度主要负责人安全培训");
        list(plans, R.id.ptr_train_plan).performItemClick(null, 1, 0);
        TrainPlanDetailActivity detail = go(plans);
        waitText(detail, "第一章 安全生产法律法规");
        detail.findViewById(R.id.btn_pay).performClick();
        MainActivity main = go(detail);
        waitText(main, "2026年度主要负责人安全培训");
        assertTrue(new DBExercises(main).queryExerciseList("1021").getTitle().startsWith("特种作业人员必须经专门"));
    }

    /** Choosing the project from the study screen's menu: the plans entered so far by subject; the pick reopens the study screen on it. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1600dp")
    public void chooseProject() {
        MainActivity main = enterPlan();
        click(main, R.id.tv_update_plan);
        TrainPlanRecordActivity plans = go(main);
        tap(plans, "进入考试");
        MainActivity second = go(plans);
        waitText(second, "安全管理人员复训");
        click(second, R.id.imgBtnNavigationRight);
        HomeJobsTest.popupItem("选择项目").performClick();
        android.app.Activity select = go(second);
        assertEquals("[选择项目, 请选择培训项目, 主要负责人, 安全管理人员]", texts(select).toString());
        tap(select, "主要负责人");
        waitText(go(select), "2026年度主要负责人安全培训");
    }
}
