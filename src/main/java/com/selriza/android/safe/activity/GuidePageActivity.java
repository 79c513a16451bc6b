/*
 * Shows swipeable guide pages with a row of dot indicators and a final button that leads to login.
 * initView loads the page views from PageUtil and sets dotCount to their number. initDots builds
 * one ImageView per page, and setPage attaches the adapter. onPageSelected highlights the dot at
 * the selected index and shows the button only on the last page. The button records through
 * SelrizaSave that the first run is over, opens LoginActivity with the idCard this screen
 * received, and finishes.
 */
package com.selriza.android.safe.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.adapter.MyPageAdapter;
import com.selriza.android.safe.util.PageUtil;

import java.util.List;

public class GuidePageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    Button ty;
    private int dotCount;
    private ViewPager vp_guide;
    private List<View> pageList;
    private ImageView[] imgDots;
    private LinearLayout layout_dotView;
    SharedPreferences sp;
    /**
     * Read from the launching Intent and passed on to LoginActivity unchanged. getStringExtra
     * gives null when the extra is absent, and that null is forwarded as it is.
     */
    String idCard = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        }
        initView();
        initDots();
        setPage();
    }

    private void initView() {
        idCard = getIntent().getStringExtra("idCard");
        layout_dotView = (LinearLayout) this.findViewById(R.id.layout_dotView);
        vp_guide = (ViewPager) this.findViewById(R.id.vp_guide);
        ty = (Button) this.findViewById(R.id.btn_gp_ty);
        // Hidden at start; onPageSelected makes it visible only when the last page is selected.
        ty.setVisibility(View.GONE);
        ty.setOnClickListener(click);
        vp_guide.setOnPageChangeListener(this);
        pageList = PageUtil.getPageList(this);
        // The dot array length comes from the page count, so the indexes from onPageSelected line
        // up with imgDots.
        dotCount = pageList.size();
    }

    //初始化引导页上的小圆点
    private void initDots() {
        // Dot 0 starts highlighted because the pager opens on its first page before any
        // onPageSelected call.
        imgDots = new ImageView[dotCount];
        for (int i = 0; i < dotCount; i++) {
            ImageView img = new ImageView(this);
            if (i == 0) {
                img.setBackgroundResource(R.drawable.ydy_icon_dj);
            } else {
                img.setBackgroundResource(R.drawable.ydy_icon);
            }
            imgDots[i] = img;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixel values, not dp.
            params.setMargins(7, 0, 7, 0);
            img.setLayoutParams(params);

            layout_dotView.addView(img);

        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // For example, with 3 pages and arg0 = 2, dots 0 and 1 get the plain icon and dot 2 the
        // highlighted one, and the button becomes visible since 2 == dotCount - 1. The visibility
        // check sits inside the loop and gives the same result on each pass.
        for (int i = 0; i < dotCount; i++) {
            if (i == arg0) {
                imgDots[i].setBackgroundResource(R.drawable.ydy_icon_dj);
            } else {
                imgDots[i].setBackgroundResource(R.drawable.ydy_icon);
            }
            if (arg0 == dotCount - 1) {
                ty.setVisibility(View.VISIBLE);
            } else {
                ty.setVisibility(View.GONE);
            }
        }
    }

    private void setPage() {
        vp_guide.setAdapter(new MyPageAdapter(pageList));
    }

    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Stores false through SelrizaSave.saveIsFirst before the screen moves on to login.
            SelrizaSave.saveIsFirst(GuidePageActivity.this, false);
            Intent intent = new Intent();
            intent.setClass(GuidePageActivity.this, LoginActivity.class);
            intent.putExtra("idCard", idCard);
            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing LoginActivity in the
            // task instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            AppManager.getInstance().finishActivity(GuidePageActivity.this);
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        AppManager.getInstance().finishActivity(GuidePageActivity.this);
    }

}
