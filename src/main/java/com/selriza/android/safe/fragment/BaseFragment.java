/*
 * Base class for the app's tab fragments. It forwards resume and pause to StatService, keeps a
 * loading dialog, and runs lazy loading. initDatas runs only when the view exists and the fragment
 * is marked visible to the user, whether the view is created while visible or setUserVisibleHint
 * later turns it visible. Turning invisible after a load calls stopLoad, and onDestroyView clears
 * both flags so the next view starts over.
 */
package com.selriza.android.safe.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.mobstat.StatService;
import com.selriza.android.library.view.ProgressDialogView;

public class BaseFragment extends Fragment{
    public String area="";
    protected View rootView;

    private View  noNetwork, listEmptyView;

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this.getActivity());

    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this.getActivity());
    }

    ProgressDialogView progressDialogView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created anew for each view; onDestroyView dismisses it.
        progressDialogView = ProgressDialogView.createDialog(getActivity());
        isInit = true;
        /**初始化的时候去加载数据 */
        isCanLoadData();
    }
    /**
     * 判断是否可以加载数据
     */
    private void isCanLoadData() {
        // setUserVisibleHint can arrive before any view exists; without this guard, initDatas
        // would run while subclasses still have no views found.
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {//初始化成功并且当前页面为显示状态时加载数据
            // Runs on every switch to visible, not just the first, because isLoad is set here but
            // never checked before loading.
            initDatas();
            isLoad = true;
        }else {
            if(isLoad){
                stopLoad();
            }
        }
    }
    /**
     * 设置fragment的可见与不可见的变化
     */
    //setUserVisibleHint（）有可能在fragment的生命周期外被调用
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    /** 初始化数据 初始化数据，如果子类中需要初始化数据，则重写此方法 */
    protected void initDatas() {
    }

    protected void stopLoad() {
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both flags are reset so that a re-created view triggers loading again.
        isLoad=false;
        isInit = false;
        progressDialogView.dismiss();
    }

    public void showLoading(String msg){
        if(getActivity()!=null&&!getActivity().isFinishing()){
            // Created lazily in case this is called before onViewCreated has run.
            if(progressDialogView==null){
                progressDialogView = ProgressDialogView.createDialog(getActivity());
            }
            // If the dialog is already showing, it keeps its current message.
            if(!progressDialogView.isShowing()){
                progressDialogView.setMessage(msg);
                progressDialogView.show();
            }
        }
    }

    public void dismissLoading(){
        if(progressDialogView!=null&&getActivity()!=null&&!getActivity().isFinishing()){
            if(progressDialogView.isShowing()){
                progressDialogView.dismiss();
            }
        }
    }

    /**
     * 判断Fragment是否已经初始化过
     */
    private boolean isInit = false;

    /**
     * 判断是否加载过数据
     */
    private boolean isLoad = false;
}
