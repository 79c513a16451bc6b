/*
 * Handles push broadcasts from the JPush library: it logs registration and connection events,
 * keeps the launcher badge count, posts its own notification for custom messages and routes a
 * tapped notification to a screen. getNoticeMsg fills the instance fields from the broadcast
 * extras, and toMsgDetail builds the target Intent from them, so it must run after getNoticeMsg
 * within the same broadcast. For a tap, the app counts as alive when any running service shares
 * its uid; otherwise the launch intent of the package is started instead of the detail screen.
 */
package com.selriza.android.safe.dao;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import cn.jpush.android.api.JPushInterface;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.StringUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.activity.JobMessageDetailActivity;
import com.selriza.android.safe.activity.JobWebviewActivity;
import com.selriza.android.safe.activity.WebViewActivity;
import com.selriza.android.safe.constant.AppConstant;
import com.selriza.android.safe.util.AppShortCutUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义极光推送广播.
 */

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	/**
	 * Parsed message state, written by getNoticeMsg and read by toMsgDetail and processCustomMsg;
	 * title keeps its default unless the extra carries type 2.
	 */
	private String url="";
	private String title="站内消息";
	private String productCode="";
	private String notifiTitle="";
	private String content="";
	private String toPath="";
	/**
	 * Working copy of the badge number, loaded from SelrizaSave and raised by one for each
	 * received message or notification before being shown.
	 */
	public int badgeCount = 0;

	@RequiresApi(api = 16)
	@Override
	public void onReceive(Context context, Intent intent) {
		// Exceptions, including the one from calling getString on a null bundle, are caught and
		// logged below instead of leaving onReceive.
		try {
			Bundle bundle = intent.getExtras();
			Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle)
					+ ",isProcessRunning"+MyReceiver.isProcessRunning(context, MyReceiver.getPackageUid(context,"com.selriza.android.safe")));
			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
				String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
				// Parsing comes first so processCustomMsg builds its notification from this
				// message's fields.
				getNoticeMsg(context, bundle);
				Log.i(TAG, ",isForeground="+MyReceiver.isForeground(context.getApplicationContext()));
				// For example a stored count of 3 puts 4 on the launcher icon.
				badgeCount = SelrizaSave.getBadgeCount(context);
				badgeCount = badgeCount + 1;
				AppShortCutUtil.setCount(badgeCount, context);
				processCustomMsg(context);
			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
				badgeCount = SelrizaSave.getBadgeCount(context);
				badgeCount = badgeCount + 1;
				AppShortCutUtil.setCount(badgeCount, context);
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户点击打开了通知--" + bundle.toString());
				// Opening a notification resets the badge to zero.
				AppShortCutUtil.setCount(0, context);
				getNoticeMsg(context, bundle);
				JPushInterface.clearAllNotifications(context.getApplicationContext());
				// Running state is checked by the uid of AppConstant.PACKAGE; the -1 that
				// getPackageUid returns on lookup failure matches no service, so that case falls
				// through to a fresh launch.
				if (MyReceiver.isProcessRunning(context, MyReceiver.getPackageUid(context,AppConstant.PACKAGE))){
					// Foreground and background cases start the same detail Intent; its NEW_TASK
					// flag lets it launch from a receiver context.
					if (MyReceiver.isForeground(context.getApplicationContext())){
						context.startActivity(toMsgDetail(context));
					}else{
						AppManager.getInstance().getActivityStack();
						Log.d(TAG, "应用后台----");
						Log.d(TAG, "堆栈不为空");
						context.startActivity(toMsgDetail(context));
					}
				}else{
					Log.d("进程被杀死", "-----");
					// With no service of the app running, the launcher intent opens the app at its
					// entry screen and the message target is not opened.
					Intent intentMain = context.getPackageManager().getLaunchIntentForPackage(AppConstant.PACKAGE);
					intentMain.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentMain);

				}
			} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
				Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
			} else {
				Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e) {
			Log.e(TAG, "[MyReceiver] onReceive error - " + intent.getAction(), e);
		}

	}



	/**
	 * 解析额外消息内容
	 */
	private void getNoticeMsg(Context context, Bundle bundle) {
		// Message text falls back from the custom-message extra to the alert text, and the title
		// from EXTRA_TITLE to the notification content title key, so both custom messages and
		// notifications fill them.
		content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		if (StringUtil.isNullOrEmpty(content)) {
			content = bundle.getString(JPushInterface.EXTRA_ALERT);
		}
		notifiTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
		if (StringUtil.isNullOrEmpty(notifiTitle)) {
			notifiTitle = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
		}
		Log.d(TAG, "notifiTitle="+notifiTitle+",content="+content);

		// Without an EXTRA_EXTRA payload the routing fields keep their current values; with url
		// still empty, toMsgDetail opens the message detail screen.
		if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
			Log.d(TAG, "This message has no Extra data");
			return;
		} else {
			try {
				JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
				url = json.optString("url");
				productCode=json.optString("productCode");
				// toPath changes only when its key exists, while url and productCode become empty
				// strings when their keys are missing.
				if(json.has("toPath")){
					toPath =json.optString("toPath");
				}
				// Type 2 switches the web page title to a fixed alternative; other types leave
				// title unchanged.
				if (json.optInt("type") == 2) {
					title = "公文公告";
				}
			} catch (Exception e) {
				// A malformed extra keeps whichever fields were assigned before the parse failed.
				Log.d(TAG, "解析异常----");
				e.printStackTrace();
			}
		}

	}

	/**
	 * Builds the Intent for a tapped message; CLEAR_TOP with NEW_TASK brings an existing target
	 * activity forward and drops those above it.
	 */
	private Intent toMsgDetail(Context context) {
		Intent mIntent = new Intent();
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
				.FLAG_ACTIVITY_NEW_TASK);
		// A url starting with http opens a web view: for AppConstant.PROD_JOB the suffix
		// &platform=android&toPath= plus toPath is appended, extending an existing query; any
		// other product gets ?idCard= plus the stored push alias. The suffix is written into the
		// url field itself.
		if (url.startsWith("http")) {
			if(productCode.equals(AppConstant.PROD_JOB)){
				url += "&platform=android&toPath="+toPath;
				mIntent.setClass(context, JobWebviewActivity.class);
			}else{
				url += "?idCard="+SelrizaSave.getJPushAlias(context.getApplicationContext());
				mIntent.setClass(context, WebViewActivity.class);
			}
			mIntent.putExtra("title", title);
			mIntent.putExtra("weburl", url);
		} else {
			// Anything else, including an empty url, opens the detail screen with the notification
			// title and content, marked type 1.
			mIntent.setClass(context, JobMessageDetailActivity.class);
			mIntent.putExtra("title", notifiTitle);
			mIntent.putExtra("type", 1);
			mIntent.putExtra("content", content);
		}
		return mIntent;
	}

	/**
	 * 判断app是否在前台
	 *
	 * @param context
	 * @return
	 */
	public static boolean isForeground(Context context) {
		// Compares the package of the top activity in the most recent task with this app's
		// package; a null context gives false.
		if (context != null) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			String runningActivity = am.getRunningTasks(1).get(0).topActivity.getPackageName();
			return !TextUtils.isEmpty(runningActivity) && runningActivity.equals(context.getPackageName());
		}
		return false;
	}

	/**
	 * Returns the uid assigned to the package, or -1 when the lookup throws or yields null.
	 */
	public static int getPackageUid(Context context, String packageName) {
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName,
					0);
			if (applicationInfo != null) {
				return applicationInfo.uid;
			}
		} catch (Exception e) {
			return -1;
		}
		return -1;
	}



	/**
	 * Scans at most 200 running services and returns true on the first whose uid equals uid; an
	 * empty list gives false.
	 */
	public static boolean isProcessRunning(Context context, int uid) {
		ActivityManager activityManager = (ActivityManager)
				context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(200);
		if (runningServiceInfos.size() > 0) {
			for (ActivityManager.RunningServiceInfo appProcess : runningServiceInfos) {
				if (uid == appProcess.uid) {
					return true;
				}
			}
		}
		return false;
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds a log string with one line per extra, reading the notification id as int and the
		// connection flag as boolean, and expanding the JSON extra into one line per key.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extra adds nothing to the output.
				if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();
					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Unparseable JSON is logged and skipped, keeping the lines already built.
					Log.e(TAG, "Get message extra JSON error!");
				}
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * 极光自定义推消息通知
	 *
	 * @param context
	 */
	@RequiresApi(api = 16)
	private void processCustomMsg(Context context) {
		// The app-wide NOTIFICATION_ID serves as both notification id and PendingIntent request
		// code and is raised after use, so each custom message gets its own notification, e.g. id
		// 5 is posted and the next message uses 6.
		int manager_id = SelrizaApp.getAppobj().NOTIFICATION_ID;
		NotificationManager _manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (_manager == null) {
			return;
		}
		Notification.Builder builder = new Notification.Builder(context);
		// From API 26 a notification needs a channel, so one named after the package plus .push is
		// created; creating an existing channel id again only updates it.
		if (Build.VERSION.SDK_INT >= 26) {// Android 8.0 及以上按渠道发通知
			_manager.createNotificationChannel(new NotificationChannel(context.getPackageName() + ".push", "推送通知", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(context.getPackageName() + ".push");
		}
		builder.setSmallIcon(R.drawable.ic_launcher);
		// An empty title falls back to a fixed app title.
		if(StringUtil.isNullOrEmpty(notifiTitle)){
			notifiTitle="安途帮";
		}
		builder.setContentTitle(notifiTitle);
		builder.setContentText(content);
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setAutoCancel(true);
		Log.i(TAG, "title="+title+",content="+content+",url="+url);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code, so
		// the tap carries this message's Intent.
		PendingIntent contentIntent = PendingIntent.getActivities(context, manager_id,
				new Intent[]{toMsgDetail(context)}, PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(contentIntent);
		SelrizaApp.getAppobj().NOTIFICATION_ID = SelrizaApp.getAppobj().NOTIFICATION_ID + 1;
		_manager.notify(manager_id, builder.build());
	}

}
