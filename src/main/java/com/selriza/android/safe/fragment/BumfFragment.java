/*
 * Shows a static layout and nothing else; the view is inflated once with no parent and returned
 * again on later calls.
 */
package com.selriza.android.safe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selriza.android.safe.R;

/**
 * 备用
 */
public class BumfFragment extends BaseFragment {
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (v == null) {
            v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_bumf, null);
        }
        return v;
    }

}
