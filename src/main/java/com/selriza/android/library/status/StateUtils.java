/*
 * Static helpers for an Activity's status bar: fitting the content root around it, making it
 * transparent, switching its icons to dark, setting its colour and reading its height. The calls
 * that need newer platforms check the API level first and otherwise do nothing or return false.
 */
package com.selriza.android.library.status;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明（内容延伸到状态栏下）、浅色状态栏（深色文字）、颜色、高度
 */
public class StateUtils {

	/** 设置内容根布局是否为状态栏留出空间 */
	public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The first child of android.R.id.content is the layout given to setContentView.
		View root = content == null ? null : content.getChildAt(0);
		if (root != null) {
			root.setFitsSystemWindows(fitSystemWindows);
		}
	}

	/** 状态栏透明，布局延伸到状态栏下 */
	public static void transparencyBar(Activity activity) {
		// On API 21 and above, this clears the translucent flag, lets content lay out under the
		// bar and draws the bar itself in transparent. API 19-20 fall back to the translucent
		// flag, and older versions are left untouched.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			View decor = window.getDecorView();
			// Existing system UI flags are kept by OR-ing the new ones in.
			decor.setSystemUiVisibility(decor.getSystemUiVisibility()
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * dark 为 true 时状态栏文字为深色（浅色状态栏），false 为浅色文字。
	 * 系统不支持（低于 6.0）时返回 false。
	 */
	public static boolean setLightStatusBar(Activity activity, boolean dark) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return false;
		}
		View decor = activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		// Only the light-status-bar bit changes; every other system UI flag is kept.
		decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
				: flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		return true;
	}

	public static void setStatusBarColor(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// No effect below API 21. The colour shows only when the window draws system bar
			// backgrounds, which transparencyBar sets.
			activity.getWindow().setStatusBarColor(color);
		}
	}

	/** 状态栏高度（px） */
	public static int getStatusBarHeight(Context context) {
		// Reads the platform's status_bar_height dimension, or returns 0 if that resource is
		// missing. This is the standard height, not a measurement of the current window.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
