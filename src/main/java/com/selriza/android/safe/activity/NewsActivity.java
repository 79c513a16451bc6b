/*
 * Shows news grouped by category. Once a request returns the category list, it adds one tab and
 * one HomeNewsFragment per category and wires them to a ViewPager. Views come from Butter Knife
 * bindings. The progress dialog is driven through a separately created BaseActivity object because
 * this class extends FragmentActivity.
 */
package com.selriza.android.safe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.status.StateUtils;
import com.selriza.android.safe.R;
import com.selriza.android.safe.adapter.BaseFragmentPagerAdapter;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.NewsClazz;
import com.selriza.android.safe.fragment.HomeNewsFragment;
import com.selriza.android.safe.fragment.LazyLoadBaseFragment;

import java.util.ArrayList;
import java.util.List;

import lib.android.tb.common.view.EnhanceTabLayout;
import lib.android.timingbar.com.http.callback.CallBack;
import lib.android.timingbar.com.http.exception.ApiException;

public class NewsActivity extends FragmentActivity {

    @BindView(R.id.enhance_tab_slide)
    EnhanceTabLayout enhanceTabSlide;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    BaseFragmentPagerAdapter pagerAdapter;

    List<LazyLoadBaseFragment> fragmentList;

    List<NewsClazz> newsClazzList;

    String[] titles;

    /**
     * Used only for its progress-dialog helpers; showProgressDialog receives this activity as the
     * context.
     */
    BaseActivity baseActivity = new BaseActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news);
        ButterKnife.bind(this);

        // 透明状态栏，亮色状态栏模式
        StateUtils.transparencyBar(this);
        StateUtils.setLightStatusBar(this, true);

        // Registering with AppManager lets the back button close this screen by class through the
        // same manager.
        AppManager.getInstance().addActivity(this);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(NewsActivity.class);
            }
        });

        getNewsClazz();
    }

    /**
     * 获取新闻大厅分类列表
     */
    private void getNewsClazz() {
        // The dialog is removed in onCompleted or onError; onSuccess does not touch it.
        baseActivity.showProgressDialog(this, "数据加载中...");
        APIClient.getInstance().getNewsClazz(new CallBack<List<NewsClazz>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                baseActivity.removeProgressDialog();
            }

            @Override
            public void onError(ApiException errorMsg) {
                baseActivity.removeProgressDialog();
            }

            @Override
            public void onSuccess(List<NewsClazz> response) {
                // A null or empty reply builds nothing, leaving the tab strip and pager empty.
                if (response != null && response.size() > 0) {
                    newsClazzList = response;
                    titles = new String[response.size()];
                    fragmentList = new ArrayList<>();

                    // Tab i, fragment i and titles[i] all come from category i, so tab order, page
                    // order and adapter titles stay aligned; each fragment is keyed by its
                    // category id.
                    for (int i = 0; i < newsClazzList.size(); i++) {
                        enhanceTabSlide.addTab(newsClazzList.get(i).getTitle());
                        fragmentList.add(HomeNewsFragment.newInstance(newsClazzList.get(i).getId()));
                        titles[i] = newsClazzList.get(i).getTitle();
                    }
                    pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), titles, fragmentList);
                    viewPager.setAdapter(pagerAdapter);
                    // Forwards pager swipes to the inner TabLayout so the selected tab follows the
                    // page; setupWithViewPager below links the tab strip to the pager.
                    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(enhanceTabSlide.getTabLayout()));
                    // Starts on the first category.
                    viewPager.setCurrentItem(0);
                    enhanceTabSlide.setupWithViewPager(viewPager);
                }
            }
        });
    }


}
