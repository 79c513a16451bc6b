/*
 * Drives the Mine page, the personal centre and its edits, password change, avatar upload,
 * certificate dates, log out, settings and feedback under Robolectric. Helpers open screens
 * through Home's menu grid and the Mine page, and user looks up a stored account on
 * AppStart.server by its ID card number, so each test can check both what the screen shows and
 * what the server kept. Some tests set the app's cached user to null so that getUserinfo reads the
 * saved copy again, showing what was written to storage.
 */
package com.selriza.android.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selriza.android.safe.activity.AboutUsActivity;
import com.selriza.android.safe.activity.FeedBackActivity;
import com.selriza.android.safe.activity.LoginActivity;
import com.selriza.android.safe.activity.MineActivity;
import com.selriza.android.safe.activity.ModifyPersonalActivity;
import com.selriza.android.safe.activity.PersonalCenterActivity;
import com.selriza.android.safe.activity.SetingActivity;
import com.selriza.android.safe.activity.WebViewActivity;
import com.selriza.android.safe.activity.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Mine, the personal centre and its edits, log out, settings, feedback, about us. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest extends AccountJobsBase {

    /** Home's menu tile with that name, tapped; returns the screen it starts. */
    static Intent tile(Activity home, String name) {
        // Only laid-out grid children are searched, matched by the exact text of their tv_classify
        // label.
        GridView grid = home.findViewById(R.id.gv_home_classify);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View v = grid.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.tv_classify)).getText().toString())) {
                // performItemClick passes position and item id, so the grid's item click listener
                // runs as on a real tap.
                grid.performItemClick(v, i, grid.getItemIdAtPosition(i));
                return next(home);
            }
        }
        // A missing tile fails the test instead of returning null.
        throw new AssertionError("no tile " + name);
    }

    /** Home → 我的 → 个人资料: the personal centre as the Mine page opens it. */
    static Activity personalCentre() {
        Activity mine = start(tile(HomeJobsTest.home(), "我的"));
        click(mine, R.id.ll_mine_data);
        Intent i = next(mine);
        // Type 4 marks the centre as opened from Mine; edits hand it back with the same type.
        assertEquals(4, i.getIntExtra("type", 0));
        return start(i);
    }

    /** From the personal centre, the edit screen behind a row. */
    static Activity edit(Activity centre, int row) {
        click(centre, row);
        Intent i = next(centre);
        // Every row of the centre checked here opens ModifyPersonalActivity, which shows different
        // fields per row.
        assertEquals(ModifyPersonalActivity.class.getName(), i.getComponent().getClassName());
        return start(i);
    }

    static JsonObject user(String idCard) {
        // Users are scanned in store order and the first one whose idCard matches is returned.
        for (com.google.gson.JsonElement e : AppStart.server.store("users")) {
            if (idCard.equals(e.getAsJsonObject().get("idCard").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + idCard);
    }

    static final String ZHANG = "110101199001011234";

    @Test
    public void mineShowsTheAccountAndItsEntries() {
        Activity mine = start(tile(HomeJobsTest.home(), "我的"));
        assertEquals(MineActivity.class, mine.getClass());
        // Points load after the page opens, so the wait comes before reading the name and ID card.
        waitFor("the account", () -> texts(mine).contains("当前总积分：120"));
        assertTrue(texts(mine), texts(mine).contains("张安全") && texts(mine).contains(ZHANG));
        click(mine, R.id.ll_mine_volume);
        // Class names are compared by suffix because these activities are not imported here.
        assertTrue(next(mine).getComponent().getClassName().endsWith("MineTicketActivity"));
        click(mine, R.id.ll_mine_recharge_record);
        assertTrue(next(mine).getComponent().getClassName().endsWith("MineRechargeRecordActivity"));
        click(mine, R.id.ll_mine_train_detail);
        // The training detail entry passes its type as the string "1", not as an int.
        assertEquals("1", next(mine).getStringExtra("type"));
    }

    @Test
    public void mineShowsTheIdCardOfAUserWithoutAFacePhoto() {
        // This second account has no face photo, and Mine shows its ID card number all the same.
        next(login("lisi", "654321"));
        Activity home = start(new Intent(app(), HomeActivity.class));
        HomeJobsTest.waitLoaded(home);
        Activity mine = start(tile(home, "我的"));
        waitFor("the account", () -> texts(mine).contains("当前总积分"));
        assertTrue(texts(mine), texts(mine).contains("110101199202022345"));
    }

    @Test
    public void nameEditIsKeptByTheServerAndShown() {
        Activity centre = personalCentre();
        assertTrue(texts(centre), texts(centre).contains("13800000001"));
        Activity modify = edit(centre, R.id.lyName);
        type(modify, R.id.etMobileValues, "张新名");
        click(modify, R.id.btnConfirmChange);
        Intent back = next(modify);
        assertEquals(4, back.getIntExtra("type", 0)); // back to the centre as the Mine page opened it
        assertEquals("修改姓名成功", toast());
        // The new name is kept in the server's user store, not only on screen.
        assertEquals("张新名", user(ZHANG).get("userName").getAsString());
        Activity again = start(back);
        assertTrue(texts(again), texts(again).contains("张新名"));
        SelrizaApp.getAppobj().setUserinfo(null); // read back as offline mode reads it
        assertEquals("张新名", SelrizaApp.getAppobj().getUserinfo().getUserName());
    }

    @Test
    public void mobileAndEmailEditsAreCheckedLocallyAndByTheServer() {
        Activity modify = edit(personalCentre(), R.id.lyMobile);
        type(modify, R.id.etMobileValues, "12345");
        click(modify, R.id.btnConfirmChange);
        // Five digits fail the local format check, which shows its message in a dialog without
        // asking the server.
        assertTrue(texts(dialog().getWindow().getDecorView().findViewById(android.R.id.content)).contains("手机号码输入格式有误，请重新输入"));
        type(modify, R.id.etMobileValues, "13900000002");
        click(modify, R.id.btnConfirmChange);
        // A well-formed number already used by another account is refused by the server, and the
        // stored mobile stays as it was.
        waitFor("the server's answer", () -> "该手机号已被其他账号使用".equals(toast()));
        assertEquals("13800000001", user(ZHANG).get("mobile").getAsString());

        Activity email = edit(personalCentre(), R.id.lyEmail);
        type(email, R.id.etMobileValues, "zs@example.org");
        click(email, R.id.btnConfirmChange);
        waitFor("the change", () -> "修改邮箱成功".equals(toast()));
        assertEquals("zs@example.org", user(ZHANG).get("email").getAsString());
    }

    static String texts(View v) {
        return AppStart.visibleTexts(v).toString();
    }

    @Test
    public void passwordChangeNeedsTheCurrentOneThenLogsInWithTheNew() {
        Activity modify = edit(personalCentre(), R.id.lyChangePwd);
        type(modify, R.id.etCurrentPwd, "000000");
        type(modify, R.id.etNewPwd, "newpass1");
        type(modify, R.id.etReNewPwd, "newpass1");
        click(modify, R.id.btnConfirmChange);
        // A wrong current password is refused by the server, while the new password pair itself
        // passes.
        waitFor("the server's answer", () -> "当前密码错误".equals(toast()));
        type(modify, R.id.etCurrentPwd, "123456");
        click(modify, R.id.btnConfirmChange);
        waitFor("the change", () -> "修改密码成功".equals(toast()));
        // Logging in again with the new password reaches Home.
        assertEquals(HomeActivity.class.getName(), next(login("zhangsan", "newpass1")).getComponent().getClassName());
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndKeptWithThePlan() {
        Activity home = HomeJobsTest.home();
        // The plan is entered first so the saved user holds its plan name, checked at the end.
        HomeJobsTest.row(home, "2026年度主要负责人安全培训").findViewById(R.id.stv_to_study).performClick();
        start(next(home));
        String old = SelrizaApp.getAppobj().getUserinfo().getFaceUrl();
        click(home, R.id.riv_navigation_head);
        // Cancel in the avatar dialog goes to the gallery, as the pick intent below shows.
        dialog().findViewById(R.id.btnCancel).performClick();
        ShadowActivity shadow = shadowOf(home);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning a gallery image makes the app start a crop intent for it.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap photo = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 160, 120));
        // The crop result carries a 250 × 250 bitmap in its data extra, which the app uploads.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The face URL only changes once the upload has answered.
        waitFor("the new photo", () -> !old.equals(SelrizaApp.getAppobj().getUserinfo().getFaceUrl()));
        // The store keeps the URL with a {base} placeholder; replacing it with the server's URL
        // gives the absolute form the client holds.
        String now = user(ZHANG).get("faceAbsoluteUrl").getAsString().replace("{base}", AppStart.server.url());
        assertEquals(now, SelrizaApp.getAppobj().getUserinfo().getFaceUrl());
        // the saved user (read back for offline mode) keeps the new photo and the plan entered before
        SelrizaApp.getAppobj().setUserinfo(null);
        assertEquals(now, SelrizaApp.getAppobj().getUserinfo().getFaceUrl());
        assertEquals("2026年度主要负责人安全培训", SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getPlanName());
    }

    @Test
    public void certificateDatesAreKeptUnderTheirOwnNames() throws Exception {
        // the continuing-education plan (the one with a certificate row) is paid and opened first
        Activity home = HomeJobsTest.home();
        HomeJobsTest.row(home, "特种作业人员继续教育").findViewById(R.id.stv_to_study).performClick();
        Activity order = start(next(home));
        waitFor("the order", () -> texts(order).contains("特种作业人员继续教育"));
        click(order, R.id.btn_pay);
        // The order is marked paid so that pressing the same row again opens the study screen,
        // whose name row leads to the centre.
        AppStart.server.markOrderPaid(next(order).getStringExtra("orderNo"));
        Activity again = start(new Intent(app(), HomeActivity.class));
        HomeJobsTest.waitLoaded(again);
        HomeJobsTest.row(again, "特种作业人员继续教育").findViewById(R.id.stv_to_study).performClick();
        Activity main = start(next(again));
        click(main, R.id.rlName);
        Activity centre = start(next(main));
        click(centre, R.id.lyAuthentication);
        Activity certificates = start(next(centre));
        // The certificate of this type is edited through its number row, which opens the edit
        // screen for number and dates.
        View entry = HomeJobsTest.rowIn(certificates.findViewById(R.id.lvCertificate), "主要负责人");
        entry.findViewById(R.id.lyCertificateNum).performClick();
        Activity modify = start(next(certificates));
        type(modify, R.id.etMobileValues, "11010119900101123X");
        // Months are zero-based as in DatePickerDialog, so 0 and 2 give the first and third month
        // of the parsed strings below.
        pickDate(modify, R.id.lyEarlyDate, 2020, 0, 5);
        pickDate(modify, R.id.lyStartTime, 2023, 2, 1);
        ((TextView) modify.findViewById(R.id.tvEffectiveAge)).setText("6");
        click(modify, R.id.btnConfirmChange);
        waitFor("the change", () -> "修改资格证号成功".equals(toast()));
        JsonObject kept = null;
        // The last entry of this type wins; with none, kept stays null and the reads below throw.
        for (com.google.gson.JsonElement e : user(ZHANG).getAsJsonArray("userAuthenticationList")) {
            if ("主要负责人".equals(e.getAsJsonObject().get("type").getAsString())) {
                kept = e.getAsJsonObject();
            }
        }
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        assertEquals("11010119900101123X", kept.get("number").getAsString());
        // Dates are stored as epoch milliseconds and compared with SimpleDateFormat parses in the
        // default time zone.
        assertEquals(day.parse("2020-01-05").getTime(), kept.get("date").getAsLong()); // 初领日期
        assertEquals(day.parse("2023-03-01").getTime(), kept.get("startDate").getAsLong()); // 获证日期
        assertEquals(6, kept.get("years").getAsInt());
    }

    static void pickDate(Activity a, int row, int year, int month, int day) {
        click(a, row);
        // The dialog shown after the click must be a DatePickerDialog, or the cast fails.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) dialog();
        picker.updateDate(year, month, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date-set callback run and fill the row before the next
        // step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void logoutReturnsToLogin() {
        Activity centre = personalCentre();
        click(centre, R.id.logout);
        assertEquals(LoginActivity.class.getName(), next(centre).getComponent().getClassName());
        // Logging out also finishes the centre, so back does not return to it.
        assertTrue(centre.isFinishing());
    }

    /** Home → plan → study screen → side menu 设置. */
    static Activity settings() {
        Activity main = HomeJobsTest.study();
        click(main, R.id.ll_set_up);
        Intent i = next(main);
        assertEquals(SetingActivity.class.getName(), i.getComponent().getClassName());
        return start(i);
    }

    @Test
    public void settingsPushUpdateCheckAgreementsAboutAndExit() throws Exception {
        Activity set = settings();
        assertEquals("当前版本:7.4.9", ((TextView) set.findViewById(R.id.tv_version_name)).getText().toString());
        ((android.widget.ToggleButton) set.findViewById(R.id.toggleAccept)).performClick();
        // Turning the toggle off saves the push preference as false and stops JPush.
        assertEquals(false, SelrizaSave.isAccptJPush(app()));
        assertTrue(cn.jpush.android.api.JPushInterface.isPushStopped(app()));
        click(set, R.id.ll_check_update);
        waitFor("the update check", () -> "已是最新版本".equals(toast()));
        click(set, R.id.tv_agreement_user);
        assertEquals(Constant.AGREEMENT_URL, next(set).getStringExtra("weburl"));
        click(set, R.id.tv_agreement);
        // The recharge agreement URL is fetched and its content checked, as its address is not
        // compared with a constant.
        String recharge = NewsWebJobsTest.get(next(set).getStringExtra("weburl"));
        assertTrue(recharge, recharge.contains("预存话费送学时活动服务协议") && recharge.contains("示例安全培训中心"));
        click(set, R.id.tv_agreement_hide);
        assertEquals(Constant.PRIVACY_URL, next(set).getStringExtra("weburl"));
        click(set, R.id.tvAboutUs);
        Activity about = start(next(set));
        assertEquals(AboutUsActivity.class, about.getClass());
        click(about, R.id.ly_function_introduction);
        Intent intro = next(about);
        assertEquals(WebViewActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(Constant.ABOUT_UA_APP_URL, intro.getStringExtra("weburl"));
        click(set, R.id.btn_exit);
        Intent login = next(set);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Exit opens login with from set to quit.
        assertEquals("quit", login.getStringExtra("from"));
    }

    @Test
    public void feedbackIsSentAndKept() {
        Activity set = settings();
        click(set, R.id.tvFeedback);
        Activity feedback = start(next(set));
        assertEquals(FeedBackActivity.class, feedback.getClass());
        click(feedback, R.id.submit);
        // Submitting with no content is refused with a toast.
        assertEquals("请输入您的意见或建议", toast());
        // Choosing suggest sets the feedback type that the server keeps as "2".
        click(feedback, R.id.suggest);
        type(feedback, R.id.content, "希望增加夜间模式");
        click(feedback, R.id.submit);
        // The screen finishes only after the server has answered, so the toast and store are read
        // after this wait.
        waitFor("the answer", feedback::isFinishing);
        assertEquals("提交成功!", toast());
        // The store starts empty here, so entry 0 is the feedback just sent.
        JsonObject kept = AppStart.server.store("feedback").get(0).getAsJsonObject();
        assertEquals("希望增加夜间模式", kept.get("content").getAsString());
        assertEquals("2", kept.get("type").getAsString());
        assertEquals(ZHANG, kept.get("idCard").getAsString());
    }
}
