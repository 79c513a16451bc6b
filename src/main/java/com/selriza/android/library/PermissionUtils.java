/*
 * Requests runtime permissions and reports the outcome to one OnPermissionListener.
 * requestPermissions either answers at once or stores the listener under its requestCode.
 * onRequestPermissionsResult, which the host Activity must forward its system result to, looks up
 * that listener, removes it and calls granted or denied.
 */
package com.selriza.android.library;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已全部授予时直接回调，否则向系统申请，结果经 BaseActivity.onRequestPermissionsResult 转回。
 * context 不是 Activity 时无法申请，缺权限即回调 onPermissionDenied。
 */
public class PermissionUtils {
	/**
	 * Pending listeners keyed by requestCode. A second request with the same code before the first
	 * result arrives replaces the earlier listener.
	 */
	private static final SparseArray<OnPermissionListener> listeners = new SparseArray<OnPermissionListener>();

	public interface OnPermissionListener {
		void onPermissionGranted();

		void onPermissionDenied();
	}

	public static void requestPermissions(Context context, int requestCode, String[] permissions,
	                                      OnPermissionListener listener) {
		List<String> missing = new ArrayList<String>();
		// Below API 23 nothing is checked, so missing stays empty and the listener is told granted
		// immediately.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : permissions) {
				if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					missing.add(permission);
				}
			}
		}
		if (missing.isEmpty()) {
			if (listener != null) listener.onPermissionGranted();
			return;
		}
		if (!(context instanceof Activity)) {
			if (listener != null) listener.onPermissionDenied();
			return;
		}
		// Only the missing permissions are requested. A null listener is stored as null, so get
		// returns null later and the result is ignored.
		listeners.put(requestCode, listener);
		((Activity) context).requestPermissions(missing.toArray(new String[0]), requestCode);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		OnPermissionListener listener = listeners.get(requestCode);
		if (listener == null) {
			return;
		}
		listeners.remove(requestCode);
		// An empty grantResults, which the system sends when the request is interrupted, counts as
		// denied. Otherwise every entry must be PERMISSION_GRANTED.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			listener.onPermissionGranted();
		} else {
			listener.onPermissionDenied();
		}
	}
}
