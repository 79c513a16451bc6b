/*
 * A TextView that, when its XML sets a solid color, stroke color or radius, replaces its
 * background with a rectangle built by ShapeUtil.createShape.
 */
package lib.android.tb.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.selriza.android.safe.R;

import lib.android.tb.common.util.ShapeUtil;

/**
 * 带圆角、填充色、描边的 TextView。
 * 属性：stv_solidColor、stv_strokeColor、stv_strokeWidth、stv_radius；都未给出时保留布局里的 background。
 */
public class ShapeTextView extends AppCompatTextView {

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created from code without attributes, it stays a plain TextView.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView);
        boolean hasShape = a.hasValue(R.styleable.ShapeTextView_stv_solidColor)
                || a.hasValue(R.styleable.ShapeTextView_stv_strokeColor)
                || a.hasValue(R.styleable.ShapeTextView_stv_radius);
        if (hasShape) {
            // Unset colors default to transparent and unset sizes to 0; radius keeps fractional
            // pixels, stroke width is rounded to whole pixels, and a width of 0 draws no border.
            setBackground(ShapeUtil.createShape(
                    a.getColor(R.styleable.ShapeTextView_stv_solidColor, Color.TRANSPARENT),
                    a.getDimension(R.styleable.ShapeTextView_stv_radius, 0),
                    a.getDimensionPixelSize(R.styleable.ShapeTextView_stv_strokeWidth, 0),
                    a.getColor(R.styleable.ShapeTextView_stv_strokeColor, Color.TRANSPARENT)));
        }
        // The TypedArray must be recycled after the last read.
        a.recycle();
    }
}
