/*
 * Shows UserTrainInfo items in a list. Each row has a plan name and an icon that is shown or
 * hidden by the item's isShow flag. The two views are cached in a ViewHider kept in the row's tag,
 * and the bound item is attached to the title view as its tag.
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
import com.selriza.android.safe.entity.UserTrainInfo;

import java.util.List;

public class SelectProjectAdapter extends BaseAdapter {

    private Context context;
    List<UserTrainInfo> userTrainList;

    public SelectProjectAdapter(Context context, List<UserTrainInfo> userTrainList) {
        this.context = context;
        this.userTrainList = userTrainList;
    }


    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are never asked for an item.
        return userTrainList == null ? 0 : userTrainList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return userTrainList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHider hider;
        // A new row is inflated and its views are looked up once; a recycled row gets them back
        // from its tag.
        if (convertView == null) {

            convertView = LinearLayout.inflate(context, R.layout.item_dialog_select_project, null);
            hider = new ViewHider();

            hider.ivProject = (ImageView) convertView.findViewById(R.id.ivProject);
            hider.tvProjectTitle = (TextView) convertView.findViewById(R.id.tvProjectTitle);

            convertView.setTag(hider);
        } else {
            hider = (ViewHider) convertView.getTag();
        }

        UserTrainInfo trainInfo = userTrainList.get(position);

        // GONE removes the icon's space from the layout as well as hiding it. Both branches are
        // needed because a recycled row may still carry the other state.
        if (trainInfo.isShow()) {
            hider.ivProject.setVisibility(View.VISIBLE);
        } else {
            hider.ivProject.setVisibility(View.GONE);
        }

        hider.tvProjectTitle.setText(trainInfo.getPlanName());
        // The tag is set again on every bind, so a recycled row's title view carries the item it
        // now shows.
        hider.tvProjectTitle.setTag(trainInfo);

        return convertView;
    }

    /**
     * Holds the two child views of one row so that they are looked up only once.
     */
    private class ViewHider {
        private ImageView ivProject;
        private TextView tvProjectTitle;
    }

}
