/*
 * Four-tab message screen built on a ViewPager and TabLayout. onCreate creates one fragment per
 * tab, each given a "type" argument (1 to 4), and selects the starting page from the "type" extra.
 * The tabs get custom views from the adapter, and refreshTabs reinstalls them after the page
 * changes and after each badge update. getNewsCount and getJobMessageUnreadCount write into
 * badgeCounts and then refresh; they are public so other code can trigger a refresh.
 */
package com.selriza.android.safe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.adapter.SimpleFragmentPagerAdapter;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.dao.JobApi;
import com.selriza.android.safe.entity.NewsCount;
import com.selriza.android.safe.fragment.MessageFragment;
import com.selriza.android.safe.fragment.MessageJobFragment;
import com.selriza.android.safe.fragment.NewsFragment;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.android.timingbar.com.http.callback.SimpleCallBack;
import lib.android.timingbar.com.http.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心：站内消息(type 1)、公文公告(type 2)、最新新闻(type 3)、招聘消息四个页签，
 * 页签上显示未读数角标。extra "type"（int）为消息类型，打开对应页签（1 → 第一个）。
 * 各 Fragment 刷新时调用 getNewsCount / getJobMessageUnreadCount 更新角标。
 */
public class MsgCenterActivity extends FragmentActivity {

    /**
     * Indexes into badgeCounts. Index 2 (the news tab) has no constant and is never written here,
     * so it stays 0.
     */
    private static final int TAB_STATION = 0, TAB_ANNOUNCEMENT = 1, TAB_JOB = 3;

    TabLayout tabMsg;
    ViewPager pagerMsg;
    SimpleFragmentPagerAdapter adapter;
    /** 与页签同序的未读数 */
    List<Integer> badgeCounts = new ArrayList<>(Arrays.asList(0, 0, 0, 0));
    /**
     * Kept so a newer job-count request or onDestroy can dispose the one still running.
     */
    Disposable jobCountDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_center);
        AppManager.getInstance().addActivity(this);
        ((TextView) findViewById(R.id.btnNavigationTitle)).setText("消息中心");
        ImageButton imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(MsgCenterActivity.this);
            }
        });
        tabMsg = (TabLayout) findViewById(R.id.tab_msg);
        pagerMsg = (ViewPager) findViewById(R.id.pager_msg);

        List<String> titles = Arrays.asList("站内消息", "公文公告", "最新新闻", "招聘消息");
        List<Fragment> fragments = new ArrayList<>();
        // The fragment argument "type" runs 1 to 4 in tab order, one more than each tab's index.
        fragments.add(withType(new MessageFragment(), 1));
        fragments.add(withType(new MessageFragment(), 2));
        fragments.add(withType(new NewsFragment(), 3));
        fragments.add(withType(new MessageJobFragment(), 4));

        // Converts the 1-based extra to a page index: a missing extra gives 1 and so page 0; type
        // 3 gives page 2. Values outside 1 to 4, such as 0 or 7, fall back to page 0.
        int position = getIntent().getIntExtra("type", 1) - 1;
        if (position < 0 || position >= fragments.size()) position = 0;

        // Receives the same badgeCounts list that the count requests update.
        adapter = new SimpleFragmentPagerAdapter(this, getSupportFragmentManager(), fragments, titles, badgeCounts, position);
        pagerMsg.setAdapter(adapter);
        // A limit of 3 with four pages keeps every fragment alive instead of recreating pages on
        // swipe.
        pagerMsg.setOffscreenPageLimit(fragments.size() - 1);
        // Creates the tabs from the adapter's titles; refreshTabs then replaces their views with
        // the adapter's badge views.
        tabMsg.setupWithViewPager(pagerMsg);
        // Jumps to the start page without a scroll animation.
        pagerMsg.setCurrentItem(position, false);
        refreshTabs();
        pagerMsg.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // setType 重建页签，之后重新装上带角标的页签视图
                adapter.setType(position);
                refreshTabs();
            }
        });
    }

    private static Fragment withType(Fragment fragment, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void refreshTabs() {
        for (int i = 0; i < tabMsg.getTabCount(); i++) {
            TabLayout.Tab tab = tabMsg.getTabAt(i);
            if (tab != null) {
                // Clears the existing custom view first so the tab takes the newly built view from
                // the adapter.
                tab.setCustomView(null).setCustomView(adapter.getTabItemView(i));
            }
        }
    }

    /** 站内消息、公文公告未读数 */
    public void getNewsCount() {
        // Without a logged-in user there is no id card to query, so the badges keep their current
        // values.
        if (SelrizaApp.getAppobj().getUserinfo() == null) return;
        APIClient.getInstance().getNewsCount(SelrizaApp.getAppobj().getUserinfo().getIdCard(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String data = obj.optString("data");
                    // Updates only on success with non-empty data, and not once the screen is
                    // finishing.
                    if (obj.optBoolean("success") && !StringUtil.isNullOrEmpty(data) && !isFinishing()) {
                        NewsCount count = new Gson().fromJson(data, NewsCount.class);
                        badgeCounts.set(TAB_STATION, count.getStationMessage());
                        badgeCounts.set(TAB_ANNOUNCEMENT, count.getAnnouncenment());
                        refreshTabs();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /** 招聘消息未读数 */
    public void getJobMessageUnreadCount() {
        // Disposes any earlier request still running so only the latest response updates the
        // badge.
        if (jobCountDisposable != null) jobCountDisposable.dispose();
        jobCountDisposable = JobApi.getJobMessageUnreadCount(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(String body) {
                if (StringUtil.isNullOrEmpty(body) || isFinishing()) return;
                try {
                    JSONObject obj = new JSONObject(body);
                    // A response without success resets the job badge to 0 instead of keeping the
                    // old count.
                    badgeCounts.set(TAB_JOB, obj.optBoolean("success") ? obj.optInt("data") : 0);
                    refreshTabs();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (jobCountDisposable != null) jobCountDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Also passes itself to the AppManager it was added to in onCreate.
        AppManager.getInstance().finishActivity(this);
    }
}
