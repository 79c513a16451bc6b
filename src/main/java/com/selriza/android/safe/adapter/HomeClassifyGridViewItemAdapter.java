/*
 * Binds home category items into grid cells through BaseListViewAdapter, which uses getLayoutResId
 * for the cell layout and calls onBindViewHolder for each item. Each cell shows the item name and
 * an icon loaded with Glide, plus an optional label chosen from two adapter-wide values.
 * finishedState comes from setFinishedState, and jobMsgCount is filled by the network callback
 * started in getJobMsgCount. Only the callback triggers a redraw itself.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selriza.android.library.StringUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.dao.JobApi;
import com.selriza.android.safe.entity.HomeDto;

import lib.android.timingbar.com.http.callback.SimpleCallBack;
import lib.android.timingbar.com.http.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeClassifyGridViewItemAdapter extends BaseListViewAdapter<HomeDto.HomeClassifyItem> {
    int finishedState;
    Context context;
    int jobMsgCount = 0;
    public HomeClassifyGridViewItemAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home_classify_gridview_item;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, HomeDto.HomeClassifyItem value, int showPosition) {
        holder.setText(R.id.tv_classify, value.getName());
        ((TextView)holder.getView(R.id.tv_classify)).setTag(value);
        // DiskCacheStrategy.NONE keeps icons out of Glide's disk cache, so they are downloaded
        // again whenever the memory cache misses; news_default is shown until the download
        // finishes.
        Glide.with(context).load(value.getIconUrl())
                .diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.news_default)
                .into((ImageView) holder.getView(R.id.iv_classify));

        // A code 1 item with finishedState 1 gets the uncompleted label, and a code 4 item with a
        // positive unread count gets the unread label. Every other cell hides the label, which
        // also clears one left on a recycled cell.
        if(value.getCode()==1 && finishedState==1) {
            holder.setImageResource(R.id.iv_classify_label, R.mipmap.home_navigation_uncomplete);
            holder.setVisible(R.id.iv_classify_label, true);
        }else if(value.getCode()==4 && jobMsgCount>0){
            holder.setImageResource(R.id.iv_classify_label, R.drawable.no_read);
            holder.setVisible(R.id.iv_classify_label, true);
        }else {
            holder.setVisible(R.id.iv_classify_label, false);
        }
    }
    /**
     * Does not call notifyDataSetChanged, so the new state only shows when cells are bound again.
     */
    public void setFinishedState(int finishedState) {
        this.finishedState = finishedState;
    }

    /**
     * 获取未读消息数量
     */
    public void getJobMsgCount(){
        // The callback runs after the request returns; an error only logs and leaves the previous
        // count.
        JobApi.getJobMessageUnreadCount(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Log.i("招聘消息","获取失败---");
            }

            @Override
            public void onSuccess(String body) {
                if(!StringUtil.isNullOrEmpty(body)){
                    try {
                        JSONObject obj = new JSONObject(body);
                        // The count is reset before reading, so a response without success true,
                        // or without an int data field, shows 0; a body that is not a JSON object
                        // throws earlier and keeps the old count.
                        jobMsgCount = 0;
                        if(obj.optBoolean("success")){
                            jobMsgCount = obj.optInt("data");
                        }
                        Log.i("未读消息条数", "jobMsgCount==" + jobMsgCount);
                        // Rebinds all cells so the code 4 label reflects the new count.
                        notifyDataSetChanged();
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }
            }
        });
    }
}
