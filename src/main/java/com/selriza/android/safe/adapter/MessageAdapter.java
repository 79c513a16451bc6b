/*
 * Renders Message entries in a list and puts a read-state header above a row whenever its isRead
 * value differs from the row before it. getView reuses rows through a holder in the view tag,
 * fills in the title, date and content, and sends row clicks to MessageInterface. The label at
 * position 0 follows that message's state. Any later change of state is always labelled with the
 * read text, so the headers come out right only when the unread entries come first. setList swaps
 * in a whole new list and refreshes.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.Message;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private List<Message> list;
    private Context context;
    MessageInterface event;

    public MessageAdapter(List<Message> list, Context context, MessageInterface event) {
        this.context = context;
        this.list = list;
        this.event = event;
    }

    /**
     * Replaces the reference and calls notifyDataSetChanged, so getView runs again for the visible
     * rows.
     */
    public void setList(List<Message> list) {
        this.list = list;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Message message = list.get(position);
        MessageViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the row's layout params and
            // leaves attaching to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
            holder = new MessageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        // Example with isRead values [0,0,1,1]: row 0 shows "未读消息", row 1 has no header, row 2
        // shows "已读消息", and row 3 has no header.
        if (position == 0 ) {
            holder.llNoRead.setVisibility(View.VISIBLE);
            if (message.getIsRead()==0){
                holder.txtNoRead.setText("未读消息");
            } else {
                holder.txtNoRead.setText("已读消息");
            }
        } else {
            // Both branches set visibility so a recycled row never keeps a header from its
            // previous position.
            if (message.getIsRead()==list.get(position -1).getIsRead()) {
                holder.llNoRead.setVisibility(View.GONE);
            } else {
                holder.llNoRead.setVisibility(View.VISIBLE);
                holder.txtNoRead.setText("已读消息");
            }
        }
        holder.txtContent.setText(message.getContent());
        holder.txtDate.setText(message.getPublishTime());
        holder.txtTitle.setText(message.getTitle());

        // txtReaded is shown for isRead == 0 and hidden for any other value.
        if (message.getIsRead() == 0) {
            holder.txtReaded.setVisibility(View.VISIBLE);
        } else {
            holder.txtReaded.setVisibility(View.GONE);
        }
        // No null check here, so a non-null event must be passed to the constructor before rows
        // are tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event.seeAllMessage(message);
            }
        });
        return convertView;
    }

    /**
     * Used only as a tag holder for BaseAdapter; the views are found once in the constructor.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        TextView txtDate;
        TextView txtContent;
        TextView txtReaded;
        LinearLayout llNoRead;
        TextView txtNoRead;
        LinearLayout llSeeAll;

        public MessageViewHolder(View itemView) {
            super(itemView);

            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            txtDate = (TextView) itemView.findViewById(R.id.txt_date);
            txtContent = (TextView) itemView.findViewById(R.id.txt_content);
            txtReaded = (TextView) itemView.findViewById(R.id.txt_readed);
            llNoRead = (LinearLayout) itemView.findViewById(R.id.ll_no_read);
            txtNoRead = (TextView) itemView.findViewById(R.id.txt_no_read);
            llSeeAll = (LinearLayout) itemView.findViewById(R.id.ll_see_all);
        }
    }

    /**
     * Implemented by the host to open the tapped message.
     */
    public interface MessageInterface {
        void seeAllMessage(Message message);
    }
}
