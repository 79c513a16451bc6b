/*
 * Builds a dropdown menu of text items in code and shows it as a focusable PopupWindow below an
 * anchor view. Each item dismisses the window before running its action, and showMainPop first
 * closes any menu this instance already shows, so at most one of its windows is on screen. The
 * popupWindow field is replaced on every show and is read by isShow and onDimiss.
 */
package com.selriza.android.safe.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selriza.android.safe.activity.GulidDialogActivity;
import com.selriza.android.safe.activity.IntroductionStudyActivity;
import com.selriza.android.safe.activity.MainActivity;
import com.selriza.android.safe.activity.SelectProjectActivity;

/**
 * 标题栏右上角的菜单：首页、个人中心、修改头像、学习说明、验证示例；学习页另有选择项目
 */
public class PopUtil {
    private final Activity activity;
    private PopupWindow popupWindow;

    public PopUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param type 1 培训计划页，2 学习页（MainActivity，个人中心返回学习页）
     */
    public void showMainPop(final int type, View anchor, final ModifyPhotos modifyPhotos) {
        // Closing the previous window first keeps repeated taps on the anchor from stacking
        // popups.
        onDimiss();
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        menu.addView(item("首页", v -> UIHelper.toHome(activity)));
        // Type 2 passes 0 and MainActivity as the return target; any other type passes 3 and no
        // return class.
        menu.addView(item("个人中心", v -> UIHelper.toPersonalCenter(activity, type == 2 ? 0 : 3,
                type == 2 ? MainActivity.class : null)));
        // Passing null for modifyPhotos leaves the avatar item out of the menu.
        if (modifyPhotos != null) {
            menu.addView(item("修改头像", v -> modifyPhotos.showDialog()));
        }
        menu.addView(item("学习说明", v -> activity.startActivity(new Intent(activity, IntroductionStudyActivity.class))));
        menu.addView(item("验证示例", v -> activity.startActivity(new Intent(activity, GulidDialogActivity.class))));
        if (type == 2) {// 学习页切换已进入的项目，选完回到学习页（SelectProjectActivity 的 "update"）
            menu.addView(item("选择项目", v -> activity.startActivity(new Intent(activity, SelectProjectActivity.class).putExtra("fromslect", "update"))));
        }
        // The final true makes the popup focusable; together with the transparent background and
        // setOutsideTouchable, a tap outside closes it.
        popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Gravity.END lines the popup up with the anchor's end edge instead of its start edge.
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    private TextView item(String text, final View.OnClickListener action) {
        TextView tv = new TextView(activity);
        // 12dp converted to pixels, e.g. 36 px at a density of 3.0, is used as the vertical
        // padding and doubled for the horizontal padding.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.DKGRAY);
        tv.setText(text);
        tv.setOnClickListener(v -> {
            // The popup is dismissed before the action runs, so an action that opens another
            // screen does not leave the menu showing on this one.
            onDimiss();
            action.onClick(v);
        });
        return tv;
    }

    public boolean isShow() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void onDimiss() {
        if (isShow()) {
            popupWindow.dismiss();
        }
    }
}
