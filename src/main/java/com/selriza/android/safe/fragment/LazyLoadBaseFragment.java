/*
 * Base fragment that inflates its layout once and keeps it across view recreation. It reports
 * resume and pause to the analytics service. It turns onResume and onPause into three hooks that
 * subclasses override, with the first-visible hook firing before the first resume hook.
 */
package com.selriza.android.safe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.mobstat.StatService;

/**
 * 懒加载 Fragment（配合 BaseFragmentPagerAdapter，只有当前页会 onResume）：
 * 第一次可见时回调 onFragmentFirstVisible（在此加载数据），之后每次可见回调 onFragmentResume，
 * 离开时回调 onFragmentPause。布局只加载一次，视图重建时沿用同一个 View 再调 initView。
 */
public abstract class LazyLoadBaseFragment extends Fragment {

    protected View rootView;
    /**
     * Set to false on the first visible resume and never reset, so onFragmentFirstVisible runs at
     * most once per fragment instance, even when the view is recreated.
     */
    private boolean isFirstVisible = true;

    protected abstract int getLayoutRes();

    protected abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On recreation the kept rootView may still be attached to the old container, so it is
        // detached first; a view that already has a parent cannot be added again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutRes(), container, false);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // initView runs on every onCreateView, including when the view is reused, so it must
        // tolerate being called on an already initialised view.
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(getActivity());
        // A hidden fragment skips both hooks, though the analytics call above still runs; onPause
        // below calls onFragmentPause without this check.
        if (isHidden()) return;
        if (isFirstVisible) {
            isFirstVisible = false;
            onFragmentFirstVisible();
        }
        onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(getActivity());
        onFragmentPause();
    }

    /** 第一次对用户可见（先于 onFragmentResume） */
    public void onFragmentFirstVisible() {
    }

    /** 每次对用户可见 */
    public void onFragmentResume() {
    }

    /** 每次不再可见 */
    public void onFragmentPause() {
    }
}
