/*
 * List adapter for must-read messages: each row shows the type label, title and publish time of
 * one Message. setList replaces the whole list and refreshes. Only getCount guards against a null
 * list; the other methods run only for positions that getCount allows.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.Message;

import java.util.List;

/**
 * 必读消息列表：每行显示类别（站内消息/公文公告）、标题和发布时间。点击由列表的
 * OnItemClickListener 处理。list 可为 null（显示为空）。
 */
public class MustReadMsgAdapter extends BaseAdapter {
    private Context context;
    private List<Message> list;

    public MustReadMsgAdapter(Context context, List<Message> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<Message> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks for rows from it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // No null check; valid only for positions below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is kept, so every call repeats the three findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_must_read_msg, parent, false);
        }
        // Type 1 is labelled as a station message; any other type value is labelled as an
        // announcement.
        Message message = list.get(position);
        ((TextView) convertView.findViewById(R.id.txt_type)).setText(message.getType() == 1 ? "站内消息" : "公文公告");
        ((TextView) convertView.findViewById(R.id.txt_title)).setText(message.getTitle());
        ((TextView) convertView.findViewById(R.id.txt_date)).setText(message.getPublishTime());
        return convertView;
    }
}
