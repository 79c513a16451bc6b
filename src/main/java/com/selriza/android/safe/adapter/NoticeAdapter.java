/*
 * Shows Notice items as rows with a title, a date and a read or unread icon. Each row's views are
 * cached in a viewHider kept in the row's tag, so a recycled row skips the lookups. A tap on a row
 * passes that row's notice to the optional NoticeSlectInterface callback. The list is fixed when
 * the adapter is built, since there is no setter.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.Notice;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    Context context;
    List<Notice> list;
    /**
     * May be null; the click handler checks it before calling.
     */
    NoticeSlectInterface event;

    public NoticeAdapter(Context context, List<Notice> list, NoticeSlectInterface event) {
        this.context = context;
        this.list = list;
        this.event = event;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Position doubles as the id, so ids are not stable if the list order changes.
        return arg0;
    }

    class viewHider {
        private View viewLast;

        private TextView tvTitle;
        private TextView tvDate;
        private ImageView imgReaded;
    }

    public interface NoticeSlectInterface {
        void selectInformation(Notice item);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final Notice notice = list.get(position);
        viewHider hider;
        // A new row is inflated and its three views are looked up once; a recycled row gets them
        // back from its tag.
        if (convertView == null) {
            hider = new viewHider();

            convertView = LinearLayout.inflate(context, R.layout.item_notice, null);
            hider.tvTitle = convertView.findViewById(R.id.tv_content);
            hider.tvDate = convertView.findViewById(R.id.tv_time);
            hider.imgReaded = convertView.findViewById(R.id.iv_state);

            convertView.setTag(hider);

        } else {
            hider = (viewHider) convertView.getTag();
        }

        hider.tvTitle.setText(notice.getTitle());
        notice.getDate();
        hider.tvDate.setText(notice.getDate());

        // An isRead of 0 shows the unread icon, and any other value, such as 1 or -1, shows the
        // read icon.
        if (notice.getIsRead() == 0) {
            hider.imgReaded.setImageResource(R.drawable.no_read);

        } else {
            hider.imgReaded.setImageResource(R.drawable.has_read);

        }

        // A fresh listener is set on every bind, so a recycled row always reports its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The notice is read from the list again when the tap happens, instead of using
                // the notice captured at bind time.
                if (event != null)
                    event.selectInformation(list.get(position));
            }
        });
        return convertView;
    }

}
