/*
 * Shows a grid of question numbers from 1 to n, one for each entry of the isRight state array. The
 * from flag picks the mode. In mode "0" the text colour shows whether a question has been
 * answered, and the current question is highlighted. In mode "1" each cell's background shows a
 * correct, wrong or undone result. Cells are not cached, so the text view is looked up on every
 * bind.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selriza.android.safe.R;

public class PopSubjectIdsAdapter extends BaseAdapter {
    /**
     * Holds one state string for each question; a null array gives a count of zero.
     */
    private String[] isRight = new String[] {};
    private Context context;
    private int currenPosition = 0;
    private String from = "";


    public PopSubjectIdsAdapter(Context context, String[] isRight, int currenPosition, String from) {
        super();
        this.context = context;
        this.isRight = isRight;
        this.currenPosition = currenPosition;
        this.from = from;
    }

    @Override
    public int getCount() {
        return isRight == null ? 0 : isRight.length;
    }

    @Override
    public Object getItem(int arg0) {
        return isRight == null ? null : isRight[arg0];
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_subjects_ids, null);
        }
        // There is no holder, so the lookup runs on every call to getView.
        TextView tv = (TextView) convertView.findViewById(R.id.tvSubjectId);
        // The shown number is one-based, so position 0 displays "1".
        tv.setText((position + 1) + "");

        String state = isRight[position];
        // A from value other than "0" or "1" sets only the number, so a recycled cell keeps its
        // previous colours.
        if (from.equals("0")) {
            System.out.println("state==" + state);
            // A null, empty or "-1" state counts as unanswered and is drawn black; any other state
            // is drawn grey.
            if (state == null || "".equals(state) || "-1".equals(state)) {
                tv.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.c_cacaca));

            }
            // The current question gets the blue background and white text, which overrides the
            // colour set above. Every other cell has its background cleared with 0, because a
            // recycled cell may have been the highlighted one.
            if (currenPosition == position) {

                tv.setBackgroundResource(R.drawable.option_blue);
                tv.setTextColor(context.getResources().getColor(R.color.c_ffffff));
            } else {
                tv.setBackgroundResource(0);
            }
        } else if (from.equals("1")) {
            tv.setTextColor(context.getResources().getColor(R.color.c_ffffff));

            // "0" draws the error background, "1" the correct background, and any other value the
            // undone background.
            if (state.equals("0"))
                tv.setBackgroundResource(R.drawable.exam_error_selector);
            else if (state.equals("1"))
                tv.setBackgroundResource(R.drawable.exam_ture_selector);
            else
                tv.setBackgroundResource(R.drawable.exam_undo_selector);
        }

        return convertView;

    }

    /**
     * Only stores the new index; nothing is redrawn until the caller refreshes the adapter.
     */
    public void setCurrenPosition(int currenPosition) {
        this.currenPosition = -1;
        this.currenPosition = currenPosition;
    }

}
