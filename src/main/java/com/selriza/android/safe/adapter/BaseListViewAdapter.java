/*
 * Base list adapter: it keeps a list of items, inflates the subclass layout for each new row, and
 * reuses rows together with the ViewHolder stored in each row's tag. onBindViewHolder runs for
 * every row shown, whether new or recycled. Data only grows through addData.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView 通用适配器：子类给出条目布局 getLayoutResId，并在 onBindViewHolder 里绑定数据。
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData = new ArrayList<>();

    public BaseListViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getLayoutResId();

    public abstract void onBindViewHolder(ViewHolder holder, T value, int showPosition);

    /** 追加数据并刷新 */
    public void addData(List<T> data) {
        // A null list leaves the data unchanged, but the list is still told to refresh.
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow list order and are not stable item
        // identities.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with attach set to false so that the ListView, not the inflater, adds the
            // row to the parent.
            convertView = LayoutInflater.from(mContext).inflate(getLayoutResId(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so its view lookups are not
            // repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call, so each bind must set every view and clear what a recycled
        // row showed before.
        onBindViewHolder(holder, getItem(position), position);
        return convertView;
    }
}
