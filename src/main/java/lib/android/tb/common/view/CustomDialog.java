/*
 * Shows a caller-supplied view in a DialogFragment built through a Builder. The Builder inflates
 * the layout once and fills texts and click listeners on it; build copies the view, style, gravity
 * and resolved width into the fragment. onCreateDialog wraps that view in a titleless Dialog, and
 * onStart then sizes, places and dims its window. The view lives only in fields, so a fragment
 * recreated by the system has none and closes itself.
 */
package lib.android.tb.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * 自定义弹窗（DialogFragment），通过 Builder 构建：先 view(layout)，再设置文字、点击等
 */
public class CustomDialog extends DialogFragment {

    private View dialogView;
    private int styleRes;
    /**
     * Stays WRAP_CONTENT unless the Builder gave a dimension resource.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int gravity;
    private float dimAmount = 0.5f;

    /**
     * Lets the FragmentManager recreate the fragment; such an instance has no dialogView.
     */
    public CustomDialog() {
    }

    private CustomDialog(Builder builder) {
        dialogView = builder.view;
        styleRes = builder.style;
        gravity = builder.gravity;
        if (builder.widthDimenRes != 0) {
            width = builder.context.getResources().getDimensionPixelSize(builder.widthDimenRes);
        }
    }

    /**
     * 弹窗背后遮罩的不透明度 0~1
     */
    public void setDefaultAlpha(float alpha) {
        // Read in onStart, so it takes effect only when set before the dialog starts.
        dimAmount = alpha;
    }

    public void show(FragmentManager manager) {
        show(manager, "CustomDialog");
    }

    public void dimiss() {
        // Skipped when the fragment is not added; allowing state loss lets it run after
        // onSaveInstanceState.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), styleRes);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialogView != null) {
            // A View can have only one parent, so it is detached from any earlier dialog before
            // being set again.
            if (dialogView.getParent() instanceof ViewGroup) {
                ((ViewGroup) dialogView.getParent()).removeView(dialogView);
            }
            dialog.setContentView(dialogView);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialogView == null) {
            // 界面重建后没有内容，直接关闭
            dismissAllowingStateLoss();
            return;
        }
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Height is always WRAP_CONTENT; gravity 0 keeps the window's default placement.
            lp.width = width;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (gravity != 0) {
                lp.gravity = gravity;
            }
            lp.dimAmount = dimAmount;
            window.setAttributes(lp);
            // FLAG_DIM_BEHIND makes dimAmount apply to the area behind the dialog.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public static final class Builder {

        private final Context context;
        private View view;
        private int style;
        private int widthDimenRes;
        private int gravity;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 只在第一次调用时加载布局
         */
        public Builder view(int layoutRes) {
            if (view == null) {
                // Inflated with no parent, so the layout root's own layout_ attributes are not
                // applied; later calls keep the first layout.
                view = LayoutInflater.from(context).inflate(layoutRes, null);
            }
            return this;
        }

        public Builder style(int styleRes) {
            style = styleRes;
            return this;
        }

        public Builder widthDimenRes(int dimenRes) {
            widthDimenRes = dimenRes;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * setText and addViewOnclick work on the inflated view, so view must be called first, and
         * this id must name a TextView.
         */
        public Builder setText(int viewId, CharSequence text) {
            ((TextView) view.findViewById(viewId)).setText(text);
            return this;
        }

        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            view.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
