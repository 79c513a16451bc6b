/*
 * Exercises face checks, face registration and review, QR-code sign-in, sign-out and spot check,
 * and hand signatures against the replacement server, using the helpers of FacePayBase. Most tests
 * start a screen, read the intent it opened with next, start that intent, and give it input the
 * emulator cannot produce. takePhoto creates the preview surface and presses the shutter, and the
 * picture comes from the PhotoCamera shadow sized by pictureSize. showQr paints a QR code into one
 * camera frame, and sign draws a stroke. A finished screen's result is read from its shadow or
 * passed back to its caller with handBack. The sign-in tests set the baidu.location property, and
 * it is cleared after each test.
 */
package com.selriza.android.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selriza.android.safe.activity.CameraActivity;
import com.selriza.android.safe.activity.CameraSignActivty;
import com.selriza.android.safe.activity.DrawActivity;
import com.selriza.android.safe.activity.LivingActivity;
import com.selriza.android.safe.activity.LivingSignActivity;
import com.selriza.android.safe.activity.LoginActivity;
import com.selriza.android.safe.activity.PersonalCenterActivity;
import com.selriza.android.safe.activity.RechargeActivity;
import com.selriza.android.safe.activity.RechargeSignActivity;
import com.selriza.android.safe.activity.ScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tb.android.lib.camera.ScanCameraPreview;
import com.selriza.android.safe.util.UIHelper;
import com.tb.android.lib.camera.CameraPictureAnalysis;
import com.tb.android.lib.camera.CameraPreview;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Face checks, face registration and review, QR sign-in and hand signatures. */
@RunWith(RobolectricTestRunner.class)
public class FaceSignJobsTest extends FacePayBase {

    /** Logs zhangsan in and enters his current plan (the face checks need the plan's settings). */
    static Activity inPlan() {
        Activity home = loggedIn();
        // The intent toMain opens is read but never started; home is returned as the caller from
        // which the face-check tests start their requests.
        UIHelper.toMain(home, "2001", null, "home");
        next(home);
        return home;
    }

    /** Opens the camera's preview (Robolectric never creates its surface) and presses the shutter. */
    static void takePhoto(Activity camera) {
        CameraPreview preview = camera.findViewById(R.id.camera);
        SurfaceView surface = null;
        // The preview's SurfaceView is found by type, and the last one wins. With none, surface
        // stays null and getHolder throws.
        for (int i = 0; i < preview.getChildCount(); i++) {
            if (preview.getChildAt(i) instanceof SurfaceView) {
                surface = (SurfaceView) preview.getChildAt(i);
            }
        }
        preview.surfaceCreated(surface.getHolder());
        // The shutter is found by its label "拍照".
        tap(camera, "拍照");
    }

    @Test
    public void studyFaceCheckPhotoIsVerifiedAndHandedBack() {
        Activity caller = inPlan();
        // The position 2 passed here must come back as currentPosition in the result.
        UIHelper.learnCheckFace(caller, "3011", 2);
        Intent request = next(caller);
        assertEquals(CameraActivity.class.getName(), request.getComponent().getClassName());
        Activity camera = start(request);
        takePhoto(camera);
        waitFinished(camera);
        // The face-check screens answer with result code 20 whether the photo passed or was never
        // taken (see the back-key test below).
        assertEquals(20, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertTrue(result.getBooleanExtra("isPass", false));
        assertEquals("人像验证通过", result.getStringExtra("msg"));
        assertEquals(2, result.getIntExtra("currentPosition", -1));
    }

    @Test
    public void examLivenessCheckPassesThroughTheCloudwalkScreen() {
        Activity caller = inPlan();
        Activity living = start(new Intent(caller, LivingActivity.class).putExtra("from", "2"));
        Activity live = startNext(living);
        // Gives the liveness screen 1.5 s of looper time to take its picture and close.
        idle(1500);
        assertTrue(live.isFinishing());
        waitFinished(living);
        assertEquals(20, shadowOf(living).getResultCode());
        assertTrue(shadowOf(living).getResultIntent().getBooleanExtra("isPass", false));
        assertEquals("人像验证通过", shadowOf(living).getResultIntent().getStringExtra("msg"));
    }

    @Test
    public void leavingAFaceCheckWithoutAPhotoReportsAFailure() {
        Activity caller = inPlan();
        UIHelper.examCheckFace("1", caller);
        Activity camera = start(next(caller));
        camera.onBackPressed();
        assertEquals(20, shadowOf(camera).getResultCode());
        assertEquals("您还未拍照认证！", shadowOf(camera).getResultIntent().getStringExtra("msg"));

        Activity living = start(new Intent(caller, LivingActivity.class).putExtra("from", "3"));
        startNext(living).onBackPressed();
        waitFinished(living);
        assertEquals(20, shadowOf(living).getResultCode());
        // The default is true, so this passes only when the screen explicitly reports isPass
        // false.
        assertEquals(false, shadowOf(living).getResultIntent().getBooleanExtra("isPass", true));
    }

    @Test
    public void livenessCheckLeftWaitingSignsTheUserOut() {
        Activity caller = inPlan();
        // With size 0 the PhotoCamera shadow hands back an empty byte array, so the liveness
        // screen gets no usable photo.
        pictureSize = 0;
        Activity living = start(new Intent(caller, LivingActivity.class).putExtra("from", "3"));
        Activity live = startNext(living);
        idle(1500);
        waitText(live, "未拍到照片");
        // 30 × 60 × 1000 + 2000 = 1,802,000 ms, just past half an hour of waiting, after which the
        // user is signed out and the login screen is opened.
        idle(30 * 60 * 1000 + 2000);
        assertEquals("长时间没有验证，自动退出登录！", toast());
        assertEquals(LoginActivity.class.getName(), next(living).getComponent().getClassName());
    }

    @Test
    public void newFacePhotoIsRegisteredFromThePersonalCentre() throws Exception {
        Activity personal = PersonalJobsTest.personalCentre();
        String before = SelrizaApp.getAppobj().getUserinfo().getFaceUrl();
        click(personal, R.id.flHeadProtrait);
        inDialog(R.id.btOther).performClick();
        Intent request = next(personal);
        assertEquals("1", request.getStringExtra("from"));
        Activity camera = start(request);
        takePhoto(camera);
        waitFinished(camera);
        // The registration camera (from "1") answers with code 18, unlike the face checks' 20.
        assertEquals(18, shadowOf(camera).getResultCode());
        handBack(personal, request, camera);
        String after = SelrizaApp.getAppobj().getUserinfo().getFaceUrl();
        assertNotEquals(before, after);
        // The new face URL is fetched from the server; a 320-pixel JPEG is well over 1000 bytes.
        try (InputStream in = new URL(after).openStream()) {
            assertTrue(in.readAllBytes().length > 1000);
        }
    }

    @Test
    public void signingTheAgreementAtLoginUploadsTheSignature() throws Exception {
        Activity login = login("lisi", "654321");
        Intent request = next(login);
        assertEquals(DrawActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(1, request.getIntExtra("type", 0));
        Activity draw = start(request);
        // Saving before any stroke must be refused with a toast and leave the pad open.
        click(draw, R.id.btn_save);
        assertEquals("您还没有签名", toast());
        sign(draw.findViewById(R.id.draw_view));
        click(draw, R.id.btn_save);
        inDialog(R.id.btn_submit).performClick();
        waitFinished(draw);
        assertEquals(100, shadowOf(draw).getResultCode());
        handBack(login, request, draw);
        assertTrue(next(login).getComponent().getClassName().endsWith("Activity"));
        // The server's own endpoint must list at least one signature for this account's ID card.
        assertTrue(ask("/mobile/get/signature?idCard=110101199202022345").getJSONArray("data").length() > 0);
    }

    @Test
    public void failedRegistrationPhotoCanBeSentForReviewAndTheReviewShowsIt() {
        Activity personal = PersonalJobsTest.personalCentre();
        click(personal, R.id.lyReview);
        Activity review = startNext(personal);
        waitFor("no review yet", () -> find(review, R.id.tvNoReview).getVisibility() == View.VISIBLE);

        personal = start(new Intent(app(), PersonalCenterActivity.class).putExtra("type", 4));
        // With 60-pixel pictures the camera still answers with 18, but isPass is false, which
        // leads the personal centre to offer "申请".
        pictureSize = 60;
        click(personal, R.id.flHeadProtrait);
        inDialog(R.id.btOther).performClick();
        Intent request = next(personal);
        Activity camera = start(request);
        takePhoto(camera);
        waitFinished(camera);
        assertEquals(18, shadowOf(camera).getResultCode());
        assertFalse(shadowOf(camera).getResultIntent().getBooleanExtra("isPass", true));
        handBack(personal, request, camera);
        tapDialog("申请");
        assertEquals("申请已提交,详见:个人中心->审核结果。", waitToast());

        click(personal, R.id.lyReview);
        Activity review2 = startNext(personal);
        // The submitted photo now appears in the review screen as pending.
        waitText(review2, "审核状态：待审核");

        personal = start(new Intent(app(), PersonalCenterActivity.class).putExtra("type", 4));
        click(personal, R.id.lyPayment);
        Activity payment = startNext(personal);
        assertEquals("缴费充值", ((TextView) find(payment, R.id.btnNavigationTitle)).getText().toString());
        assertEquals(View.VISIBLE, find(payment, R.id.lyRechargePayment).getVisibility());
    }

    /** Shows a QR code to the scan screen's camera as one NV21 preview frame. */
    static void showQr(Activity scan, String text) throws Exception {
        ScanCameraPreview preview = scan.findViewById(R.id.scp_scan);
        preview.start();
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A 10-pixel margin is left around the code. For a 640×480 preview, side is 460, so the
        // code covers x and y 10 to 469.
        int side = Math.min(size.width, size.height) - 20;
        // The UTF-8 bytes are reread as ISO-8859-1, one char per byte, so the code's byte mode
        // carries the UTF-8 bytes unchanged.
        BitMatrix m = new QRCodeWriter().encode(new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1),
                BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luminance plane followed by a half-size interleaved chroma plane;
        // 640×480 gives 307,200 + 153,600 = 460,800 bytes. Filling with 128 leaves the chroma
        // neutral.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x >= 10 && y >= 10 && x - 10 < side && y - 10 < side && m.get(x - 10, y - 10);
                // Only the luminance plane is written: 0 for dark modules, 255 for light ones.
                frame[y * size.width + x] = dark ? 0 : (byte) 255;
            }
        }
        // Decoding the frame with the app's decoder first means a failure here points at the
        // frame, not at the scan screen.
        assertEquals(text, CameraPictureAnalysis.decodeQrCode(frame, size.width, size.height));
        shadowOf(camera).invokePreviewCallback(frame);
    }

    static String qr(String idCard, int roleType, String randomData) {
        // roleType is written as a bare number and the other two as strings, e.g. qr("X", 1, "R")
        // gives {"idCard":"X","roleType":1,"randomData":"R"}.
        return "{\"idCard\":\"" + idCard + "\",\"roleType\":" + roleType + ",\"randomData\":\"" + randomData + "\"}";
    }

    @After
    public void noPosition() {
        // Keeps a position set by one test out of the next.
        System.clearProperty("baidu.location");
    }

    /** Scans the code from Home and returns the sign-in screen it opens. */
    static Activity scanned(String randomData) throws Exception {
        Activity home = HomeJobsTest.home();
        click(home, R.id.iv_navigation_scan);
        Activity scan = startNext(home);
        // Encodes the first account's ID card with role 1, which the sign-in screens below accept.
        showQr(scan, qr("110101199001011234", 1, randomData));
        return startNext(scan);
    }

    /** Takes the sign-in photo on the screen the sign-in button opens, hands it back and returns that screen. */
    static Activity signWithPhoto(Activity sigin) {
        // The sign-in button gets its click listener only after the position check. The
        // away-from-site test shows it without one.
        waitFor("the position check", () -> find(sigin, R.id.img_sign_in).hasOnClickListeners());
        click(sigin, R.id.img_sign_in);
        Intent request = next(sigin);
        Activity camera = start(request);
        // The sign-in screen chooses the kind of photo screen. A liveness screen opens a screen of
        // its own and is given 1.5 s; the camera screen needs takePhoto.
        if (camera instanceof LivingSignActivity) {
            startNext(camera);
            idle(1500);
        } else {
            takePhoto(camera);
        }
        waitFinished(camera);
        assertEquals(18, shadowOf(camera).getResultCode());
        handBack(sigin, request, camera);
        // The photo screen is returned so callers can check which kind was opened.
        return camera;
    }

    @Test
    public void scanningTheSignInCodeSignsInWithAPhotoAtTheSite() throws Exception {
        // The same coordinates are used by every test that must be at the site.
        System.setProperty("baidu.location", "39.9152,116.4042");
        Activity sigin = scanned("QR-SIGNIN-1");
        waitText(sigin, "2026年度主要负责人安全培训");
        assertEquals("签到", ((TextView) find(sigin, R.id.btnNavigationTitle)).getText().toString());
        signWithPhoto(sigin);
        assertEquals("签到成功", waitToast());
        waitFinished(sigin);

        // a sign-in screen left by its back key stops its countdown
        Activity scan = start(new Intent(app(), ScanActivity.class));
        showQr(scan, qr("110101199001011234", 1, "QR-SIGNIN-1"));
        // Built through AppStart.build to keep the controller, so the screen can be paused,
        // stopped and destroyed like a real one left by its back key.
        ActivityController<? extends Activity> left = AppStart.build(next(scan));
        waitFor("the position check", () -> find(left.get(), R.id.img_sign_in).hasOnClickListeners());
        TextView countdown = (TextView) find(left.get(), R.id.tv_down_timer);
        left.get().onBackPressed();
        left.pause().stop().destroy();
        String shown = countdown.getText().toString();
        // After 1.5 s more of looper time, an unchanged text shows the countdown no longer ticks.
        NewsWebJobsTest.idle(1500);
        assertEquals(shown, countdown.getText().toString());
    }

    @Test
    public void signOutConfirmsUnfinishedTimeAndSpotCheckUsesLiveness() throws Exception {
        System.setProperty("baidu.location", "39.9152,116.4042");
        Activity out = scanned("QR-SIGNOUT-1");
        waitFor("the confirmation", () -> dialogText().contains("已完成120分钟，剩余360分钟未学习,确认签退？"));
        // Until the confirmation is accepted, the button has no click listener.
        assertFalse(find(out, R.id.img_sign_in).hasOnClickListeners());
        tapDialog("确定");
        // Sign-out uses the camera screen, while the spot check below uses the liveness screen.
        assertTrue(signWithPhoto(out) instanceof CameraSignActivty);
        assertEquals("签退成功", waitToast());

        Activity scan = start(new Intent(app(), ScanActivity.class));
        showQr(scan, qr("110101199001011234", 1, "QR-SPOT-1"));
        Activity spot = startNext(scan);
        waitText(spot, "抽验");
        waitText(spot, "2026年度主要负责人安全培训");
        assertTrue(signWithPhoto(spot) instanceof LivingSignActivity);
        waitFor("the spot check's answer", () -> "抽查成功".equals(toast()));
    }

    @Test
    public void signInIsRefusedForStaleOrForeignCodesAndAwayFromTheSite() throws Exception {
        // This is off the site coordinates used by the other sign-in tests, so the position check
        // must fail.
        System.setProperty("baidu.location", "40.0000,116.5000");
        Activity home = HomeJobsTest.home();
        click(home, R.id.iv_navigation_scan);
        Activity scan = startNext(home);
        showQr(scan, qr("110101199001011234", 1, "QR-EXPIRED"));
        waitFor("the refusal", () -> dialogText().contains("二维码信息已超时失效！"));
        tapDialog("重新扫描");
        // A code with the second account's ID card and role 2 is refused as a mismatch for the
        // account logged in.
        showQr(scan, qr("110101199202022345", 2, "QR-SIGNIN-1"));
        waitFor("the refusal", () -> dialogText().contains("身份不匹配！"));

        // A fresh scan screen with a valid code gets past the code checks, so only the position
        // refusal is left to show.
        Activity scan2 = start(new Intent(app(), ScanActivity.class));
        showQr(scan2, qr("110101199001011234", 1, "QR-SIGNIN-1"));
        Activity sigin = startNext(scan2);
        waitText(sigin, "提示：您的位置已偏移，请重新定位");
        assertFalse(find(sigin, R.id.img_sign_in).hasOnClickListeners());
    }

    @Test
    public void rechargeAgreementIsSignedBeforeTheFirstTopUp() throws Exception {
        Activity home = HomeJobsTest.home();
        tap(home, "话费充值");
        Activity sign = startNext(home);
        assertEquals(RechargeSignActivity.class, sign.getClass());
        sign(sign.findViewById(R.id.draw_view));
        // The first save, with the agreement box unticked, brings up the agreement dialog; "同意"
        // ticks the box.
        click(sign, R.id.btn_save);
        tapDialog("同意");
        assertTrue(((CheckBox) find(sign, R.id.cb_agree_protocol)).isChecked());
        click(sign, R.id.btn_save);
        inDialog(R.id.btn_submit).performClick();
        assertEquals(RechargeActivity.class.getName(), next(sign).getComponent().getClassName());
        // The server must hold a signature for this ID card whose useType is 1.
        assertTrue(ask("/mobile/get/signature?idCard=110101199001011234").getJSONArray("data").toString().contains("\"useType\":1"));
    }

    @Test
    public void changedSignatureIsListedUnderMySignatures() {
        Activity home = HomeJobsTest.home();
        tap(home, "我的");
        Activity mine = startNext(home);
        click(mine, R.id.ll_mine_data);
        Activity personal = startNext(mine);
        click(personal, R.id.ly_change_draw);
        Intent request = next(personal);
        // Type 2 marks a changed signature, unlike the login agreement's type 1.
        assertEquals(2, request.getIntExtra("type", 0));
        Activity draw = start(request);
        sign(draw.findViewById(R.id.draw_view));
        click(draw, R.id.btn_save);
        inDialog(R.id.btn_submit).performClick();
        waitFinished(draw);

        click(mine, R.id.ll_mine_sign_record);
        Activity signs = startNext(mine);
        // The new signature must be listed among the account's signatures under "教育培训".
        waitText(signs, "教育培训");
    }
}
