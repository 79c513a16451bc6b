/*
 * Builds and shows a toast whose content is an inflated custom layout. The Builder collects a
 * context, layout, gravity and duration, and its content setters work on the inflated view, so
 * view() must run before shapeSolid, setText, setImage, setTextColor or setTextSize. build()
 * passes the Builder to the constructor, which copies its values and applies the view, gravity
 * offset and duration to the Toast; showToast then displays it.
 */
package lib.android.tb.common.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import lib.android.tb.common.util.ConvertUtils;
import lib.android.tb.common.util.ShapeUtil;

/**
 * 自定义Toast，通过 Builder 构建
 */

public class CustomToast extends Toast {

    private View mToastView;
    private int mToastGravity;
    private Context context;
    private String mMsg;

    //use builder
    public CustomToast(Builder builder) {
        super(builder.context);
        context = builder.context;
        this.mToastView = builder.view;
        this.mToastGravity = builder.gravity;
        setView(mToastView);
        // Only bottom gravity gets a 30dp vertical offset to lift the toast off the screen edge;
        // every other gravity uses no offset.
        if (mToastGravity == Gravity.BOTTOM) {
            setGravity(mToastGravity, 0, ConvertUtils.dp2px(context, 30));
        } else {
            setGravity(mToastGravity, 0, 0);
        }
        setDuration(builder.duration);
    }

    public void showToast() {
        getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        show();
    }

    public void cancelCurrentToast() {
        cancel();
    }

    public static final class Builder {

        private View view;
        /**
         * If never set this stays 0, which equals Toast.LENGTH_SHORT; gravity likewise defaults to
         * 0, which is Gravity.NO_GRAVITY.
         */
        private int duration;
        private int gravity;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public CustomToast build() {
            return new CustomToast(this);
        }

        public Builder view(int layoutView) {
            // Only the first call inflates; a later call with a different layout id keeps the
            // first view.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(layoutView, null);
            }
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder shapeSolid(Context context, int viewSolidColor, int viewRadius, int viewStrokeWidth, int viewStrokeColor) {
            ShapeUtil.shapeSolid(context, view, viewSolidColor, viewRadius, viewStrokeWidth, viewStrokeColor);
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Throws NullPointerException if view() has not been called, and ClassCastException if the
         * id is not a TextView.
         */
        public Builder setText(int tv_id, CharSequence value) {
            ((TextView) view.findViewById(tv_id)).setText(value);
            return this;
        }

        public Builder setImage(int iv_id, int src_id) {
            ((ImageView) view.findViewById(iv_id)).setImageResource(src_id);
            return this;
        }

        /**
         * The color argument is a color resource id resolved through the builder's context, not a
         * color value.
         */
        public Builder setTextColor(int tv_id, int color) {
            ((TextView) view.findViewById(tv_id)).setTextColor(ContextCompat.getColor(context, color));
            return this;
        }

        /**
         * The size is applied in pixel units to match getDimensionPixelSize, so the dimension is
         * not scaled a second time.
         */
        public Builder setTextSize(int tv_id, int size_id) {
            ((TextView) view.findViewById(tv_id)).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(size_id));
            return this;
        }

    }
}
