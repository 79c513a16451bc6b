/*
 * A RecyclerView adapter that shows Message entries in the item_message layout with title, date,
 * content and a txtReaded marker. It has no click handling and no read-state headers.
 * onCreateViewHolder inflates a row and finds its views once; onBindViewHolder fills them for each
 * position. setList replaces the data and refreshes the whole list.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.Message;

import java.util.List;

public class MessageRecycleAdapter extends RecyclerView.Adapter<MessageRecycleAdapter.MessageViewHolder> {
    private List<Message> list;
    private Context context;

    public MessageRecycleAdapter(List<Message> list, Context context) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only four views of item_message are used here; the header views in that layout are not
        // touched.
        View view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Message message = list.get(position);
        holder.txtContent.setText(message.getContent());
        holder.txtDate.setText(message.getPublishTime());
        holder.txtTitle.setText(message.getTitle());
        // Here txtReaded is shown when isRead == 1 and hidden otherwise; both branches set it
        // because holders are recycled.
        if (message.getIsRead() == 1) {
            holder.txtReaded.setVisibility(View.VISIBLE);
        } else {
            holder.txtReaded.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * notifyDataSetChanged rebinds every visible holder, with no per-item change animations.
     */
    public void setList(List<Message> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Finds the four views once, so binding only sets text and visibility.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        TextView txtDate;
        TextView txtContent;
        TextView txtReaded;

        public MessageViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            txtDate = (TextView) itemView.findViewById(R.id.txt_date);
            txtContent = (TextView) itemView.findViewById(R.id.txt_content);
            txtReaded = (TextView) itemView.findViewById(R.id.txt_readed);
        }
    }
}
