/*
 * Drives the app's launch under Robolectric against a local replacement server, which the
 * class-wide setup starts and points the app at and the teardown stops. launch stores the
 * first-run flag, grants every permission the app requests, builds the launcher from the package's
 * launch intent, then advances the main looper until the launcher opens another activity, and
 * builds that one. build and start turn an intent into a created and resumed activity.
 * visibleTexts collects the texts of visible views so a screen can be checked or printed. Other
 * test classes reuse server, start, build and visibleTexts.
 */
package com.selriza.android.safe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ReplacementServer;

/**
 * The app's start under Robolectric: the replacement server on 127.0.0.1, the app's hosts pointed at it,
 * SelrizaApp made from the manifest, the launcher started by its MAIN/LAUNCHER intent, then the next screen.
 * Run: mvn -q test -Dtest=AppStart -DfirstRun=true|false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Shared by the whole class and read by other classes to reach the server's URL; it is only
     * valid between startServer and stopServer.
     */
    static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        server = ReplacementServer.start();
        server.pointApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() {
        // Boolean.parseBoolean gives true only for "true" in any case, so -DfirstRun=yes runs as
        // false; a missing property means true.
        Activity screen = launch(Boolean.parseBoolean(System.getProperty("firstRun", "true")));
        System.out.println(screen.getClass().getSimpleName() + ": " + visibleTexts(screen.getWindow().getDecorView()));
    }

    /** Starts the launcher and returns the screen it opens. */
    @SuppressWarnings("unchecked")
    static Activity launch(boolean firstRun) {
        Context app = RuntimeEnvironment.getApplication();
        // Stored before the launcher is built, so the flag is in place when the launcher starts.
        SelrizaSave.saveIsFirst(app, firstRun);
        grantPermissions(app);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = build(launcher);
        Activity splash = controller.get();
        Intent next = null;
        // Each round advances the looper 100 ms of virtual time and, when nothing has started yet,
        // sleeps 50 ms of real time so background work such as server answers can finish. Because
        // a round takes at least 50 ms, the 20 s limit allows at most about 400 rounds.
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                sleep();
            }
        }
        if (next == null) {
            throw new AssertionError("the launcher opened no screen");
        }
        // Only a launcher that finished itself is taken down; one that stays open is left as it
        // is.
        if (splash.isFinishing()) {
            controller.pause().stop().destroy();
        }
        return start(next);
    }

    static Activity start(Intent intent) {
        return build(intent).get();
    }

    /** As on a device where the user has allowed what the app asks for. */
    static void grantPermissions(Context app) {
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ActivityController<? extends Activity> build(Intent intent) {
        try {
            // The class comes from the intent's explicit component, so an intent without one
            // cannot be built here; an unknown class name fails the test.
            Class<? extends Activity> type = (Class) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            // Runs what the screen posted while it was being set up, so the caller gets it
            // settled.
            shadowOf(Looper.getMainLooper()).idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view drops its whole subtree; empty texts are skipped, and texts come
        // in depth-first order.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that Thread.sleep cleared.
            Thread.currentThread().interrupt();
        }
    }
}
