// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): a BaseQuickAdapter whose rows take the
// layout registered for their item type.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    /** A type with no layout registered is an error of the caller. */
    @Override
    protected int getLayoutId(int viewType) {
        int id = layouts.get(viewType, 0);
        if (id == 0) throw new IllegalStateException("no layout for item type " + viewType);
        return id;
    }
}
