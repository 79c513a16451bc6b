/*
 * ImageView that paints its drawable as a circle or a rounded rectangle. onDraw turns the drawable
 * into a Bitmap, wraps it in a BitmapShader scaled and centred like centerCrop, and fills the
 * shape with that shader. setType switches the shape and redraws, and the corner radius is fixed
 * at 10dp. Without a usable drawable, or before the view has a size, it falls back to ImageView's
 * normal drawing.
 */
package com.selriza.android.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形（TYPE_CIRCLE）或圆角（TYPE_ROUND）图片，图片按 centerCrop 填满
 */
public class RoundImageView extends ImageView {
	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int type = TYPE_CIRCLE;
	private final float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();
	private final RectF rect = new RectF();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Corner radius for TYPE_ROUND is 10dp in pixels, for example 30px at density 3.
		radius = 10 * context.getResources().getDisplayMetrics().density;
	}

	public void setType(int type) {
		// The redraw is skipped when the type is unchanged. Any value other than TYPE_ROUND draws
		// a circle.
		if (this.type != type) {
			this.type = type;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = toBitmap(getDrawable());
		int w = getWidth(), h = getHeight();
		if (bitmap == null || w == 0 || h == 0) {
			super.onDraw(canvas);
			return;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Taking the larger ratio makes the bitmap cover the whole view and crops the other axis.
		// A 200x100 bitmap in a 100x100 view gives max(0.5, 1) = 1.
		float scale = Math.max(w * 1f / bitmap.getWidth(), h * 1f / bitmap.getHeight());
		matrix.setScale(scale, scale);
		// Centres the scaled bitmap. In that example the scaled width is 200, so x shifts by
		// (100-200)/2 = -50 and y by 0.
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		if (type == TYPE_ROUND) {
			rect.set(0, 0, w, h);
			canvas.drawRoundRect(rect, radius, radius, paint);
		} else {
			// The circle's diameter is the shorter side, so a non-square view shows a centred
			// circle and leaves its corners unpainted.
			canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
		}
	}

	/**
	 * A BitmapDrawable returns its own bitmap. Other drawables are rendered into a new ARGB_8888
	 * bitmap at their intrinsic size. Drawables without an intrinsic size, such as a plain colour,
	 * return null, so onDraw uses the default drawing.
	 */
	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
