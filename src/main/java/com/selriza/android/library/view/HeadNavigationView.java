/*
 * Builds a header bar as one horizontal row, topLayout, inside this vertical LinearLayout. The row
 * holds a logo image, a divider image, a title button in a weighted container and a right-side
 * container, added in that left-to-right order. The constructors store the context and then call
 * initView, which creates every child, so all setters assume construction has finished. The logo,
 * divider and right container start GONE, and each becomes VISIBLE when its content setter runs.
 * Margin setters edit the same LayoutParams objects the children were added with, and
 * setTitleLayoutGravity measures the logo and right side to offset the title.
 */
package com.selriza.android.library.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selriza.android.library.LogUtils;
import com.selriza.android.library.navigation.NavigationConfig;
import com.selriza.android.library.navigation.NavigationViewUtil;

/**
 * 顶部导航页面
 */
public class HeadNavigationView extends LinearLayout {

    protected LinearLayout topLayout = null;//顶部布局
    /**
     * Id set on topLayout in initView; every instance uses this same value.
     */
    private static final int titleLayoutID = 1;
    /**
     * Created in initView and used by addRightView(int) to inflate a layout resource.
     */
    private LayoutInflater inflater = null;
    protected LinearLayout titleTextLayout = null;//标题布局
    protected Button titleTextBtn = null;//标题内容
    protected ImageView logoView = null;//左上角
    protected ImageView logoLineView = null;//左上角分割线
    protected ImageView rightView = null;//右上角
    /**
     * The title, right and logo params are kept because the children hold these same instances, so
     * setTitleTextMargin, setRightViewMargins and setLogoMargins change the layout of those live
     * children.
     */
    private LinearLayout.LayoutParams titleTextLayoutParams = null;
    private LinearLayout.LayoutParams rightViewLayoutParams = null;
    private LinearLayout.LayoutParams logoViewLayoutParams = null;
    private LinearLayout.LayoutParams layoutParamsFW = null;
    private LinearLayout.LayoutParams layoutParamsFF = null;
    private LinearLayout.LayoutParams layoutParamsWW = null;
    private RelativeLayout baseLayout = null;
    protected LinearLayout rightLayout = null;
    private Context context;

    public HeadNavigationView(Context context) {
        super(context);
        // Assigned before initView because initView builds every child view from this field.
        this.context = context;
        this.setOrientation(VERTICAL);
        // Background of the outer view only; topLayout's own background is set separately by the
        // setTopLayoutBackground methods.
        this.setBackgroundColor(Color.rgb(255, 255, 255));
        initView();
    }

    public HeadNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(VERTICAL);
        this.setBackgroundColor(Color.rgb(255, 255, 255));
        initView();
    }

    @SuppressLint("NewApi")
    private void initView() {
        layoutParamsFW = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsWW = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsFF = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // Weight 1 here, against weight 0 on the logo and right params, makes the title container
        // take all the width the other children leave over.
        titleTextLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
        titleTextLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        logoViewLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f);
        logoViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        rightViewLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f);
        rightViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        inflater = LayoutInflater.from(context);
        topLayout = new LinearLayout(context);
        topLayout.setId(titleLayoutID);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setGravity(Gravity.CENTER_VERTICAL);

        titleTextLayout = new LinearLayout(context);
        titleTextLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleTextLayout.setGravity(Gravity.CENTER_VERTICAL);

        titleTextBtn = new Button(context);
        titleTextBtn.setTextColor(Color.rgb(255, 255, 255));
        titleTextBtn.setTextSize((float) 20.0);
        titleTextBtn.setPadding(5, 0, 5, 0);
        titleTextBtn.setGravity(Gravity.CENTER_VERTICAL);
        // Removing the button background leaves only its text, with 5 px of padding on each side.
        titleTextBtn.setBackgroundDrawable(null);
        titleTextLayout.addView(titleTextBtn, layoutParamsWW);

        logoView = new ImageView(context);
        // Both images stay GONE, taking no width in the row, until a setLogo or setLogoLine
        // overload shows them.
        logoView.setVisibility(View.GONE);
        logoLineView = new ImageView(context);
        logoLineView.setVisibility(View.GONE);

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.RIGHT);
        rightLayout.setHorizontalGravity(Gravity.RIGHT);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setVisibility(View.GONE);
        rightView = new ImageView(context);
        // MATRIX draws the image at its own size from the top-left corner, without fitting it to
        // the view.
        rightView.setScaleType(ImageView.ScaleType.MATRIX);
        rightLayout.addView(rightView, layoutParamsWW);

        topLayout.addView(logoView, logoViewLayoutParams);
        topLayout.addView(logoLineView, layoutParamsWW);
        topLayout.addView(titleTextLayout, titleTextLayoutParams);
        topLayout.addView(rightLayout, rightViewLayoutParams);

        // topLayout fills this view until setTopLayoutHeight replaces its params.
        this.addView(topLayout, layoutParamsFF);

    }

    /**
     * 设置顶部导航的高度
     *
     * @param height 高度
     */
    public void setTopLayoutHeight(int height) {
        // Replaces topLayout's fill-both params with full width and a fixed height in pixels, and
        // overwrites the layoutParamsFW field as well.
        layoutParamsFW = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, height);
        topLayout.setLayoutParams(layoutParamsFW);
    }

    /**
     * 左上角logo
     *
     * @param id
     */
    public void setLogo(int id) {
        logoView.setVisibility(View.VISIBLE);
        // The int and Drawable overloads set the background, while the Bitmap overload sets the
        // foreground image, so mixing them draws one over the other.
        logoView.setBackgroundResource(id);
    }

    public void setLogo(Drawable id) {
        logoView.setVisibility(View.VISIBLE);
        logoView.setBackgroundDrawable(id);
    }

    public void setLogo(Bitmap id) {
        logoView.setVisibility(View.VISIBLE);
        logoView.setImageBitmap(id);
    }

    public void setLogoMargins(int left, int top, int right, int bottom) {
        // Edits the params object logoView was added with, so the new margins apply to the logo in
        // the row.
        logoViewLayoutParams.setMargins(left, top, right, bottom);
    }

    public ImageView getLogo() {
        return logoView;
    }

    public void setLogoLine(int id) {
        logoLineView.setVisibility(View.VISIBLE);
        logoLineView.setBackgroundResource(id);
    }

    public void setLogoLine(Drawable id) {
        logoLineView.setVisibility(View.VISIBLE);
        logoLineView.setBackgroundDrawable(id);
    }

    /**
     * 设置topLayout的背景
     *
     * @param id
     */
    public void setTopLayoutBackground(int id) {
        topLayout.setBackgroundResource(id);
    }

    public void setTopLayoutBackgroundColors(int id) {
        // Takes a color resource id, resolved through getResources; setTopLayoutBackgroundColor
        // below takes a color value directly.
        topLayout.setBackgroundColor(getResources().getColor(id));
    }

    public void setTopLayoutBackground(Drawable id) {
        topLayout.setBackgroundDrawable(id);
    }

    public void setTopLayoutBackgroundColor(int color) {
        topLayout.setBackgroundColor(color);
    }

    /**
     * 设置标题内容
     */
    public void setTitleText(int id) {
        titleTextBtn.setText(id);
    }

    public void setTitleText(String title) {
        titleTextBtn.setText(title);
    }

    /**
     * 标题的边距
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setTitleTextMargin(int left, int top, int right, int bottom) {
        // setTitleLayoutGravity resets the left and right margins of this same object to 0, so
        // call this after it when both are used.
        titleTextLayoutParams.setMargins(left, top, right, bottom);
    }

    /**
     * 设置标题的字体大小
     *
     * @param titleTextSize
     */
    public void setTitleTextSize(int titleTextSize) {
        // The size is in sp, like the 20 set in initView.
        titleTextBtn.setTextSize(titleTextSize);
    }

    public void setTitleTextStyle(int type) {
        // Changes the button's paint in place, and nothing ever clears a style, so effects add up
        // across calls: Bold followed by Underline gives bold, underlined text. A type that
        // matches none of the constants changes nothing.
        TextPaint tp = titleTextBtn.getPaint();
        if (type == NavigationConfig.Bold) {
            tp.setFakeBoldText(true);
        } else if (type == NavigationConfig.TextLeftSkewX) {
            tp.setTextSkewX((float) 0.5);
        } else if (type == NavigationConfig.TextRightSkewX) {
            tp.setTextSkewX((float) -0.5);
        } else if (type == NavigationConfig.Underline) {
            tp.setUnderlineText(true);
        } else if (type == NavigationConfig.StrikeThru) {
            tp.setStrikeThruText(true);
        }

    }

    /**
     * 获取标题textview控件
     *
     * @return
     */
    public Button getTitleTextView() {
        return titleTextBtn;
    }

    /**
     * 设置右上角Img
     *
     * @param id
     */
    public void setRightView(int id) {
        rightLayout.setVisibility(View.VISIBLE);
        // Shows the right container and puts the image in rightView. After addRightView or
        // clearRightView has removed rightView from that container, these setters no longer show
        // it there.
        rightView.setImageResource(id);
    }

    public void setRightView(Drawable id) {
        rightLayout.setVisibility(View.VISIBLE);
        rightView.setImageDrawable(id);
    }

    public void setRightView(Bitmap id) {
        rightLayout.setVisibility(View.VISIBLE);
        rightView.setImageBitmap(id);
    }

    public ImageView getRightView() {
        return rightView;
    }

    /**
     * 设置标题的文本颜色
     *
     * @param colorId
     */
    public void setTitleTextcolor(int colorId) {
        // Takes a color resource id, not a color value.
        titleTextBtn.setTextColor(getResources().getColor(colorId));
    }

    /**
     * @param titleGravity 标题的对齐方式（Gravity取值）
     * @param rightGravity 右侧布局的对齐方式（Gravity取值）
     */
    public void setTitleLayoutGravity(int titleGravity, int rightGravity) {
        // Measures the right container and the logo through NavigationViewUtil.measureView, then
        // reads their measured widths to offset the title.
        NavigationViewUtil.measureView(rightLayout);
        NavigationViewUtil.measureView(logoView);
        int logoleft = logoView.getMeasuredWidth();
        int rightWidth = rightLayout.getMeasuredWidth();
        LogUtils.e("测量布局的宽度：" + logoleft + "," + rightWidth);
        // Margins are zeroed on every call so offsets from an earlier call do not add up; padding
        // set on the title button further down is not reset.
        titleTextLayoutParams.rightMargin = 0;
        titleTextLayoutParams.leftMargin = 0;
        // Only these three pairs and a centered title are handled; any other pair leaves the
        // gravities as they were.
        if (titleGravity == Gravity.LEFT && rightGravity == Gravity.RIGHT) {
            titleTextLayout.setGravity(Gravity.LEFT);
            rightLayout.setHorizontalGravity(Gravity.RIGHT);
        } else if (titleGravity == Gravity.RIGHT && rightGravity == Gravity.RIGHT) {
            titleTextLayout.setGravity(Gravity.RIGHT);
            rightLayout.setHorizontalGravity(Gravity.RIGHT);
        } else if (titleGravity == Gravity.LEFT && rightGravity == Gravity.LEFT) {
            titleTextLayout.setGravity(Gravity.LEFT);
            rightLayout.setHorizontalGravity(Gravity.LEFT);

        } else if (titleGravity == Gravity.CENTER_HORIZONTAL || titleGravity == Gravity.CENTER) {
            // When neither side has width, plain horizontal centering already puts the title in
            // the middle.
            if (logoleft == 0 && rightWidth == 0) {
                titleTextLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (rightGravity == Gravity.RIGHT) {
                if (rightWidth != 0) {
                    // Pads the title's left by two thirds of the right width, dividing first: a
                    // right width of 100 gives 100 / 3 = 33, and 33 * 2 = 66 px.
                    titleTextBtn.setPadding(rightWidth / 3 * 2, 0, 0, 0);
                }
                titleTextBtn.setGravity(Gravity.CENTER);
                rightLayout.setHorizontalGravity(Gravity.RIGHT);
            }
            // This check is separate from the if-chain above, so it also runs after the zero-width
            // branch.
            if (rightGravity == Gravity.CENTER || rightGravity == Gravity.CENTER_HORIZONTAL) {
                titleTextLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                rightLayout.setHorizontalGravity(Gravity.LEFT);
                titleTextBtn.setGravity(Gravity.CENTER);
                // 用边距抵消左右两侧宽度差，使标题居中
                int resdifference = logoleft - rightWidth;
                // The margin goes on the narrower side: logo 40 and right 100 give -60, so
                // leftMargin becomes 60; logo 80 and right 30 give 50, set as rightMargin.
                if (resdifference > 0) {
                    titleTextLayoutParams.rightMargin = resdifference;
                } else {
                    titleTextLayoutParams.leftMargin = Math.abs(resdifference);
                }
            }
        }
    }

    /**
     * 在右上角添加View
     *
     * @param view
     */
    public void addRightView(View view) {
        if (view != null) {
            // Existing children, including rightView, are removed only when a view is given; the
            // container is then shown with the new view appended.
            rightLayout.removeAllViews();
        }
        rightLayout.setVisibility(View.VISIBLE);
        rightLayout.addView(view, layoutParamsWW);
    }

    public void addRightView(int layout) {
        // rightView is assigned in initView and not reassigned anywhere here, so the container is
        // cleared before inflating. Inflating with a null root ignores the layout attributes of
        // the inflated root, and layoutParamsWW sizes it instead.
        if (rightView != null) {
            rightLayout.removeAllViews();
        }
        rightLayout.setVisibility(View.VISIBLE);
        rightLayout.addView(inflater.inflate(layout, null), layoutParamsWW);
    }

    public void clearRightView() {
        // Visibility is left unchanged, so a container that is already shown stays visible while
        // empty.
        rightLayout.removeAllViews();
    }

    public void setRightViewMargins(int left, int top, int right, int bottom) {
        // Edits the params object rightLayout was added with, so the margins apply to the whole
        // right container.
        rightViewLayoutParams.setMargins(left, top, right, bottom);
    }

    public void setLogoBackOnClickListener(View.OnClickListener listener) {
        logoView.setOnClickListener(listener);
    }

    public void setRightViewOnClickListener(View.OnClickListener listener) {
        // Attaches to rightView only; views added with addRightView need their own listeners.
        rightView.setOnClickListener(listener);
    }

}
