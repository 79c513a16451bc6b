/*
 * Loads network images into an ImageView with Glide through one shared instance. The instance
 * keeps only the application context, so it never holds on to an Activity.
 */
package com.selriza.android.library;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载（Glide）
 */
public class ImageUtil {
	private static ImageUtil instance;
	private final Context context;

	private ImageUtil(Context context) {
		// Only the application context is stored, and the Context passed to later getInstance
		// calls is ignored once the instance exists.
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ImageUtil(context);
		}
		return instance;
	}

	/** 显示 url 的图片，url 为空时不改变 ImageView */
	public void doDisplayImage(ImageView imageView, String url) {
		if (imageView != null && !StringUtil.isNullOrEmpty(url)) {
			Glide.with(context).load(url).into(imageView);
		}
	}

	/** 显示 url 的图片，加载中、失败或 url 为空时显示 defaultRes */
	public void doDisplayTheoryImg(ImageView imageView, String url, int defaultRes) {
		// A null or blank url (as StringUtil.isNullOrEmpty defines it) sets defaultRes directly
		// without Glide. Otherwise Glide shows defaultRes while loading and again if loading
		// fails.
		if (StringUtil.isNullOrEmpty(url)) {
			imageView.setImageResource(defaultRes);
		} else {
			Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).into(imageView);
		}
	}
}
