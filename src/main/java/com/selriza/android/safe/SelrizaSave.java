/*
 * Persists app settings and cached objects in several private SharedPreferences files; each
 * accessor pair opens a file by name, writes or reads one key, and returns a default when the key
 * is absent. Most values are primitives or strings. Contents, Post and the post list are stored as
 * Gson JSON, and objects such as TibiAdParams go through Java serialization stored as Base64 text.
 * Several groups share one file, so TB_REMENBERPWD and the file named by Constant.PROJECT_HOST
 * each hold many unrelated keys, and a new key must not reuse an existing name in the same file.
 * Most writes use commit, which blocks until the disk write finishes; saveDeviceData and saveUpid
 * use apply, which returns at once and writes in the background.
 */
package com.selriza.android.safe;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;
import android.util.Log;

import com.ad.tibi.lib.http.TibiAdParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selriza.android.safe.constant.SpConstant;
import com.selriza.android.safe.entity.Contents;
import com.selriza.android.safe.entity.NamePwd;
import com.selriza.android.safe.entity.Post;
import com.selriza.android.safe.entity.PushInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 使用sharepreference
 */
public class SelrizaSave {

	/**
	 * Stores the ad parameters under the fixed key "adParams" through saveDeviceData, so the
	 * object is Java-serialized and must be Serializable; a failure is swallowed there and its
	 * boolean result is not passed on.
	 */
	public static void saveTibiAdParams(Context context, TibiAdParams adParams) {
		SelrizaSave.saveDeviceData("adParams", adParams);
	}

	/**
	 * Reads back what saveTibiAdParams stored. Gives null when nothing was saved or
	 * deserialization failed, and a ClassCastException if the key holds another type.
	 */
	public static TibiAdParams getTibiAdParams(Context context) {
		return (TibiAdParams) SelrizaSave.getDeviceData("adParams");
	}

	/**
	 * Serializes msg with ObjectOutputStream, Base64-encodes the bytes and stores the text under
	 * key in TB_AD_PARAMS. Returns false if any step throws, for example NotSerializableException
	 * when msg or one of its fields isn't Serializable. True only means apply queued the edit, not
	 * that it reached disk.
	 */
	public static <T> boolean saveDeviceData(String key, T msg) {
		try {
			// Uses the application context from SelrizaApp, so this works without a caller
			// context.
			SharedPreferences shared = SelrizaApp.getApp().getApplicationContext()
					.getSharedPreferences("TB_AD_PARAMS", Context.MODE_PRIVATE);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(msg);
			// DEFAULT flags wrap long output with line breaks; getDeviceData decodes with the same
			// flags, so the two sides must stay in step.
			String imeiBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			shared.edit().putString(key, imeiBase64).apply();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Reverses saveDeviceData: it reads the Base64 text, decodes it and deserializes the object.
	 * Returns null when the key is absent or readObject throws, for example when the stored class
	 * no longer matches. The cast to T is unchecked, so a wrong type surfaces as a
	 * ClassCastException where the caller assigns the result.
	 */
	public static <T> T getDeviceData(String key) {
		T msg = null;
		SharedPreferences shared = SelrizaApp.getApp().getApplicationContext()
				.getSharedPreferences("TB_AD_PARAMS", Context.MODE_PRIVATE);
		String productBase64 = shared.getString(key, null);
		// An absent key returns null before any decoding is attempted.
		if (productBase64 == null) {
			return null;
		}
		byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bis = new ByteArrayInputStream(base64);
		try {
			ObjectInputStream ois = new ObjectInputStream(bis);
			msg = (T) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 记住密码
	 *
	 * @return
	 */
	public static String getIsRemenberPwd(Context context) {
		// The remember-password flag is a string and reads as "" when never saved. It shares the
		// TB_REMENBERPWD file with the agreement flag and the user JSON.
		SharedPreferences sp = context.getSharedPreferences("TB_REMENBERPWD",
				Context.MODE_PRIVATE);
		String str = sp.getString("remenber", "");
		return str;
	}

	/**
	 * 保存记住密码
	 *
	 * @param context
	 * @param str
	 */
	public static void saveIsRemenberPwd(Context context, String str) {
		SharedPreferences sp = context.getSharedPreferences("TB_REMENBERPWD",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("remenber", str);
		editor.commit();
	}

	public static boolean isAgreement(Context context) {
		SharedPreferences sp = context.getSharedPreferences("TB_REMENBERPWD",
				Context.MODE_PRIVATE);
		// Defaults to false, so agreement counts as not given until saveAgreement(true) has run.
		boolean isAgree = sp.getBoolean("isAgree", false);
		return isAgree;
	}

	public static void saveAgreement(Context context, boolean isAgreement) {
		SharedPreferences sp = context.getSharedPreferences("TB_REMENBERPWD",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("isAgree", isAgreement);
		editor.commit();
	}

	/**
	 * 第一次使用App
	 *
	 * @return
	 */
	public static boolean getIsFirst(Context context) {
		SharedPreferences sp = context.getSharedPreferences("TB_ISFIRST",
				Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install reports first use until saveIsFirst(false) is
		// stored.
		return sp.getBoolean("isfirst", true);
	}

	/**
	 * 保存是否是第一次使用App
	 *
	 * @param context
	 */
	public static void saveIsFirst(Context context, boolean isFirst) {
		SharedPreferences sp = context.getSharedPreferences("TB_ISFIRST",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("isfirst", isFirst);
		editor.commit();
	}

	/**
	 * 保存用户request转成的json
	 *
	 * @param context
	 * @param str
	 */
	public static void saveUserJson(Context context, String str) {

		SharedPreferences sp = context.getSharedPreferences("TB_REMENBERPWD",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Stores the JSON text as given; getUserJson returns "" if nothing was ever saved.
		editor.putString("userjson", str);
		editor.commit();

	}

	/**
	 * 获取用户request转成的json
	 *
	 * @return
	 */
	public static String getUserJson(Context context) {
		SharedPreferences sp = context.getSharedPreferences("TB_REMENBERPWD",
				Context.MODE_PRIVATE);
		String userjson = sp.getString("userjson", "");
		return userjson;
	}

	/**
	 * 获取usernamepassword实体对象
	 *
	 * @return
	 */
	public static NamePwd getNamePwd(Context context) {

		SharedPreferences sp = context.getSharedPreferences("TB_NAMEPWD",
				Context.MODE_PRIVATE);
		// Returns a new object on each call, and missing keys become "" or 0 instead of null.
		NamePwd namePwd = new NamePwd();
		namePwd.setUsername(sp.getString("name", ""));
		namePwd.setPwd(sp.getString("pwd", ""));
		namePwd.setIdCard(sp.getString("idCard", ""));
		namePwd.setSelectId(sp.getInt("selectId", 0));

		return namePwd;
	}

	/**
	 * 保存usernamepassword实体对象
	 *
	 * @param namePwd
	 */
	public static void saveNamePwd(Context context, NamePwd namePwd) {

		SharedPreferences sp = context.getSharedPreferences("TB_NAMEPWD",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();

		// Null fields are skipped rather than cleared, so a stored name, password or ID card
		// survives a save whose matching field is null. A null namePwd commits an empty edit and
		// changes nothing.
		if (namePwd != null && namePwd.getUsername() != null) {
			editor.putString("name", namePwd.getUsername());
		}
		if (namePwd != null && namePwd.getPwd() != null) {

			editor.putString("pwd", namePwd.getPwd());
		}

		if (namePwd != null && namePwd.getIdCard() != null) {
			editor.putString("idCard", namePwd.getIdCard());
		}

		if (namePwd != null) {
			editor.putInt("selectId", namePwd.getSelectId());
		}

		editor.commit();

	}

	/**
	 * 保存用户培训登录id
	 *
	 * @param context
	 * @param id
	 */
	public static void saveUserTrainId(Context context, Long id) {

		SharedPreferences sp = context.getSharedPreferences("TB_UserTrainId",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();

		// id is unboxed for putLong, so a null Long throws NullPointerException.
		editor.putLong("userTrainId", id);

		editor.commit();
	}

	/**
	 * 获取用户培训登录id
	 *
	 * @return
	 */
	public static Long getUserTrainId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("TB_UserTrainId",
				Context.MODE_PRIVATE);
		// Returns 0 when no id has been stored.
		Long id = sp.getLong("userTrainId", 0);
		return id;

	}

	public static void saveUpid(Context context, long upid) {
		SharedPreferences sp = context.getSharedPreferences("TB_TrainIds",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong("upId", upid);
		// apply returns immediately, but a getUpid right after still sees the new value because
		// SharedPreferences updates its in-memory copy first.
		editor.apply();
	}

	/**
	 * The cast keeps only the low 32 bits, so only ids within int range read back unchanged; 0
	 * when nothing was stored.
	 */
	public static int getUpid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("TB_TrainIds",
				Context.MODE_PRIVATE);
		// saveUpid stores the value as a long
		return (int) sp.getLong("upId", 0);
	}

	//视频课程默认时间设置
	public static boolean setVideoDuration(Context context, int videoDuration) {
		SharedPreferences mySharePreferences = context.getSharedPreferences("VIDEO_DURATION",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharePreferences.edit();
		editor.putInt("videoDuration", videoDuration);

		// Returns commit's result, which is true when the value was written to disk.
		return editor.commit();
	}

	public static int getVideoDuration(Context context, int duration) {
		SharedPreferences mySharePreferences = context.getSharedPreferences("VIDEO_DURATION",
				Context.MODE_PRIVATE);
		// The caller's duration is the fallback when nothing is stored; getVideoDuration(ctx, 30)
		// returns 30 on a fresh install.
		duration = mySharePreferences.getInt("videoDuration", duration);
		return duration;
	}


	/**
	 * 百度推送
	 */
	public static void savePush(Context context, PushInfo push) {
		SharedPreferences mySharePreferences = context.getSharedPreferences(
				"BAIDU_PUSH", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharePreferences.edit();
		// push must be non-null. A null id passed to putString removes its key, which getPush then
		// reads as "".
		editor.putString("userId", push.getUserId());
		editor.putString("channelId", push.getChannelId());
		editor.commit();
	}

	public static PushInfo getPush(Context context) {
		SharedPreferences mySharePreferences = context.getSharedPreferences(
				"BAIDU_PUSH", Context.MODE_PRIVATE);
		PushInfo push = new PushInfo();
		push.setUserId(mySharePreferences.getString("userId", ""));
		push.setChannelId(mySharePreferences.getString("channelId", ""));
		return push;
	}

	public static void setProjectState(Context context, int state) {
		SharedPreferences shared = context.getSharedPreferences(Constant.PROJECT_STATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt("projectState", state);
		editor.commit();
	}

	public static int getProjectState(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_STATE, Context.MODE_PRIVATE);
		// Defaults to 1 when never set; CameraActivity starts its auto sign-out timer only in
		// state 2.
		int state = sp.getInt("projectState", 1);
		return state;
	}

	/**
	 * 保存HOST地址
	 */
	public static void setProjectHost(Context context, String host) {
		SharedPreferences shared = context.getSharedPreferences(Constant.PROJECT_HOST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("projectHost", host);
		editor.commit();
	}

	/**
	 * 获取HOST地址
	 */
	public static String getProjectHost(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, Context.MODE_PRIVATE);
		// Falls back to Constant.HOSTSERVER until a host is saved.
		String host = sp.getString("projectHost", Constant.HOSTSERVER);
		return host;
	}
	/**
	 * 保存训练时间
	 */
	public static void setTrainTime(Context context, int TrainTime) {
		// Kept in the PROJECT_HOST file next to the host; reads as 0 when never set.
		SharedPreferences shared = context.getSharedPreferences(Constant.PROJECT_HOST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt("trainTime", TrainTime);
		editor.commit();
	}
	/**
	 * 获取训练时间
	 */
	public static int getTrainTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, Context.MODE_PRIVATE);
		int time = sp.getInt("trainTime", 0);
		return time;
	}
	/**
	 * 获取培训记录id
	 */
	public static String getUserTrainLessonId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, Context.MODE_PRIVATE);
		String userTrainLessonId = sp.getString("userTrainLessonId", "");
		return userTrainLessonId;
	}

	/**
	 * 存储培训记录id
	 */
	public static void setUserTrainLessonId(Context context, String userTrainLessonId) {
		Log.i("存培训记录id", "userTrainLessonId==" + userTrainLessonId);
		SharedPreferences shared = context.getSharedPreferences(Constant.PROJECT_HOST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("userTrainLessonId", userTrainLessonId);
		editor.commit();
	}

	/**
	 * 存储Contents
	 */
	public static void setContents(Context context, Contents contents) {
		SharedPreferences shared = context.getSharedPreferences(Constant.PROJECT_HOST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		// Stored as JSON text; Gson writes "null" for a null contents.
		editor.putString("contents", new Gson().toJson(contents));
		editor.commit();
	}

	/**
	 * 获取Contents
	 */
	public static Contents getContents(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		// An unsaved key reads as "", which Gson turns into null, so callers must handle a null
		// Contents. Stored JSON that doesn't fit Contents throws JsonSyntaxException.
		Contents contents = gson.fromJson(sp.getString("contents", ""), Contents.class);
		return contents;
	}

	/**
	 * 存储人脸识别log_id
	 */
	public static void setFaceLogId(Context context, String faceLogId) {
		SharedPreferences shared = context.getSharedPreferences(Constant.PROJECT_HOST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("faceLogId", faceLogId);
		editor.commit();
	}

	/**
	 * 获取人脸识别log_id
	 */
	public static String getFaceLogId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, Context.MODE_PRIVATE);
		String faceLogId = sp.getString("faceLogId", "");
		return faceLogId;
	}

	/**
	 * 存储职位列表
	 */
	public static void setPosts(Context context, ArrayList<Post> datas) {
		SharedPreferences shared = context.getSharedPreferences("TB_POSTS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("posts", new Gson().toJson(datas));
		editor.commit();
	}


	/**
	 * 获取职位列表
	 */
	public static ArrayList<Post> getPosts(Context context) {
		SharedPreferences sp = context.getSharedPreferences("TB_POSTS", Context.MODE_PRIVATE);
		Gson gson = new Gson();
		// An anonymous TypeToken subclass keeps the generic type ArrayList<Post>, which a plain
		// class literal would lose to erasure, so elements come back as Post rather than Gson
		// maps.
		Type jsonType = new TypeToken<ArrayList<Post>>() {
		}.getType();
		// Null when no list has been stored.
		ArrayList<Post> posts = gson.fromJson(sp.getString("posts", ""), jsonType);
		return posts;
	}

	/**
	 * 存储选中职位
	 */
	public static void setSelectPost(Context context, Post data) {
		SharedPreferences shared = context.getSharedPreferences("TB_POSTS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		// Uses the same TB_POSTS file as the list but a separate key, so the selection is saved
		// and read independently of the list.
		editor.putString("post", new Gson().toJson(data));
		editor.commit();
	}


	/**
	 * 获取选中职位
	 */
	public static Post getSelectPost(Context context) {
		SharedPreferences sp = context.getSharedPreferences("TB_POSTS", Context.MODE_PRIVATE);
		Gson gson = new Gson();
		// Null when no selection has been saved.
		Post post = gson.fromJson(sp.getString("post", ""), Post.class);
		return post;
	}

	/**
	 * 极光
	 */
	public static void setJPushAlias(Context context, String alias) {
		SharedPreferences shared = context.getSharedPreferences(Constant.PROJECT_HOST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("jpush", alias);
		editor.commit();
	}

	/**
	 * 极光
	 */
	public static String getJPushAlias(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, Context.MODE_PRIVATE);
		String str = sp.getString("jpush", "");
		return str;
	}

	public static void setAccptJPush(Context context, boolean isAccpt) {
		SharedPreferences shared = context.getSharedPreferences(Constant.PROJECT_HOST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("isAccpt", isAccpt);
		editor.commit();
	}

	public static boolean isAccptJPush(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, Context.MODE_PRIVATE);
		// Defaults to true, so pushes count as accepted until this is switched off.
		boolean isAccpt = sp.getBoolean("isAccpt", true);
		return isAccpt;
	}

	public static void setBadgeCount(final Context context, int count) {
		SharedPreferences shared = context.getSharedPreferences(Constant.PROJECT_HOST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt(SpConstant.BADGE_COUNT, count);
		editor.commit();

	}

	public static int getBadgeCount(final Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, Context.MODE_PRIVATE);
		// The key name comes from SpConstant.BADGE_COUNT; the count reads as 0 when never set.
		return sp.getInt(SpConstant.BADGE_COUNT, 0);
	}
	public static void setUpdateTime(final Context context, long updateTime) {
		SharedPreferences shared = context.getSharedPreferences(Constant.PROJECT_HOST, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putLong("updateTime", updateTime);
		editor.commit();

	}

	public static long getUpdateTime(final Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constant.PROJECT_HOST, Context.MODE_PRIVATE);
		// Returns the stored time but never less than 1616657974145L, which is also the default.
		// With 100 stored, the constant is larger and is returned; with 1700000000000 stored, that
		// value is returned unchanged.
		long str = sp.getLong("updateTime", 1616657974145L);
		if(1616657974145L>sp.getLong("updateTime",1616657974145L)){
			str = 1616657974145L;
		}
		return str;
	}

}
