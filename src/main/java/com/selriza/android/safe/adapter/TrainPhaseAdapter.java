/*
 * Shows one row per TrainPhaseRecordInfo from a list the caller supplies, writing the phase name,
 * total, finished and unfinished times and a finished label into text views. The list must not be
 * null, since getCount reads its size directly. Row views are recycled through a ViewHider kept in
 * the view tag, and every field is rewritten on each bind.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.TrainPhaseRecordInfo;

import java.util.List;

public class TrainPhaseAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the list object the caller passed; the adapter never copies or replaces it, so the
     * caller's changes appear after the adapter is notified.
     */
    private List<TrainPhaseRecordInfo> infos;

    public TrainPhaseAdapter(Context context, List<TrainPhaseRecordInfo> infos) {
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
        // The model is read before the recycle check, and each view below is rewritten, so a
        // recycled row shows no values left from its previous position.
        TrainPhaseRecordInfo info = infos.get(position);
        ViewHider hider;
        if (convertView == null) {
            // A null parent is passed, so the root layout params from item_train_phase_record are
            // not applied.
            convertView = LinearLayout.inflate(context, R.layout.item_train_phase_record, null);
            hider = new ViewHider();
            hider.tvPhaseName = (TextView) convertView.findViewById(R.id.tvPhaseName);
            hider.tvAllTime = (TextView) convertView.findViewById(R.id.tvAllTime);
            hider.tvCompleteTime = (TextView) convertView.findViewById(R.id.tvCompleteTime);
            hider.tvUnfinishedTime = (TextView) convertView.findViewById(R.id.tvUnfinishedTime);
            hider.tvIsFinish = (TextView) convertView.findViewById(R.id.tvIsFinish);
            hider.viewLast = convertView.findViewById(R.id.viewLast);
            convertView.setTag(hider);
        } else {
            hider = (ViewHider) convertView.getTag();
        }

        hider.tvPhaseName.setText(info.getTrainTermName());
        // If these getters return int, setText(int) would treat the value as a string resource id;
        // concatenating with "" forces the CharSequence overload.
        hider.tvAllTime.setText(info.getTotalTime()+"");
        hider.tvCompleteTime.setText(info.getFinishedTime()+"");
        hider.tvUnfinishedTime.setText(info.getUnFinishedTime()+"");
        hider.tvIsFinish.setText(info.getIsFinishedValue());
        // viewLast is made visible on every row, the last one included.
        hider.viewLast.setVisibility(View.VISIBLE);
        return convertView;
    }

    class ViewHider {
        private TextView tvPhaseName,
                tvAllTime, tvCompleteTime, tvUnfinishedTime, tvIsFinish;
        private View viewLast;
    }
}
