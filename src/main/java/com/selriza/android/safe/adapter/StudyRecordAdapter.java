/*
 * Shows study records as numbered rows with a title and a duration in minutes. Each row's views
 * are cached in a ViewHider kept in the row's tag. The bottom element viewLast is visible only on
 * the final row. The bound record is attached to the title view as its tag.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.StudyRecordInfo;

import java.util.List;

public class StudyRecordAdapter extends BaseAdapter {
    /**
     * Used by every method with no null check, so it must be non-null.
     */
    private List<StudyRecordInfo> infos;
    private Context context;

    public StudyRecordAdapter(Context context, List<StudyRecordInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudyRecordInfo studyRecordInfo = infos.get(position);
        ViewHider hider;
        // A new row is inflated and its four views are looked up once; a recycled row gets them
        // back from its tag.
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, R.layout.item_study_record, null);
            hider = new ViewHider();
            hider.tvStudyNum = (TextView) convertView.findViewById(R.id.tvStudyNum);
            hider.tvStudyTime = (TextView) convertView.findViewById(R.id.tvStudyTime);
            hider.tvStudyTitle = (TextView) convertView.findViewById(R.id.tvStudyTitle);
            hider.viewLast = convertView.findViewById(R.id.viewLast);
            convertView.setTag(hider);
        } else {
            hider = (ViewHider) convertView.getTag();
        }

        // The row number is one-based, so position 0 shows "1".
        hider.tvStudyNum.setText((position + 1) + "");

        hider.tvStudyTitle.setText(studyRecordInfo.getTrainContent());
        // The duration value is shown followed by the minute unit text.
        hider.tvStudyTime.setText(studyRecordInfo.getStudyTimeLength() + "分钟");

        // Only the last row shows viewLast; other rows hide it.
        if (position == infos.size() - 1) {
            hider.viewLast.setVisibility(View.VISIBLE);
        } else {
            // This reset is needed because a recycled row may come from the former last row, which
            // had viewLast visible.
            hider.viewLast.setVisibility(View.GONE);
        }

        // The tag is set again on every bind, so a recycled row's title view carries its current
        // record.
        hider.tvStudyTitle.setTag(studyRecordInfo);
        return convertView;
    }

    /**
     * Holds the four child views of one row so that they are looked up only once.
     */
    class ViewHider {
        TextView tvStudyNum;
        TextView tvStudyTitle;
        TextView tvStudyTime;
        View viewLast;
    }
}
