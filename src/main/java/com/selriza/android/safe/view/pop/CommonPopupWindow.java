/*
 * A PopupWindow assembled by a Builder from a layout resource, size, optional animation,
 * background dim level and outside-touch setting. create inflates the layout, applies the settings
 * and hands the content view to the ViewInterface so the caller can bind its child views. Showing
 * with showAtLocation dims the host Activity window to the chosen level, and dismiss restores full
 * opacity.
 */
package com.selriza.android.safe.view.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 通用弹窗：Builder 指定布局、宽高、动画、背景变暗程度和外部点击关闭；
 * ViewInterface.getChildView 在创建时让调用方绑定布局里的控件。
 */
public class CommonPopupWindow extends PopupWindow {

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    private final Context mContext;
    private float mBackGroundLevel = 1.0f;

    /**
     * Private, so instances come only from Builder.create.
     */
    private CommonPopupWindow(Context context) {
        mContext = context;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setBackGroundAlpha(mBackGroundLevel);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores alpha after dismissing, whatever level was used.
        setBackGroundAlpha(1.0f);
    }

    private void setBackGroundAlpha(float level) {
        // Dims by setting the window's alpha, and only when the context is an Activity; e.g. 0.5
        // makes the window half transparent behind the popup.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
            params.alpha = level;
            ((Activity) mContext).getWindow().setAttributes(params);
        }
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * -1 means the platform's default animation is kept.
         */
        private int animationStyle = -1;
        private float backGroundLevel = 1.0f;
        private boolean outsideTouchable = true;
        private ViewInterface listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Must be set before create, which inflates this resource.
         */
        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /** 弹出时窗口背景透明度，1.0 不变暗 */
        public Builder setBackGroundLevel(float level) {
            this.backGroundLevel = level;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popupWindow = new CommonPopupWindow(context);
            View contentView = LayoutInflater.from(context).inflate(layoutResId, null);
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            if (animationStyle != -1) {
                popupWindow.setAnimationStyle(animationStyle);
            }
            popupWindow.mBackGroundLevel = backGroundLevel;
            // A transparent drawable, so only the inflated layout is drawn.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(outsideTouchable);
            // Focusability follows the outside-touch flag, so a popup that outside touches can
            // close also takes key focus.
            popupWindow.setFocusable(outsideTouchable);
            if (listener != null) {
                // Called after all settings are applied, so the caller sees the final content
                // view; layoutResId lets one callback serve several layouts.
                listener.getChildView(contentView, layoutResId);
            }
            return popupWindow;
        }
    }
}
