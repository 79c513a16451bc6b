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

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/** Shared steps of the study and exam job tests: the replacement server, the login, waiting for screens. */
public abstract class StudyBase {
    static ReplacementServer server;

    /** A fresh server (store from the seed) for each test. */
    @Before
    public void startServer() throws Exception {
        server = ReplacementServer.start();
        server.pointApp();
    }

    @org.junit.After
    public void stopServer() {
        server.stop();
    }

    /** Sets one value of the server's config for this test only (the store is fresh per test). */
    static void config(String key, int value) throws Exception {
        java.lang.reflect.Field db = ReplacementServer.class.getDeclaredField("db");
        db.setAccessible(true);
        ((com.google.gson.JsonObject) db.get(server)).getAsJsonObject("config").addProperty(key, value);
    }

    /** The private half of the key pair whose public half the replacement server holds (seed rsaPublicKey). */
    static final String APP_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAK6QF07wuGtWINu54N7cN6NJxv60KbKW3iApioFFE6bZ+YUrayzmb3Dc6HJC8gch2WMalw00PJCi0oYh2Y6Pkm3kirFiOR1mu4kQdU7NM1ponwED/OHJCN3gaRtGaBBGxz7c4dr+uEmtQ0A0Uzyji0DSv+LHRXEmGuT/x0UeQZgPAgMBAAECgYBDgMbyqNW39CtqrJuPsrr1Mu93yTWisQKej1HXIV4zFHGQFLUyPL31eAePP+IV7foBf+PPoFaXW89rPSXDIjPuFWVPrOhqliYs5Qa3CSpYTqO1yKRRfLbfiEFek0W4xDfRbccLCr/zKY1a1VUMt/fHWbEa0FqmZxscLpIoODMVAQJBANwMFum4mCqy2oEyuskjr+XagpxkV6rGBpWjqPIkCEdw/4kZotXBxmuGQO07QnmX5Zo/9cCO75JpdcppvAHRDo8CQQDLFYcf0iKEkH6v3xGOsGeuF6JaHpqnZOkZfMyJ0ga+1WCODWfe/YtQCWFQppk12ur1gKh+XpiXJIG6QY6Kw56BAkA9RdyHflBY626utTqP0bEkNwFRnRtQQU4KEwVzT5dClXOCcLIIBapDvKGNrYeoJiTYG+FJmkOZqGYVU/X3J4h/AkBXaPywBZI13LuqlyjHccYueJ24jFOkmRp7jeu7plqg6NaWTc7Xe+nqmR75x7tKIt/eq3HacnzbESuFL5Jax7gBAkEA0ZKbfkLfoYdMjSjZ5AuP+jvZ+mbYOPZcMIotdd8r8huu7b+C1BMMLPXOzpjJC/4+yRxowZ+A+t8O/qdgTNbakw==";

    /** Grants the manifest's permissions, gives the app its upload key, drops the previous test's database helper. */
    @Before
    public void setUpApp() throws Exception {
        screens.clear();
        com.selriza.android.library.AppManager.getInstance().getActivityStack().clear(); // the screens of the test before
        startedWith.clear();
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

    static final int[] OPTIONS = {R.id.llOption01, R.id.llOption02, R.id.llOption03, R.id.llOption04, R.id.llOption05, R.id.llOption06};

    /** The question on screen: its view and its row of edu_train_exercise (item_keys, type). */
    static View question(Activity a, String[] keyAndType) {
        List<View> titles = new ArrayList<>();
        collect(a.getWindow().getDecorView(), R.id.tvTitle, titles);
        for (View t : titles) {
            if (t.isShown() && t.getGlobalVisibleRect(new android.graphics.Rect())) {
                String title = ((TextView) t).getText().toString().replaceFirst("^.*?\\d+\\. ", "");
                try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                        a.getDatabasePath("selriza_safe.db").getPath(), null, 0);
                     android.database.Cursor c = db.rawQuery("select item_keys, type from edu_train_exercise where title=?",
                             new String[] {title})) {
                    c.moveToFirst();
                    keyAndType[0] = c.getString(0);
                    keyAndType[1] = c.getString(1);
                }
                View item = t;
                while (item.findViewById(R.id.llOption01) == null) {
                    item = (View) item.getParent();
                }
                return item;
            }
        }
        throw new AssertionError("no question shown in " + a.getClass().getSimpleName());
    }

    /** Answers the question on screen, rightly or wrongly; returns the answer's letters. */
    static String answer(Activity a, boolean right) {
        String[] kt = new String[2];
        View q = question(a, kt);
        String letters = right ? kt[0] : kt[0].contains("A") ? "B" : "A";
        for (String l : letters.split(",")) {
            q.findViewById(OPTIONS[l.trim().charAt(0) - 'A']).performClick();
        }
        if ("2".equals(kt[1])) {
            q.findViewById(R.id.btnEnsure).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return letters;
    }

    static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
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

    static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> screens = new java.util.HashMap<>();

    static final java.util.Map<Activity, Intent> startedWith = new java.util.HashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T extends Activity> T start(Intent intent) {
        try {
            Class type = Class.forName(intent.getComponent().getClassName());
            org.robolectric.android.controller.ActivityController<?> c = Robolectric.buildActivity(type, intent).setup();
            screens.put((Activity) c.get(), c);
            shadowOf(Looper.getMainLooper()).idle();
            return (T) c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Goes on to the screen that this one starts, as Android does: this one pauses, the next starts, this one stops. */
    static <T extends Activity> T go(Activity from) {
        Intent intent = next(from);
        screens.get(from).pause();
        T to = start(intent);
        startedWith.put(to, intent);
        screens.get(from).stop();
        return to;
    }

    /** Comes back from a finished screen to the one below it, handing on its result. */
    static void back(Activity from, Activity to) {
        if (!from.isFinishing()) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not close");
        }
        screens.get(from).pause();
        shadowOf(to).receiveResult(startedWith.get(from), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        screens.get(to).restart().resume();
        screens.get(from).stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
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
        return go(a);
    }

    /** Waits for the view with that id to show in the screen, then taps it. */
    static void click(Activity a, int id) {
        View[] v = new View[1];
        waitFor("view " + a.getResources().getResourceEntryName(id), () -> (v[0] = shown(a, id)) != null);
        v[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with that id that the user sees (not one on a page beside the shown one). */
    static View shown(Activity a, int id) {
        List<View> all = new ArrayList<>();
        collect(a.getWindow().getDecorView(), id, all);
        for (View v : all) {
            if (v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) {
                return v;
            }
        }
        for (View v : all) {
            if (v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** Plays the camera's part in a face check: the photo is taken, and the screen uploads it and closes. */
    static void takePhoto(Activity camera) throws Exception {
        Object preview = field(camera, "cameraPreview");
        java.lang.reflect.Field f = preview.getClass().getDeclaredField("pictureCallback");
        f.setAccessible(true);
        Object callback = f.get(preview);
        f.getType().getMethod("onPictureTakenResult", android.graphics.Bitmap.class).invoke(callback,
                android.graphics.Bitmap.createBitmap(120, 160, android.graphics.Bitmap.Config.ARGB_8888));
        waitFor("the face check's answer", camera::isFinishing);
    }

    /** Taps the shown text as a user does: the list row or the clickable view that holds it. */
    static void tap(Activity a, String text) {
        waitText(a, text);
        List<View> found = new ArrayList<>();
        withText(a.getWindow().getDecorView(), text, found);
        for (View v = found.get(0); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                break;
            }
            if (v.getParent() instanceof androidx.recyclerview.widget.RecyclerView) {// rows that listen to touches
                View list = (View) v.getParent();
                float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
                long t = android.os.SystemClock.uptimeMillis();
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void withText(View v, String text, List<View> out) {
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                withText(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    /** The texts of the dialog on top. */
    static List<String> dialog() {
        android.app.Dialog d = shownDialog();
        return d == null ? new ArrayList<>() : texts(d.getWindow().getDecorView());
    }

    static android.app.Dialog shownDialog() {
        List<android.app.Dialog> all = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).isShowing() && all.get(i).findViewById(R.id.btnOk) != null) {
                return all.get(i);
            }
        }
        return null;
    }

    /** Taps a button of the dialog on top. */
    static void dialogTap(int id) {
        shownDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitText(Activity a, String text) {
        try {
            waitFor("\"" + text + "\"", () -> texts(a).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in " + a.getClass().getSimpleName() + " " + texts(a));
        }
    }

    static List<String> texts(View view) {
        return AppStart.visibleTexts(view);
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
