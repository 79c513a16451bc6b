/*
 * Builds and shows a centered one-button dialog through the CustomDialog builder, filling in the
 * content and button text and showing it with the FragmentManager given to the constructor. The
 * most recent dialog is kept in dialogOneBtn.
 */
package com.normemex.common.function.lib.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.normemex.common.function.lib.R;

import lib.android.tb.common.view.CustomDialog;

public class DialogManager {

    Context mContext;
    CustomDialog dialogOneBtn;
    FragmentManager fragmentManager;

    public DialogManager(Context mContext, FragmentManager fragmentManager) {
        this.mContext = mContext;
        this.fragmentManager = fragmentManager;
    }

    public void showOneBtnDialog(String content, String sure){
        // The click listener is created inside the builder chain, before the dialog exists. An
        // anonymous class can only capture an effectively final variable, so a one-slot array
        // holds the reference. The slot is filled once build returns, which is before any click
        // can happen.
        final CustomDialog[] dialog = new CustomDialog[1];
        dialog[0] = new CustomDialog.Builder(mContext)
                .view(R.layout.dialog_discount_unuse).style(R.style.MiddleDialogStyle)
                .widthDimenRes(R.dimen.dp_250)
                .setText(R.id.tv_dialog_content, content)
                .setText(R.id.stv_ok, sure)
                .addViewOnclick(R.id.stv_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses the dialog this button belongs to.
                        dialog[0].dimiss();
                    }
                })
                .gravity(Gravity.CENTER).build();
        // Each call replaces this field, and the earlier dialog is not dismissed here.
        dialogOneBtn = dialog[0];
        dialogOneBtn.setDefaultAlpha(0.8f);
        dialogOneBtn.show(fragmentManager);
    }
}
