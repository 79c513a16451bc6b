/*
 * Side menu that shows the current user's avatar, name and organisation name from the app-wide
 * user info and routes taps on five rows to other screens. onCreateView inflates once, then binds
 * views, fills data and registers the fragment as the click listener, in that order because
 * initData and initClick use fields set by initView. The personal center is blocked in offline
 * mode, and the message center opens with the type of the host MainActivity's current news item,
 * defaulting to 1.
 */
package com.selriza.android.safe.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ImageUtil;
import com.selriza.android.library.RoundImageView;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.activity.MainActivity;
import com.selriza.android.safe.activity.SetingActivity;
import com.selriza.android.safe.entity.UserInfo;
import com.selriza.android.safe.util.UIHelper;

public class SideMenuFeagment extends BaseFragment implements
        View.OnClickListener {

    private RelativeLayout rlName;
    private TextView sideDrivingSchool;
    private TextView tvUserName;

    private LinearLayout llSetUp;//设置
    private LinearLayout lyTrainDetails;//训练详情
    private LinearLayout lyMessageCenter;//消息中心
    private LinearLayout llHome;//首页

    private RoundImageView ivHeadProtrait;//头像
    /**
     * Cached root view, inflated only on the first onCreateView and reused afterwards.
     */
    View view;
    /**
     * Host activity, refreshed on each onCreateView and used by onClick to start screens and show
     * toasts.
     */
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            // Passing the container with false takes its layout params without attaching the view;
            // the fragment manager attaches it.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.main_side_menu, container, false);
        }

        // Set before initClick so that every click handler has a context.
        context = getActivity();
        initView();
        initData();
        initClick();
        return view;
    }

    private void initView() {
        ivHeadProtrait = (RoundImageView) view.findViewById(R.id.ivHeadProtrait);
        rlName = (RelativeLayout) view.findViewById(R.id.rlName);
        sideDrivingSchool = (TextView) view.findViewById(R.id.tv_sideDrivingSchool);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);

        llSetUp = (LinearLayout) view.findViewById(R.id.ll_set_up);
        lyTrainDetails = (LinearLayout) view.findViewById(R.id.ly_train_details);
        lyMessageCenter = (LinearLayout) view.findViewById(R.id.ly_message_center);
        llHome = (LinearLayout) view.findViewById(R.id.ll_home);
    }

    private void initData() {
        // Reads the user info held by the app object; its fields feed the avatar, name and
        // organisation views.
        UserInfo userinfo = SelrizaApp.getAppobj().getUserinfo();
        ImageUtil imageUtil = ImageUtil.getInstance(getActivity());
        String faceUrl = userinfo.getFaceUrl();
        imageUtil.doDisplayImage(ivHeadProtrait, faceUrl);

        ivHeadProtrait.setType(0);
        tvUserName.setText(userinfo.getUserName());
        // The organisation name is set only when training info exists; otherwise the text view
        // keeps its layout default.
        if(userinfo.getUserTranInfo()!=null){
            sideDrivingSchool.setText(userinfo.getUserTranInfo().getOrgName());
        }
    }

    private void initClick() {
        // Five rows, one listener: onClick tells them apart by view id.
        rlName.setOnClickListener(this);
        llSetUp.setOnClickListener(this);
        lyTrainDetails.setOnClickListener(this);
        lyMessageCenter.setOnClickListener(this);
        llHome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlName:
                // In offline mode a toast is shown instead of opening the personal center.
                if(!SelrizaApp.getAppobj().isOffline()){
                    UIHelper.toPersonalCenter(context,0, MainActivity.class);
                }else{
                    new BaseActivity().showToast(context, "离线模式不能进入个人中心，请登录", 1);
                }
                break;
            case R.id.ll_set_up:
                // Settings is started directly with an Intent rather than through UIHelper.
                startActivity(new Intent(context, SetingActivity.class));
                break;
            case R.id.ll_home:
                UIHelper.toHome(context);
                break;
            case R.id.ly_train_details:
                UIHelper.toTrainAndMessage(context,"1");
                break;
            case R.id.ly_message_center:
                // Fallback type used when the host has no current news item.
                int i = 1;
                // The cast requires the host activity to be MainActivity; any other host throws
                // ClassCastException here.
                MainActivity activity = (MainActivity) getActivity();
                if(activity.currentNew!=null){
                    i=activity.currentNew.getType();
                }
                UIHelper.toMsgCenter(context,i);
                break;
        }
    }
}
