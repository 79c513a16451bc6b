/*
 * Builds one clickable row for a training group: getView inflates the row layout, shows the group
 * name, picks an icon from the project id of the group's first training entry and reports taps
 * through GroupInterface. The constructor stores its inputs and prepares full-width, wrap-content
 * layout params that each inflated row reuses. Callers make one GroupView per group and add the
 * returned view to a container. A tap on that row calls selectGroup with the same group.
 */
package com.selriza.android.safe.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.safe.Constant;
import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.Group;
import com.selriza.android.safe.entity.UserTrainInfo;

public class GroupView {
    Context context;
    Group vo;
    boolean isShow;
    GroupInterface event;
    private LinearLayout.LayoutParams layoutParamsFw;
    public GroupView(Context context ,Group vo,boolean isShow,GroupInterface event){
        this.context = context;
        this.vo = vo;
        this.isShow = isShow;
        this.event = event;
        layoutParamsFw =new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels with no density conversion: 10 px above and 10 px below each row.
        layoutParamsFw.setMargins(0, 10, 0, 10);
    }
    /**
     * 构建分组视图，图标按第一个培训项目选择
     */
    public View getView() {
        // Returns null when either the context or the group is missing, so callers must check the
        // result before adding it.
        if (context != null && vo != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_usertraininfo, null);
            view.setLayoutParams(layoutParamsFw);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.imgTrainIcon);
            TextView tvName = (TextView) view.findViewById(R.id.txtTrainName);
            ImageView ivChange = (ImageView) view.findViewById(R.id.imgChange);
            tvName.setText(vo.getName());
            // INVISIBLE rather than GONE keeps the change icon's space, so rows line up whether or
            // not it is shown.
            if (isShow) {
                ivChange.setVisibility(View.VISIBLE);
            } else {
                ivChange.setVisibility(View.INVISIBLE);
            }
            // The group must hold at least one entry, because only the first entry's project id
            // decides the icon. An id that matches none of the four branches leaves the image set
            // in the layout.
            if (Constant.PRIMARYTRAINID.equals(((UserTrainInfo) vo.getUserTrainList().get(0)).getProjectId())) {
                ivIcon.setImageResource(R.drawable.wheel);
            }else if(Constant.CONTINUESTUDYTRAINID.equals(((UserTrainInfo) vo.getUserTrainList().get(0)).getProjectId())) {
                ivIcon.setImageResource(R.drawable.seal);
            }else if(Constant.SAFESRUDYTRAINID.equals(((UserTrainInfo) vo.getUserTrainList().get(0)).getProjectId())) {
                ivIcon.setImageResource(R.drawable.safe);
            }else if("4".equals(((UserTrainInfo) vo.getUserTrainList().get(0)).getProjectId())) {
                ivIcon.setImageResource(R.drawable.practitioners);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is optional; without one, taps on the row do nothing.
                    if(event != null){
                        event.selectGroup(vo);
                    }
                }
            });
            return view;
        }
        return null;
    }
    public  interface GroupInterface{
        public void selectGroup(Group vo);
    }
}
