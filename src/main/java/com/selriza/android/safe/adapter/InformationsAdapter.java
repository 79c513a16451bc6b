/*
 * Feeds a list of Informations entries into a ListView-style widget, with one row per entry
 * showing its title and a trimmed date. getView reuses recycled rows through a holder kept in the
 * view tag. A click on a row hands the entry at that position to the informationSlect callback, if
 * one was given. The list is held by reference, and nothing in this class calls
 * notifyDataSetChanged after changes to it.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.library.OtherUtils;
import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.Informations;

import java.util.List;

public class InformationsAdapter extends BaseAdapter {

    Context context;
    List<Informations> list;
    /**
     * May be null; row clicks are then ignored by the check in the click listener.
     */
    informationSlect event;

    public InformationsAdapter(Context context, List<Informations> list, informationSlect informationSlect) {
        this.context = context;
        this.list = list;
        this.event = informationSlect;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Informations informations=list.get(position);
        viewHider viewHider;
        if (convertView == null) {
            // Inflating with a null parent means the layout params on the root of
            // item_informations are not applied.
            convertView = LinearLayout.inflate(context, R.layout.item_informations, null);
            viewHider = new viewHider();
            viewHider.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHider.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            viewHider.viewLast= convertView.findViewById(R.id.viewLast);
            // The holder is stored in the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHider);
        } else {
            viewHider = (viewHider) convertView.getTag();
        }
        viewHider.tvTitle.setText(informations.getTitle());

        String updateTime=informations.getUpdateTime();
        // Only values of at least 10 characters set a date, and just the first 10 are shown. Null
        // or shorter values clear the date text.
        if (updateTime!=null && updateTime.length()>9)
        viewHider.tvDate.setText(OtherUtils.getSubString(updateTime,0,10));
        else
            viewHider.tvDate.setText("");
        // The listener is replaced on every bind and reads list.get(position) at click time, so a
        // recycled row reports its current entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (event!=null)
                    event.selectInformation(list.get(position));
            }
        });
        // Only the final position sets viewLast to VISIBLE; other positions hide it.
        if (position==list.size()-1)
            viewHider.viewLast.setVisibility(View.VISIBLE);
        else
            viewHider.viewLast.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Holds the three views found once per inflated row.
     */
    class viewHider {
        private TextView tvTitle,tvDate;
        private View viewLast;
    }

    /**
     * Implemented by the host to receive the tapped entry.
     */
    public interface informationSlect{
        void selectInformation(Informations informations);
    }
}
