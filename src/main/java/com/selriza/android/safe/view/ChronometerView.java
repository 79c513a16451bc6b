/*
 * A TextView that, while running, rewrites itself once a second with the time elapsed since mBase
 * and notifies the tick listener. updateRunning derives running from three flags: started (set by
 * start and stop), attached to a window, and window visible. Any change to running cancels or
 * reposts the single tick runnable. Because each tick recomputes from SystemClock.elapsedRealtime,
 * late ticks do not make the shown time drift.
 */
package com.selriza.android.safe.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selriza.android.safe.util.HhmmssTimeUtil;

/**
 * 学习计时器（仿 Chronometer）：start 后每秒显示自 base 起的 HH:mm:ss 并回调
 * OnChronometerTickListener，setBase 和开始计时时也各回调一次（同 Chronometer）；
 * 监听者（TimeUploadUtil）在回调里改写显示的学时。已 start 且所在窗口可见时计时（切到后台即停），
 * 控件本身隐藏不影响计时。
 */
public class ChronometerView extends TextView {

    public interface OnChronometerTickListener {
        void onChronometerTick(ChronometerView chronometerView);
    }

    private long mBase;
    private boolean mStarted;
    private boolean mAttached;
    /**
     * Counts as visible until the first visibility callback says otherwise.
     */
    private boolean mWindowVisible = true;
    private boolean mRunning;
    private OnChronometerTickListener mOnChronometerTickListener;

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                updateText(SystemClock.elapsedRealtime());
                dispatchChronometerTick();
                // Reposting itself keeps exactly one tick pending; updateRunning removes it when
                // running turns false.
                postDelayed(this, 1000);
            }
        }
    };

    public ChronometerView(Context context) {
        this(context, null);
    }

    public ChronometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBase = SystemClock.elapsedRealtime();
    }

    /**
     * Refreshes the text and notifies the listener even when stopped. base is an elapsedRealtime
     * value, e.g. elapsedRealtime() - 90000 shows 90 seconds.
     */
    public void setBase(long base) {
        mBase = base;
        updateText(SystemClock.elapsedRealtime());
        dispatchChronometerTick();
    }

    public long getBase() {
        return mBase;
    }

    /**
     * Returns the effective state, which can be false after start while the view is detached or
     * its window is in the background.
     */
    public boolean getmRunning() {
        return mRunning;
    }

    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        mOnChronometerTickListener = listener;
    }

    public OnChronometerTickListener getOnChronometerTickListener() {
        return mOnChronometerTickListener;
    }

    public void start() {
        mStarted = true;
        updateRunning();
    }

    public void stop() {
        mStarted = false;
        updateRunning();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mWindowVisible = visibility == VISIBLE;
        updateRunning();
    }

    private void updateText(long now) {
        // Whole seconds since base, truncated; a base in the future gives a negative value, which
        // is clamped to 0 below.
        long seconds = (now - mBase) / 1000;
        setText(HhmmssTimeUtil.FormatMiss((int) Math.max(seconds, 0)));
    }

    private void updateRunning() {
        boolean running = mStarted && mAttached && mWindowVisible;
        if (running != mRunning) {
            mRunning = running;
            // Removing the pending tick first keeps a restart from leaving two runnables posted.
            removeCallbacks(mTickRunnable);
            if (running) {
                updateText(SystemClock.elapsedRealtime());
                dispatchChronometerTick();
                postDelayed(mTickRunnable, 1000);
            }
        }
    }

    void dispatchChronometerTick() {
        if (mOnChronometerTickListener != null) {
            mOnChronometerTickListener.onChronometerTick(this);
        }
    }
}
