// Stand-in for com.venusic.handwrite (HandWriteView): a signing pad. Touch strokes are drawn as smooth lines;
// clear() wipes them; save() writes the drawing as a PNG file, optionally cut to the written part plus a margin.
package com.venusic.handwrite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HandWriteView extends View {

    public interface HandWriteInterface {
        /** true when writing starts, false when the pad is cleared. */
        void onStartWrite(boolean isSign);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Path> strokes = new ArrayList<>();
    /** Where ink has been put, from the touch points. */
    private final RectF inkBounds = new RectF();
    private boolean hasInk;
    private Path current;
    private float lastX, lastY;
    private HandWriteInterface handWriteInterface;

    public HandWriteView(Context context) {
        this(context, null);
    }

    public HandWriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setHandWriteInterface(HandWriteInterface handWriteInterface) {
        this.handWriteInterface = handWriteInterface;
    }

    /** Whether anything has been written since the last clear. */
    public boolean isSign() {
        return !strokes.isEmpty();
    }

    public void clear() {
        strokes.clear();
        current = null;
        hasInk = false;
        invalidate();
        if (handWriteInterface != null) handWriteInterface.onStartWrite(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                current = new Path();
                current.moveTo(x, y);
                current.lineTo(x, y);
                strokes.add(current);
                if (handWriteInterface != null) handWriteInterface.onStartWrite(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) return false;
                current.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) current.lineTo(x, y);
                current = null;
                break;
            default:
                return true;
        }
        if (hasInk) {
            inkBounds.union(x, y);
        } else {
            inkBounds.set(x, y, x, y);
            hasInk = true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path p : strokes) canvas.drawPath(p, paint);
    }

    /**
     * Writes the drawing to path as PNG.
     * @param clearBlank  cut the picture to the written part, with blank pixels of margin on each side
     * @param transparent keep the background transparent; otherwise white
     */
    public void save(String path, boolean clearBlank, int blank, boolean transparent) throws IOException {
        float half = paint.getStrokeWidth() / 2;
        RectF area = new RectF(0, 0, getWidth(), getHeight());
        if (clearBlank && isSign()) {
            RectF ink = new RectF(inkBounds);
            ink.inset(-(half + blank), -(half + blank));
            if (!area.isEmpty()) ink.intersect(area);
            area = ink;
        }
        int w = Math.max(1, Math.round(area.width())), h = Math.max(1, Math.round(area.height()));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!transparent) canvas.drawColor(Color.WHITE);
        canvas.translate(-area.left, -area.top);
        for (Path p : strokes) canvas.drawPath(p, paint);
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("cannot write " + path);
        } finally {
            out.close();
            bitmap.recycle();
        }
    }
}
