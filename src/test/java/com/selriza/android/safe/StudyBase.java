package com.selriza.android.safe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selriza.android.safe.activity.LoginActivity;
import com.selriza.android.safe.dao.db.DBHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/** Shared steps of the study and exam job tests: the replacement server, the login, waiting for screens. */
public abstract class StudyBase {
    static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ReplacementServer.start();
        server.pointApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The private half of the key pair whose public half the replacement server holds (seed rsaPublicKey). */
    static final String APP_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAK6QF07wuGtWINu54N7cN6NJxv60KbKW3iApioFFE6bZ+YUrayzmb3Dc6HJC8gch2WMalw00PJCi0oYh2Y6Pkm3kirFiOR1mu4kQdU7NM1ponwED/OHJCN3gaRtGaBBGxz7c4dr+uEmtQ0A0Uzyji0DSv+LHRXEmGuT/x0UeQZgPAgMBAAECgYBDgMbyqNW39CtqrJuPsrr1Mu93yTWisQKej1HXIV4zFHGQFLUyPL31eAePP+IV7foBf+PPoFaXW89rPSXDIjPuFWVPrOhqliYs5Qa3CSpYTqO1yKRRfLbfiEFek0W4xDfRbccLCr/zKY1a1VUMt/fHWbEa0FqmZxscLpIoODMVAQJBANwMFum4mCqy2oEyuskjr+XagpxkV6rGBpWjqPIkCEdw/4kZotXBxmuGQO07QnmX5Zo/9cCO75JpdcppvAHRDo8CQQDLFYcf0iKEkH6v3xGOsGeuF6JaHpqnZOkZfMyJ0ga+1WCODWfe/YtQCWFQppk12ur1gKh+XpiXJIG6QY6Kw56BAkA9RdyHflBY626utTqP0bEkNwFRnRtQQU4KEwVzT5dClXOCcLIIBapDvKGNrYeoJiTYG+FJmkOZqGYVU/X3J4h/AkBXaPywBZI13LuqlyjHccYueJ24jFOkmRp7jeu7plqg6NaWTc7Xe+nqmR75x7tKIt/eq3HacnzbESuFL5Jax7gBAkEA0ZKbfkLfoYdMjSjZ5AuP+jvZ+mbYOPZcMIotdd8r8huu7b+C1BMMLPXOzpjJC/4+yRxowZ+A+t8O/qdgTNbakw==";

    /** Grants the manifest's permissions, gives the app its upload key, drops the previous test's database helper. */
    @Before
    public void setUpApp() throws Exception {
        if (new java.io.File("/tmp/h14.showlog").exists()) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("rsa", 0).edit().putString("privateKey", APP_PRIVATE_KEY).commit();
        // every video plays for two minutes
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(120000, 500));
        java.lang.reflect.Field helper = DBHelper.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Idles the main looper until the condition holds (bounded, lets the HTTP threads answer). */
    static void waitFor(String what, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's clock run on by that many seconds (timers, players), answering HTTP calls as they come. */
    static void runFor(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        waitFor("the last answers", () -> true);
    }

    /** Robolectric never makes the surfaces of SurfaceViews: tells their callbacks that the surface is there. */
    static void showSurfaces(View view) {
        if (view instanceof android.view.SurfaceView) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                    shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
                c.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Plays the media framework's part for a video screen: its surface appears and the video's size becomes known
     * (Robolectric's player reports neither), before the player has prepared.
     */
    static void videoShows(Activity a) throws Exception {
        showSurfaces(a.getWindow().getDecorView());
        Object util = field(a, "theoryPlayUtil");
        ((android.media.MediaPlayer.OnVideoSizeChangedListener) util).onVideoSizeChanged(
                (android.media.MediaPlayer) field(util, "player"), 640, 360);
    }

    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The next screen the activity starts. */
    static Intent next(Activity a) {
        Intent[] next = new Intent[1];
        waitFor("a screen started by " + a.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T extends Activity> T start(Intent intent) {
        try {
            Class type = Class.forName(intent.getComponent().getClassName());
            T a = (T) Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Logs in through the login screen and returns the screen it opens. */
    static Activity login(String name, String password) {
        LoginActivity a = start(LoginActivity.class);
        ((EditText) a.findViewById(R.id.txtUsername)).setText(name);
        ((EditText) a.findViewById(R.id.txtPassword)).setText(password);
        ((CheckBox) a.findViewById(R.id.cb_agreement)).setChecked(true);
        a.findViewById(R.id.btnLogin).performClick();
        return start(next(a));
    }

    /** Waits for the view with that id to show in the screen, then taps it. */
    static void click(Activity a, int id) {
        waitFor("view " + a.getResources().getResourceEntryName(id), () -> a.findViewById(id) != null
                && a.findViewById(id).isShown());
        a.findViewById(id).performClick();
    }

    static void waitText(Activity a, String text) {
        try {
            waitFor("\"" + text + "\"", () -> texts(a).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in " + a.getClass().getSimpleName() + " " + texts(a));
        }
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
