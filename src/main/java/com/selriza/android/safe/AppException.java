/*
 * Crash handler: when an uncaught exception reaches it, it logs the exception, appends a
 * timestamped entry (thread name plus stack trace) to crash.log in the app's files directory, then
 * passes the same exception on to the default handler that was current when the object was built.
 * Building the object captures that default, so it must be created before it replaces that
 * default.
 */
package com.selriza.android.safe;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常处理：把崩溃信息写入 files/crash.log，再交给系统原来的处理器
 */
public class AppException implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "AppException";
    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private AppException(Context context) {
        // Prefers the application context so a crash handler that may outlive any screen does not
        // hold an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Captured once at construction; this is the handler that was in place before this object,
        // which is the one chained to after logging.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static AppException getAppExceptionHandler(Context context) {
        return new AppException(context);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        // The second FileWriter argument (true) opens in append mode, so each crash adds to the
        // log instead of replacing it; try-with-resources closes the writer even when writing
        // fails.
        try (PrintWriter pw = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
            pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + thread.getName());
            ex.printStackTrace(pw);
        } catch (Exception e) {
            // A failed write is only logged, so the previous handler below still runs.
            Log.e(TAG, "save crash log failed", e);
        }
        // Skipped when there was no previous default or when it is this object, which would call
        // itself forever.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
