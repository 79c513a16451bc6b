/*
 * Drives the app's start and account screens under Robolectric against the test server held in
 * AppStart.server. Each test starts a screen, types into fields by view id, clicks, and then
 * checks the latest toast, the intent the screen started or the flags kept by SelrizaSave. Several
 * tests chain screens by starting the intent that the previous screen started. They rely on the
 * server's seeded accounts and its stores, such as the list of sent SMS codes that lastKaptcha
 * reads. The offline test first opens a plan through HomeJobsTest's helpers, so that a later
 * offline login has saved data to show.
 */
package com.selriza.android.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selriza.android.safe.activity.DrawActivity;
import com.selriza.android.safe.activity.GetCodeActivity;
import com.selriza.android.safe.activity.LoginActivity;
import com.selriza.android.safe.activity.MustReadMsgActivity;
import com.selriza.android.safe.activity.ReSetPwdActivity;
import com.selriza.android.safe.activity.WebViewActivity;
import com.selriza.android.safe.activity.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start and account jobs: the first-run guide, the agreement, logging in and its routes, the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AccountJobsBase {

    @Test
    public void guideLeadsToLoginAfterTheLastPage() {
        Activity guide = AppStart.launch(true);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        View go = guide.findViewById(R.id.btn_gp_ty);
        // The start button must be hidden before the last page. A count above one makes the later
        // switch from hidden to shown a real change.
        assertTrue(pager.getAdapter().getCount() > 1);
        assertEquals(View.GONE, go.getVisibility());
        // Jumping straight to index count − 1 is enough to reveal the button; the pages in between
        // need not be visited.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        assertEquals(LoginActivity.class.getName(), next(guide).getComponent().getClassName());
        // Finishing the guide must clear the first-run flag.
        assertFalse(SelrizaSave.getIsFirst(app()));
    }

    @Test
    public void agreementDialogLinksAndAgree() {
        // Clearing the saved agreement makes the dialog appear on this start, whatever earlier
        // steps saved.
        SelrizaSave.saveAgreement(app(), false);
        LoginActivity login = start(LoginActivity.class);
        Dialog d = dialog();
        assertTrue(d.isShowing());
        TextView content = d.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two links are expected. The second one, at index 1, must open the privacy URL,
        // so reordering the spans breaks this check.
        assertEquals(2, links.length);
        // Calling onClick with the TextView stands in for a tap on the link.
        links[1].onClick(content);
        Intent web = next(login);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Constant.PRIVACY_URL, web.getStringExtra("weburl"));
        d.findViewById(R.id.btn_agree).performClick();
        assertFalse(d.isShowing());
        assertTrue(SelrizaSave.isAgreement(app()));
    }

    @Test
    public void disagreeingLeavesTheApp() {
        SelrizaSave.saveAgreement(app(), false);
        LoginActivity login = start(LoginActivity.class);
        dialog().findViewById(R.id.btn_no_agree).performClick();
        // Refusing finishes the login screen and leaves the saved agreement false.
        assertTrue(login.isFinishing());
        assertFalse(SelrizaSave.isAgreement(app()));
    }

    @Test
    public void loginRemembersThePasswordAndOpensHome() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.txtUsername, "zhangsan");
        type(login, R.id.txtPassword, "123456");
        ((CheckBox) login.findViewById(R.id.cbRememberPwd)).setChecked(true);
        click(login, R.id.btnLogin);
        assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
        // The ID card number comes from the server's user record, which shows that the session's
        // user info was filled.
        assertEquals("110101199001011234", SelrizaApp.getAppobj().getUserinfo().getIdCard());
        LoginActivity again = start(LoginActivity.class);
        assertEquals("zhangsan", ((EditText) again.findViewById(R.id.txtUsername)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.txtPassword)).getText().toString());
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessage() {
        LoginActivity login = start(LoginActivity.class);
        // With both fields empty, the account check runs first, then the password check. Both are
        // local, so no wait is needed.
        click(login, R.id.btnLogin);
        assertEquals("账号不能为空!", toast());
        type(login, R.id.txtUsername, "zhangsan");
        click(login, R.id.btnLogin);
        assertEquals("密码不能为空!", toast());
        type(login, R.id.txtPassword, "wrong1");
        click(login, R.id.btnLogin);
        // A wrong password needs the server's answer, so waitFor polls for that toast. No screen
        // may start afterwards.
        waitFor("the server's answer", () -> "密码错误，请重新输入".equals(toast()));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signatureAndMustReadRoutes() {
        LoginActivity login = login("lisi", "654321");
        Intent draw = next(login);
        assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
        // Signing is opened with type 1 and request code 100.
        assertEquals(1, draw.getIntExtra("type", 0));
        assertEquals(100, shadowOf(login).getNextStartedActivityForResult().requestCode);
        // receiveResult matches the draw intent to its request (code 100) and delivers result code
        // 100 with no data. That lets the login go on to the must-read screen.
        shadowOf(login).receiveResult(draw, 100, null);
        assertEquals(MustReadMsgActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.imgGetPwd);
        Activity getCode = start(next(login));
        type(getCode, R.id.txtHpone, "13800000001");
        click(getCode, R.id.tvGetCode);
        waitFor("the SMS code", () -> "验证码已发送，请注意查看！".equals(toast()));
        // A code that cannot match is refused locally, before the real one is typed.
        type(getCode, R.id.txtCode, "000000x");
        click(getCode, R.id.btnFindPwd);
        assertEquals("验证码错误！", toast());
        // The real code is the last one the server stored for SMS.
        type(getCode, R.id.txtCode, lastKaptcha());
        click(getCode, R.id.btnFindPwd);
        Intent i = next(getCode);
        assertEquals(ReSetPwdActivity.class.getName(), i.getComponent().getClassName());
        Activity reset = start(i);
        type(reset, R.id.txtNewPwd, "abc123");
        // A mismatched confirmation is caught on the device, with no request made.
        type(reset, R.id.txtNewPwd2, "abc124");
        click(reset, R.id.btnResetPwd);
        assertEquals("两次输入的密码不一致", toast());
        type(reset, R.id.txtNewPwd2, "abc123");
        click(reset, R.id.btnResetPwd);
        // The reset is answered by the server, so the test waits until the screen finishes.
        waitFor("the reset", reset::isFinishing);
        assertEquals("已重置密码，请登录后再学习！", toast());
        // The new password must now log in and reach Home.
        assertEquals(HomeActivity.class.getName(), next(login("zhangsan", "abc123")).getComponent().getClassName());
    }

    @Test
    public void unknownPhoneGetsNoCode() {
        Activity getCode = start(GetCodeActivity.class);
        type(getCode, R.id.txtHpone, "13700000009");
        click(getCode, R.id.tvGetCode);
        waitFor("the server's answer", () -> "该手机号未注册".equals(toast()));
        type(getCode, R.id.txtCode, "123456");
        click(getCode, R.id.btnFindPwd);
        // No code was ever issued for this phone, so submitting only asks for a code to be fetched
        // first.
        assertEquals("点击获取验证码！", toast());
    }

    @Test
    public void offlineModeNeedsAnEarlierLoginThenOpensTheSavedPlan() {
        LoginActivity first = start(LoginActivity.class);
        click(first, R.id.txtOffLine);
        // With no earlier login on record, offline mode is refused.
        assertEquals("首次登陆不能使用离线模式", toast());

        Activity home = HomeJobsTest.home();
        HomeJobsTest.row(home, "2026年度主要负责人安全培训").findViewById(R.id.stv_to_study).performClick();
        // Opening the plan once online gives the offline login something saved to show.
        start(next(home));
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.txtOffLine);
        dialog().findViewById(R.id.btnOk).performClick();
        Intent i = next(login);
        // The offline route marks the plan screen as opened from login.
        assertEquals("login", i.getStringExtra("from"));
        Activity main = start(i);
        assertTrue(texts(main), texts(main).contains("2026年度主要负责人安全培训"));
        assertTrue(SelrizaApp.getAppobj().isOffline());
        click(main, R.id.rlName);
        // The offline flag blocks the personal centre.
        assertEquals("离线模式不能进入个人中心，请登录", toast());
    }

    /** The code the server sent by SMS (the user reads it on the phone). */
    static String lastKaptcha() {
        com.google.gson.JsonArray codes = AppStart.server.store("kaptchas");
        // Takes the newest entry in the kaptchas store. With no code sent, get(-1) throws instead
        // of returning a value.
        return codes.get(codes.size() - 1).getAsJsonObject().get("kaptcha").getAsString();
    }
}
