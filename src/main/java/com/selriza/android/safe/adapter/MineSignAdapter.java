/*
 * Shows MineSignInfo entries, each as a type name and a signature image loaded from its URL with
 * Glide. convert is the only binding step. It sets the text through the holder and lets Glide fill
 * the ImageView, showing R.mipmap.default_img while the load is in progress.
 */
package com.selriza.android.safe.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.MineSignInfo;

import java.util.List;

/**
 * 签字adapter
 */
public class MineSignAdapter extends BaseQuickAdapter<MineSignInfo, BaseViewHolder>
        implements BaseQuickAdapter.OnItemChildClickListener {

    public MineSignAdapter(int layoutResId, @Nullable List<MineSignInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineSignInfo item) {

        // 分别显示签署类型名称、和签署图片
        helper.setText(R.id.tv_sign_type_name, item.getUseTypeName());

        // The id tv_sign_image refers to an ImageView despite the tv prefix.
        ImageView ivSignImage = helper.getView(R.id.tv_sign_image);
        ((RequestBuilder) Glide.with(mContext).load(item.getImageUrl()).placeholder(R.mipmap.default_img)).into(ivSignImage);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
