package com.selriza.android.safe;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selriza.android.library.AppManager;
import com.selriza.android.safe.activity.LoginActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the start, account and home job tests: the replacement server, screens, waits, toasts, login. */
@Config(qualifiers = "w400dp-h4000dp") // tall enough for every row of the home list to be laid out
public abstract class AccountJobsBase {
    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    @Before
    public void agreed() {
        AppStart.server.reset();
        SelrizaSave.saveAgreement(app(), true);
        // the storage and location permissions asked for at login were granted earlier (AndPermission can't bind its bridge here)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void closeAll() {
        AppManager.getInstance().finishAllActivity();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T start(Class<T> type) {
        return type.cast(AppStart.start(new Intent(app(), type)));
    }

    static Activity start(Intent i) {
        return AppStart.start(i);
    }

    /** Idles the main looper (HTTP callbacks arrive there) until the condition holds, for at most 15 s. */
    static void waitFor(String what, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The next screen the activity starts (waiting for it). */
    static Intent next(Activity a) {
        Intent[] i = new Intent[1];
        waitFor("a screen after " + a.getClass().getSimpleName(), () -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        TextView tv = t.getView() == null ? null : t.getView().findViewById(R.id.text);
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static String waitToast() {
        waitFor("a toast", () -> toast() != null);
        return toast();
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String texts(Activity a) {
        return AppStart.visibleTexts(a.getWindow().getDecorView()).toString();
    }

    static View find(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Logs in on the login screen and returns the login screen (its next screen is waiting). */
    static LoginActivity login(String user, String pwd) {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.txtUsername, user);
        type(a, R.id.txtPassword, pwd);
        while (shadowOf(a).getNextStartedActivity() != null) {
            // screens started before this login are not its result
        }
        click(a, R.id.btnLogin);
        return a;
    }

    /** Logs zhangsan in and opens the screen the login leads to (Home). */
    static Activity loggedIn() {
        return start(next(login("zhangsan", "123456")));
    }
}
