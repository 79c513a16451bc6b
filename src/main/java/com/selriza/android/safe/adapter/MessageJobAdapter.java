/*
 * Lists JobMessage rows, each with an icon, title, time, content and an action button, and puts
 * read-state headers where the read state changes. getView builds the holder through ButterKnife,
 * decides the header from the previous message, and loads the icon. It passes the button to
 * JobMessageUtil and routes the row click and the two header buttons to MessageInterface. The
 * batch-read and clear-read controls sit in llOperation, which is shown only on the first row.
 * setList replaces the data and refreshes.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ad.tibi.lib.util.ImageLoadUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.JobMessage;
import com.selriza.android.safe.util.JobMessageUtil;
import com.selriza.android.safe.view.ShapeTextView;

import java.util.List;

public class MessageJobAdapter extends BaseAdapter {
    private List<JobMessage> list;
    private Context context;
    /**
     * The row click uses this without a null check, but the two header buttons check it.
     */
    MessageInterface event;

    public MessageJobAdapter(List<JobMessage> list, Context context, MessageInterface event) {
        this.context = context;
        this.list = list;
        this.event = event;
    }

    /**
     * Replaces the reference and calls notifyDataSetChanged so every visible row is rebound.
     */
    public void setList(List<JobMessage> list) {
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
        final JobMessage message = list.get(position);
        MessageViewHolder holder;
        if (convertView == null) {
            // Attaching is left to the list; the parent is passed only so the layout params are
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_job, parent, false);
            holder = new MessageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        if (position == 0) {// 第一个
            // llOperation is visible only at position 0, so the batch-read and clear-read actions
            // appear once, at the top.
            holder.llState.setVisibility(View.VISIBLE);
            holder.llOperation.setVisibility(View.VISIBLE);
            if (message.getIsRead() == 0) {// 该条数据未读
                holder.tvState.setText("未读消息");
                holder.tvRead.setVisibility(View.VISIBLE);
            } else {// 该条数据已读
                holder.tvState.setText("已读消息");
                holder.tvRead.setVisibility(View.GONE);
            }
        } else {// 不是第一个
            // Example with isRead values [0,1,1]: row 0 shows "未读消息" with tvRead visible, row 1
            // shows "已读消息" without the operations, and row 2 has no header.
            if (message.getIsRead() == list.get(position - 1).getIsRead()) {// 上条状态与该条状态相同
                holder.llState.setVisibility(View.GONE);
                holder.llOperation.setVisibility(View.GONE);
            } else {// 上条状态与该条状态不同
                // 都是已读
                holder.llState.setVisibility(View.VISIBLE);
                holder.tvState.setText("已读消息");
                holder.llOperation.setVisibility(View.GONE);
            }
        }

        holder.tvContent.setText(message.getContent());
        holder.tvTime.setText(message.getCreateTime());
        holder.tvTitle.setText(message.getMessageTitle());

        // Loads the icon URL into ivIcon and passes R.mipmap.default_icon along with it.
        ImageLoadUtil.loadImage(context, message.getIconUrl(), R.mipmap.default_icon, holder.ivIcon);
        // JobMessageUtil.setBtnState decides how stvBuy looks for this message.
        JobMessageUtil.setBtnState(context,message,holder.stvBuy);

        // Requires a non-null event, since it is called directly.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event.seeAllMessage(message);
            }
        });

        // Set on every row even when the header is hidden; the handler does not depend on the
        // position.
        holder.tvRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 批量已读
                if(event != null){
                    event.updateMessageState();
                }
            }
        });

        holder.tvClearRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空已读
                if(event != null){
                    event.onClearReadMessage();
                }
            }
        });

        return convertView;
    }

    /**
     * The fields are filled by ButterKnife.bind and cleared by the matching binding class on
     * unbind.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_state)
        LinearLayout llState;
        @BindView(R.id.tv_state)
        TextView tvState;
        @BindView(R.id.tv_read)
        TextView tvRead;
        @BindView(R.id.tv_clear_read)
        TextView tvClearRead;
        @BindView(R.id.ll_operation)
        LinearLayout llOperation;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.stv_buy)
        ShapeTextView stvBuy;

        MessageViewHolder(View itemView) {
            super(itemView);

            // Must run in the constructor so the fields are set before getView reads them.
            ButterKnife.bind(this,itemView);
        }
    }

    public interface MessageInterface {
        /**
         * 跳转消息详情
         */
        void seeAllMessage(JobMessage message);

        /**
         * 批量已读消息
         */
        void updateMessageState();

        /**
         * 删除已读消息
         */
        void onClearReadMessage();
    }
}
