/*
 * A JzvdStd player that exposes its poster image as thumbImageView and blanks the replay button's
 * label once playback completes.
 */
package com.selriza.android.safe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

/**
 * 新闻列表里的视频播放器：JzvdStd，封面图以 thumbImageView 暴露（即 posterImageView），
 * 播完后重播按钮不带文字（同列表绑定时的设置）。
 */
public class CustomJzvdStd extends JzvdStd {

    /** 封面图，同 posterImageView；不要加初始值，init 在父类构造里就赋值了 */
    public ImageView thumbImageView;

    public CustomJzvdStd(Context context) {
        super(context);
    }

    public CustomJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // init runs from the super constructor, so the alias is already set before this class's
        // own constructor body runs.
        thumbImageView = posterImageView;
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        replayTextView.setText("");
    }
}
