/*
 * Self-drawn fixed-size skip button: a translucent black disc, a white ring whose arc shrinks as
 * progress rises, and centred text. Callers drive it only through setProgress, which clamps and
 * redraws.
 */
package com.drabenix.ads.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 开屏默认的跳过按钮：圆环倒计时进度（0-100）加“跳过”
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressView(Context context) {
        super(context);
        setContentDescription("跳过");
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so out-of-range timer values cannot overdraw or reverse the ring.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs and always takes 40 dp square, for example 120 px at density
        // 3.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke scales with the view's width, and the oval is inset by a full stroke width,
        // so the ring stays inside the disc.
        float stroke = getWidth() / 16f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x80000000);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // The sweep starts at twelve o'clock; progress 25 gives 360 * 75 / 100 = 270 degrees of
        // ring left.
        canvas.drawArc(oval, -90, 360f * (100 - progress) / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getWidth() / 3.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so shifting the baseline by half of descent plus ascent centres the
        // text vertically.
        canvas.drawText("跳过", getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
