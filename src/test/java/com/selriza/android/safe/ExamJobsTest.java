package com.selriza.android.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selriza.android.safe.activity.CameraActivity;
import com.selriza.android.safe.activity.CertificateActivity;
import com.selriza.android.safe.activity.CollectionActivity;
import com.selriza.android.safe.activity.ErrorExercisesActivity;
import com.selriza.android.safe.activity.ExamResultsActivity;
import com.selriza.android.safe.activity.ExamReviewActivity;
import com.selriza.android.safe.activity.ExamingActivity;
import com.selriza.android.safe.activity.MainActivity;
import com.selriza.android.safe.activity.RecordActivity;
import com.selriza.android.safe.activity.RecordDetailActivity;
import com.selriza.android.safe.activity.TrainAndMessageCenterActivity;
import com.selriza.android.safe.activity.TrainPlanRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mock and final exams, their review and retake, the records. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1600dp")
public class ExamJobsTest extends StudyBase {

    /** Answers the exam's questions: the first {@code wrong} wrongly, the rest rightly; then hands it in. */
    static <T extends android.app.Activity> T sit(ExamingActivity exam, int wrong) {
        waitText(exam, "1/10");
        for (int i = 0; i < 10; i++) {
            answer(exam, i >= wrong);
        }
        exam.findViewById(R.id.llAssignment).performClick();
        assertEquals("确认交卷！", dialog().get(0));
        dialogTap(R.id.btnOk);
        return go(exam);
    }

    /** The study screen's mock exam from its drawer, sat with the first {@code wrong} answers wrong. */
    static ExamResultsActivity mockExam(MainActivity main, int wrong) {
        tap(main, "模拟考试");
        waitText(main, "30分钟");
        click(main, R.id.btn_begin);
        return sit(go(main), wrong);
    }

    /** The drawer's mock exam, ten questions, the score and the paper uploaded. */
    @Test
    public void mockExam() {
        MainActivity main = StudyJobsTest.enterPlan();
        ExamResultsActivity results = mockExam(main, 2);
        waitText(results, "80");
        assertTrue(texts(results).contains("考试通过了哟，这对您来说SO-EASY嘛！"));
        // The uploaded paper shows in the exam records, and its detail
        results.onBackPressed();
        back(results, main);
        tap(main, "培训详情");
        TrainAndMessageCenterActivity center = go(main);
        click(center, R.id.tvExamRecord);
        RecordActivity records = go(center);
        waitText(records, "模拟考试");
        tap(records, "模拟考试");
        RecordDetailActivity detail = go(records);
        assertTrue(texts(detail).containsAll(java.util.Arrays.asList("模拟考试", "80", "通过")));
    }

    /** A plan waiting for its final exam, the face checks at the start and at hand-in, the exam id, the score. */
    @Test
    public void finalExam() throws Exception {
        finalExam(false);
    }

    /** As above, when the exam id did not come at the start (its request failed): handing in fetches it, then the score. */
    @Test
    public void finalExamIdFetchedAtHandIn() throws Exception {
        finalExam(true);
    }

    static void finalExam(boolean idLost) throws Exception {
        MainActivity main = enterExamPlan();
        waitText(main, "60分钟");
        click(main, R.id.btn_begin);
        ExamingActivity exam = go(main);
        runFor(2);
        CameraActivity camera = go(exam);
        takePhoto(camera);
        back(camera, exam);
        runFor(2);
        if (idLost) SelrizaApp.getAppobj().setExamId("");
        camera = sit(exam, 0);
        takePhoto(camera);
        back(camera, exam);
        ExamResultsActivity results = go(exam);
        waitText(results, "100");
    }

    /** Enters the plan that waits for its final exam (a continuing-education plan) from the list of all plans. */
    static MainActivity enterExamPlan() {
        android.app.Activity home = login("zhangsan", "123456");
        tap(home, "查看剩余3个计划");
        TrainPlanRecordActivity plans = go(home);
        tap(plans, "进入考试");
        MainActivity main = go(plans);
        android.app.Activity posts = go(main);
        tap(posts, "主要负责人");
        return go(posts);
    }

    /** The personal centre as the study screen's drawer opens it (UIHelper.toPersonalCenter(cx, 0, MainActivity.class)). */
    static android.app.Activity personalCentre(MainActivity main) {
        android.content.Intent intent = new android.content.Intent(main, com.selriza.android.safe.activity.PersonalCenterActivity.class);
        intent.putExtra("type", 0);
        return start(intent);
    }

    /** The certificates from the personal centre, a new number saved; after a new login the dates are as they were. */
    @Test
    public void editCertificate() {
        android.app.Activity personal = personalCentre(enterExamPlan());
        click(personal, R.id.lyAuthentication);
        CertificateActivity certificates = go(personal);
        waitText(certificates, "AQ110101199001011234");
        click(certificates, R.id.lyCertificateNum);
        android.app.Activity modify = go(certificates);
        ((android.widget.EditText) modify.findViewById(R.id.etMobileValues)).setText("11010119900101123X");
        click(modify, R.id.btnConfirmChange);
        CertificateActivity changed = go(modify);
        waitText(changed, "11010119900101123X");
        assertTrue(texts(changed).contains("2021-01-01"));
        android.app.Activity personal2 = personalCentre(enterExamPlan());
        click(personal2, R.id.lyAuthentication);
        CertificateActivity reloaded = go(personal2);
        waitText(reloaded, "11010119900101123X");
        assertTrue(texts(reloaded).toString(), texts(reloaded).contains("2021-01-01"));
    }

    /** Review a paper and keep a question, retake it; the wrong ones and the kept one in the drawer. */
    @Test
    public void reviewRetakeWrongsAndFavourites() {
        MainActivity main = StudyJobsTest.enterPlan();
        ExamResultsActivity results = mockExam(main, 3);
        waitText(results, "70");
        click(results, R.id.btnReviewQuestions);
        ExamReviewActivity review = go(results);
        click(review, R.id.llCollection);
        review.findViewById(R.id.imgBtnNavigationLeft).performClick();
        back(review, results);
        runFor(2);
        click(results, R.id.btnReExam);
        ExamingActivity again = go(results);
        waitText(again, "1/10");
        again.findViewById(R.id.imgBtnNavigationLeft).performClick();
        dialogTap(R.id.btnOk);
        back(again, results);
        results.onBackPressed();
        back(results, main);
        tap(main, "错题练习");
        ErrorExercisesActivity wrongs = go(main);
        waitText(wrongs, "1/3");
        wrongs.onBackPressed();
        back(wrongs, main);
        tap(main, "我的收藏");
        CollectionActivity kept = go(main);
        waitText(kept, "1/1");
    }

    /** Without the server: a retake whose paper can't come, cancelled, keeps the results; offline (login screen) the wrong questions open without their download. */
    @Test
    public void withoutTheServer() {
        MainActivity main = StudyJobsTest.enterPlan();
        ExamResultsActivity results = mockExam(main, 3);
        waitText(results, "70");
        server.stop();
        click(results, R.id.btnReExam);
        waitFor("the retry question", () -> dialog().contains("考试题目获取失败,是否重新获取"));
        dialogTap(R.id.btnCancel);
        assertTrue(texts(results).contains("70") && !results.isFinishing());
        android.app.Activity login = start(com.selriza.android.safe.activity.LoginActivity.class);
        click(login, R.id.txtOffLine);
        dialogTap(R.id.btnOk);
        MainActivity offline = go(login);
        click(offline, R.id.rimgHeadProtrait);// Robolectric draws no frames: the drawer's slide is ended by hand
        ((androidx.drawerlayout.widget.DrawerLayout) offline.findViewById(R.id.id_drawerLayout)).openDrawer(android.view.Gravity.LEFT, false);
        tap(offline, "错题练习");
        waitText(go(offline), "1/3");
    }
}
