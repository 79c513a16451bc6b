/*
 * Keeps one static stack of live activities, shared by the whole process, and finishes them
 * singly, by class or all at once. addActivity skips null and repeated entries. Every finish path
 * removes entries from the stack before calling finish on them.
 */
package com.selriza.android.library;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理：BaseActivity.onCreate 登记，finish 时移除
 */
public class AppManager {
	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private static final AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getInstance() {
		return instance;
	}

	public Stack<Activity> getActivityStack() {
		return activityStack;
	}

	public void addActivity(Activity activity) {
		// contains compares with equals, so the same activity is held only once.
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/** 当前（最后登记的）Activity，栈空时为 null */
	public Activity getCurrentActivity() {
		return getCurrentActivity_();
	}

	public static Activity getCurrentActivity_() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/** 结束当前 Activity */
	public void finishActivity() {
		finishActivity(getCurrentActivity_());
	}

	/** 移出栈并结束；只结束还在栈中且未在结束的，故 BaseActivity.finish 回调到这里不会重入 */
	public void finishActivity(Activity activity) {
		if (activity != null && activityStack.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/** 结束该类的所有 Activity */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy because finishActivity removes entries from the stack during the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public static boolean isActivityExist(Class<?> cls) {
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				return true;
			}
		}
		return false;
	}

	public void finishAllActivity() {
		List<Activity> all = new ArrayList<Activity>(activityStack);
		// The stack is cleared before finishing, so a finish that calls back into finishActivity
		// finds nothing left to remove.
		activityStack.clear();
		for (Activity activity : all) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 退出应用：结束所有 Activity */
	public void AppExit(Context context) {
		finishAllActivity();
	}
}
