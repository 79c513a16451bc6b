/*
 * Lesson model that is built from a JSON object or an empty constructor and passed between Android
 * components as a Parcelable. writeToParcel and CREATOR must handle the same fields in the same
 * order. The canRemove and canDown flags are not parceled, so they return to true after a round
 * trip. setFile_url rewrites one player URL form into a direct video URL, but the JSON constructor
 * stores fileUrl as it is.
 */
package com.selriza.android.safe.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Lesson implements Parcelable {
	private long id;
	private String title;
	private String fileUrl;
	private long up_id;
	private int apply_type;
	private int periods;
	private int trainState;
	private boolean lastLearn;
	private String imgUrl = "";
	private boolean isNew = false;
	private boolean canRemove = true;
	private boolean canDown = true;

	public Lesson() {
	}

	/**
	 * id, applyType, periods and trainState default to 0 when absent. The has() guards keep field
	 * defaults for missing keys, so fileUrl stays null and imgUrl stays "".
	 */
	public Lesson(JSONObject object) {
		this.id = object.optLong("id", 0);
		this.title = object.optString("title");
		this.apply_type = object.optInt("applyType", 0);
		this.periods = object.optInt("periods", 0);
		this.trainState = object.optInt("trainState", 0);
		if (object.has("fileUrl")) {
			// Assigned directly, so the rewrite in setFile_url is not applied to JSON input.
			this.fileUrl = object.optString("fileUrl");
		}
		if (object.has("upId")) {
			this.up_id = object.optLong("upId", 0);
		}
		if (object.has("lastLearn")) {
			this.lastLearn = object.optBoolean("lastLearn");
		}
		if (object.has("imgUrl")) {
			this.imgUrl = object.optString("imgUrl");
		}
		if (object.has("isNew")) {
			this.isNew = object.optBoolean("isNew");
		}
	}

	public boolean isCanDown() {
		return canDown;
	}

	public void setCanDown(boolean canDown) {
		this.canDown = canDown;
	}

	public boolean isCanRemove() {
		return canRemove;
	}

	public void setCanRemove(boolean canRemove) {
		this.canRemove = canRemove;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFile_url() {
		return fileUrl;
	}

	public long getUp_id() {
		return up_id;
	}

	public void setUp_id(long up_id) {
		this.up_id = up_id;
	}

	public int getApply_type() {
		return apply_type;
	}

	public int getPeriods() {
		return periods;
	}

	public void setPeriods(int periods) {
		this.periods = periods;
	}

	public void setApply_type(int apply_type) {
		this.apply_type = apply_type;
	}

	public int getTrainState() {
		return trainState;
	}

	public void setTrainState(int trainState) {
		this.trainState = trainState;
	}

	public boolean isLastLearn() {
		return lastLearn;
	}

	public void setLastLearn(boolean lastLearn) {
		this.lastLearn = lastLearn;
	}

	/**
	 * A URL on the listed player host becomes a getMp4 URL whose vid is the text after the last
	 * "videos/" minus the final four characters, e.g. ".../videos/abc123.swf" yields vid abc123.
	 * Null and other URLs are stored unchanged.
	 */
	public void setFile_url(String fileUrl) {
		if (fileUrl != null && fileUrl.contains("http://player.asdtv.com")) {
			this.fileUrl = "http://v.asdtv.com/uc/video/getMp4?vid="
					+ fileUrl.substring(fileUrl.lastIndexOf("videos/") + 7, fileUrl.length() - 4);
		} else {
			this.fileUrl = fileUrl;
		}
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public boolean isNew() {
		return isNew;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here is the read order in createFromParcel; changing one without the other
	 * corrupts every field read after the change.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeLong(id);
		parcel.writeString(title);
		parcel.writeString(fileUrl);
		parcel.writeLong(up_id);
		parcel.writeInt(apply_type);
		parcel.writeInt(periods);
		parcel.writeInt(trainState);
		// Booleans go out as bytes 1 or 0, and the reader treats any non-zero byte as true.
		parcel.writeByte((byte) (lastLearn ? 1 : 0));
		parcel.writeString(imgUrl);
		parcel.writeByte((byte) (isNew ? 1 : 0));
	}

	/**
	 * Builds through the no-arg constructor, so unparceled fields keep their declared defaults.
	 */
	public final static Creator<Lesson> CREATOR = new Creator<Lesson>() {

		@Override
		public Lesson createFromParcel(Parcel parcel) {
			Lesson lesson = new Lesson();
			lesson.id = parcel.readLong();
			lesson.title = parcel.readString();
			lesson.fileUrl = parcel.readString();
			lesson.up_id = parcel.readLong();
			lesson.apply_type = parcel.readInt();
			lesson.periods = parcel.readInt();
			lesson.trainState = parcel.readInt();
			lesson.lastLearn = parcel.readByte() == 0 ? false : true;
			lesson.imgUrl = parcel.readString();
			lesson.isNew = parcel.readByte() == 0 ? false : true;
			return lesson;
		}

		@Override
		public Lesson[] newArray(int i) {
			return new Lesson[i];
		}
	};
}
