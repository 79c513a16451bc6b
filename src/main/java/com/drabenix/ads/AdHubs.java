/*
 * Entry point that initializes the shared AdConfig singleton with an app id, and optionally a
 * custom domain or a custom controller. Each init variant first checks that it is running in the
 * app's main process, so calls from any other process do nothing. The controller given to the
 * three-argument init is kept in a static field and read back through getCustomController.
 */
package com.drabenix.ads;

import android.Manifest.permission;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

import com.drabenix.ads.dispense.AdConfig;

import java.util.List;

public class AdHubs {

    @RequiresPermission(permission.INTERNET)
    public static void init(Context context, String appId) {
        if (isMainProcess(context)) {
            AdConfig.getInstance().init(context, appId);
        }
    }

    @RequiresPermission(permission.INTERNET)
    public static void initWithDomain(Context context, String appId, String domain) {
        if (isMainProcess(context)) {
            // A null or empty domain falls back to the plain init, so setDomain is not called at
            // all.
            if (!TextUtils.isEmpty(domain)) {
                AdConfig.getInstance().setDomain(domain).init(context, appId);
            } else {
                AdConfig.getInstance().init(context, appId);
            }
        }
    }

    /**
     * Null until the three-argument init runs in the main process; the other init methods never
     * set or clear it.
     */
    private static DrabenixCustomController customController;

    @RequiresPermission(permission.INTERNET)
    public static void init(Context context, String appId, DrabenixCustomController customController) {
        if (isMainProcess(context)) {
            AdHubs.customController = customController;
            AdConfig.getInstance().init(context, appId);
        }
    }

    public static DrabenixCustomController getCustomController() {
        return customController;
    }

    /**
     * Finds the running-process entry whose pid equals this process and returns true only when
     * that entry's name equals the package name, which is the default name of the main process.
     * Example: a process named after the package plus ":push" yields false.
     */
    private static boolean isMainProcess(Context context) {
        boolean processFlag = false;
        try {
            int pid = Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (null != mActivityManager) {
                List<ActivityManager.RunningAppProcessInfo> runningActivityProcess = mActivityManager.getRunningAppProcesses();
                if (null != runningActivityProcess && runningActivityProcess.size() > 0) {
                    for (int i = 0; i < runningActivityProcess.size(); i++) {
                        if (runningActivityProcess.get(i).pid == pid) {
                            processFlag = context.getApplicationInfo().packageName.equals(runningActivityProcess.get(i).processName);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A missing ActivityManager, an empty process list, no matching pid or an exception
            // all leave the result false, which skips initialization.
            e.printStackTrace();
        }
        return processFlag;
    }
}
