/*
 * Shows a list of Message items in a list view. Each row's layout is inflated once and its child
 * views are cached in a NewsViewHolder stored as the view's tag, so a recycled row is only
 * rebound. Binding sets the type icon, content, publish time and title from the message at that
 * position. A tap on a row passes its message to the NewsInterface callback. setList swaps the
 * backing list and asks the list view to redraw.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selriza.android.library.StringUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.Message;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    /**
     * Read directly by getCount, getItem and getView with no null check, so it must be non-null
     * before the adapter is attached.
     */
    private List<Message> list;
    private Context context;
    /**
     * Called from every row's click listener without a null check, so a null callback fails only
     * when a row is tapped.
     */
    NewsInterface event;

    public interface NewsInterface {
        void seeAllMessage(Message message);

    }

    public NewsAdapter(List<Message> list, Context context, NewsInterface event) {
        this.context = context;
        this.list = list;
        this.event = event;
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
        // The id is just the position, so it does not stay with a message when the list is
        // reordered or replaced.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final Message message = list.get(position);
        NewsViewHolder holder = null;
        // A null view means nothing can be recycled, so a new row is inflated and its holder is
        // made; otherwise the holder saved in the tag is reused.
        if (view == null) {
            //重新加载布局文件
            view = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
            //避免重复加载布局文件
            holder = new NewsViewHolder(view);
            view.setTag(holder);
        } else {
            //避免重复查询实例化控件id
            holder = (NewsViewHolder) view.getTag();
        }
        // A null or empty summary picks the "self" icon; any other summary picks the "reprint"
        // icon.
        if (StringUtil.isNullOrEmpty(message.getSummary())) {
            holder.imgType.setImageResource(R.drawable.self);
        } else {
            holder.imgType.setImageResource(R.drawable.reprint);

        }

        holder.txtContent.setText(message.getContent());
        holder.txtDate.setText(message.getPublishTime());
        holder.txtTitle.setText(message.getTitle());

        // The listener is set again on every bind, so a recycled row reports the message it now
        // shows and not the one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event.seeAllMessage(message);
            }
        });

        return view;
    }

    /**
     * Keeps the caller's list reference as it is, without copying it. notifyDataSetChanged is
     * needed or the visible rows keep the old data.
     */
    public void setList(List<Message> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Finds each child view once when the row is created; getView then only writes to these cached
     * references.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtDate;
        TextView txtContent;
        LinearLayout llNoRead;
        LinearLayout llSeeAll;
        ImageView imgType;

        public NewsViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtDate = itemView.findViewById(R.id.txt_date);
            txtContent = itemView.findViewById(R.id.txt_content);
            llNoRead = itemView.findViewById(R.id.ll_no_read);
            llSeeAll = itemView.findViewById(R.id.ll_see_all);
            imgType = itemView.findViewById(R.id.img_type);
        }
    }


}
