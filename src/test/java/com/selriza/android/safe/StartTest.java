/*
 * Runs both launch checks under Robolectric against one server, started before the first test and
 * stopped after the last.
 */
package com.selriza.android.safe;

import static org.junit.Assert.assertEquals;

import com.selriza.android.safe.activity.GuidePageActivity;
import com.selriza.android.safe.activity.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher's two routes: the guide on the first run, the login screen after it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    @Test
    public void firstRunShowsTheGuide() {
        // The check compares exact classes, so a subclass of the guide screen would fail it.
        assertEquals(GuidePageActivity.class, AppStart.launch(true).getClass());
    }

    @Test
    public void laterRunsShowTheLogin() {
        assertEquals(LoginActivity.class, AppStart.launch(false).getClass());
    }
}
