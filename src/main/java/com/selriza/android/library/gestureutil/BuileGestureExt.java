/*
 * Builds a GestureDetector whose fling handler classifies a swipe by its dominant axis and reports
 * one GESTURE_* value to OnGestureResult. The caller must feed touch events to the returned
 * detector. A fling counts only if it covers at least 60dp and at least 100 px/s along that axis.
 */
package com.selriza.android.library.gestureutil;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 滑动手势：Buile() 得到的 GestureDetector 识别上/下/左/右滑，结果为 GESTURE_* 方向
 */
public class BuileGestureExt {
	public static final int GESTURE_UP = 0;
	public static final int GESTURE_DOWN = 1;
	/** 向左滑（下一项） */
	public static final int GESTURE_LEFT = 2;
	/** 向右滑（上一项） */
	public static final int GESTURE_RIGHT = 3;

	private static final int MIN_DISTANCE_DP = 60;
	private static final int MIN_VELOCITY = 100;

	private final Context context;
	private final OnGestureResult onGestureResult;

	public interface OnGestureResult {
		void onGestureResult(int direction);
	}

	public BuileGestureExt(Context context, OnGestureResult onGestureResult) {
		this.context = context;
		this.onGestureResult = onGestureResult;
	}

	public GestureDetector Buile() {
		// Converted to pixels once per Buile call; at density 2 the threshold is 120px.
		final float minDistance = MIN_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
		return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// e1 can be null when this detector did not see the down event of the gesture.
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				int direction;
				// Ties go to the horizontal axis. A swipe that is too short or too slow on its
				// dominant axis is rejected even if the other axis would pass.
				if (Math.abs(dx) >= Math.abs(dy)) {
					if (Math.abs(dx) < minDistance || Math.abs(velocityX) < MIN_VELOCITY) return false;
					direction = dx < 0 ? GESTURE_LEFT : GESTURE_RIGHT;
				} else {
					if (Math.abs(dy) < minDistance || Math.abs(velocityY) < MIN_VELOCITY) return false;
					direction = dy < 0 ? GESTURE_UP : GESTURE_DOWN;
				}
				// Returning true marks the fling as consumed even when no listener was given.
				if (onGestureResult != null) onGestureResult.onGestureResult(direction);
				return true;
			}
		});
	}
}
