/*
 * Lazy-loaded, paged list of news articles for one news type, with ad slot indices computed
 * between articles. On first visibility initData wires the adapter, video handling and refresh
 * listeners, then newsType is read from the arguments. Each resume while page is still 0 triggers
 * refresh, which resets the list and ad state before getNews. getNews appends articles mapped to
 * item types and passes the ad indices to HomeAdapter. Requests are tracked in apiUtil and
 * disposed with the view.
 */
package com.selriza.android.safe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.Jzvd;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.adapter.HomeAdapter;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.dao.ApiUtil;
import com.selriza.android.safe.entity.HomeItem;
import com.selriza.android.safe.entity.MultipleItem;
import com.selriza.android.safe.entity.HomeNews;
import com.selriza.android.safe.entity.UserInfo;
import com.selriza.android.safe.view.CustomJzvdStd;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import lib.android.timingbar.com.http.callback.CallBack;
import lib.android.timingbar.com.http.exception.ApiException;

public class HomeNewsFragment extends LazyLoadBaseFragment{
    Context mContext;
    Unbinder unbinder;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.iv_no_data)
    ImageView ivNoData;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    /**
     * Empty until getArgument copies it from the arguments written by newInstance.
     */
    String newsType="";
    /**
     * Zero means nothing has loaded yet. refresh sets it to 1, loadMore increments it, and a
     * failed load-more steps it back.
     */
    int page=0;
    HomeAdapter adapter;
    /**
     * The list given to HomeAdapter; refresh and getNews change it and then call
     * notifyDataSetChanged.
     */
    List<HomeItem> multipleItems = new ArrayList<>();
    ApiUtil apiUtil = new ApiUtil();

    @Override
    protected int getLayoutRes() {
        return R.layout.refresh_recycler_view;
    }

    @Override
    protected void initView(View view) {
        mContext = getActivity();
        unbinder = ButterKnife.bind(this, view);
    }

    /**
     * newsType travels in the arguments bundle so that it survives fragment recreation.
     */
    public static HomeNewsFragment newInstance(String newsType){
        HomeNewsFragment fragment = new HomeNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("newsType", newsType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getArgument(){
        Bundle arguments = getArguments();
        if(arguments != null){
            // Falls back to an empty string when the key is absent.
            newsType = arguments.getString("newsType","");
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //fragment创建时执行
        Log.i("news", "onActivityCreated newsType=" + newsType);
    }

    @Override
    public void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // initData runs before getArgument, so newsType is not yet set while the adapter and
        // listeners are wired.
        initData();
        //获取数据，参数等
        getArgument();
        Log.i("news", "onFragmentFirstVisible newsType=" + newsType);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        //可见时页面恢复
        Log.i("news", "onFragmentResume newsType=" + newsType);
        // Only the first resume loads automatically; later resumes keep the current list until the
        // user pulls to refresh.
        if(page==0){
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending requests are disposed before the views are unbound, because their callbacks
        // write to refreshLayout and the no-data views.
        apiUtil.unDispose();
        unbinder.unbind();
    }

    private void initData() {
        UserInfo userinfo = SelrizaApp.getAppobj().getUserinfo();
        if (userinfo != null){
            // The ad start index and interval come from the user info; without it the defaults 0
            // and 2 remain.
            startShowAdIndex = userinfo.getAppIndexStartShowAdIndex();
            startShowAdInterval = userinfo.getAppIndexStartShowAdInterval();
        }
        // The adapter is built once and reused, so a recreated view shows the items already
        // loaded.
        if (adapter == null){
            adapter = new HomeAdapter(getActivity(), multipleItems);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        DefaultItemAnimator animator=(DefaultItemAnimator)recyclerView.getItemAnimator();
        // Change animations are turned off; the cast assumes the RecyclerView still has its
        // default animator.
        animator.setSupportsChangeAnimations(false);

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When a row scrolls off and its player holds the current video outside screen 1:
                // state 5 releases all videos, a state other than 3 switches the row's controls to
                // the given visibility set, and state 3 on this same player calls goOnPlayOnPause.
                CustomJzvdStd jzvdStd = view.findViewById(R.id.videoplayer);
                if (jzvdStd == null || Jzvd.CURRENT_JZVD == null) return;
                if (jzvdStd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                        if (Jzvd.CURRENT_JZVD.state == 5) {
                            Jzvd.releaseAllVideos();
                        } else {
                            if (Jzvd.CURRENT_JZVD.state != 3) {
                                jzvdStd.setAllControlsVisiblity(View.GONE, View.GONE, View.VISIBLE,
                                        View.GONE, View.VISIBLE, View.GONE, View.GONE);
                            } else if (jzvdStd == Jzvd.CURRENT_JZVD) {
                                Jzvd.goOnPlayOnPause();
                            }
                        }
                    }
                }
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //上拉加载
                loadMore();
                Log.i("上拉加载跟多--", "" + adapter.getData().size());
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 下拉刷新
                refresh();
                Log.i("下拉刷新--", "" + adapter.getData().size());
            }
        });
    }
/**
 * startIndex anchors where the next ad goes and is carried between pages; adPositons collects the
 * ad indices for the adapter.
 */
int startIndex=0;
List<Integer> adPositons = new ArrayList<>();
    public void loadMore() {
        // The page is advanced before the request; onError rolls it back when it is above 1.
        page++;
        getNews();
    }

    public void refresh() {
        // Resets paging, items and ad state, restarting the ad anchor at the configured start
        // index.
        page = 1;
        multipleItems.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        adPositons.clear();
        startIndex=startShowAdIndex;
        getNews();
    }
//广告开始显示位置
int startShowAdIndex = 0;
//广告显示间隔
int startShowAdInterval = 2;
    public void getNews() {
        Disposable newsPage = APIClient.getInstance().getNewsPage(newsType, page, new CallBack<List<HomeNews>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException ex) {
                // Page 1 is kept on error, while a failed later page is retried by the next
                // load-more.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                refreshNoData(multipleItems,recyclerView,llNoData);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onSuccess(List<HomeNews> result) {
                // An empty result adds nothing, but the adapter is still notified and both refresh
                // indicators are finished.
                if (result != null && result.size() > 0) {
                    int multipleItemsLength = multipleItems.size();
                    // On later calls the previous call's last ad index becomes the anchor and the
                    // list is replaced, so the list passed to the adapter holds only indices
                    // computed in this call.
                    if (adPositons!=null&&adPositons.size()>0){
                        startIndex = adPositons.get(adPositons.size()-1);
                        adPositons = new ArrayList<>();
                    }
                    //本页广告起始偏移，-1表示尚未确定
                    int adOffset = -1;
                    // Runs one step past the last article so an ad can be placed after it; the i <
                    // result.size() check skips creating an item on that extra step.
                    for (int i = 0; i <= result.size(); i++) {
                        int index = i;
                        // index is the absolute position in the combined list, offset by the items
                        // already loaded.
                        if (multipleItemsLength != 0) {
                            index=multipleItemsLength + i;
                        }
                        // The first time index reaches the anchor, that index becomes an ad slot,
                        // and adOffset records that the anchor was found.
                        if (startIndex==index&&adOffset==-1){
                            adPositons.add(index);
                            adOffset=0;
                        }
                        if (multipleItemsLength > 0) {
                            if (startIndex == multipleItemsLength + 0&&adOffset==-1){
                                startIndex = multipleItemsLength;
                                adOffset=0;
                            }else
                            if (startShowAdInterval > 0 && multipleItemsLength > startIndex && (multipleItemsLength - startIndex + i) % startShowAdInterval == 0){
                                adPositons.add(multipleItemsLength+i+1);

                                if (i == 0) {
                                    startIndex = multipleItemsLength + 1;
                                } else {
                                    startIndex = multipleItemsLength;
                                }
                                adOffset = i;
                            }
                        }
                        if (page == 1) {
                            // Worked example for page 1 with anchor 0, interval 2 and 3 articles:
                            // i=0 adds 0 above, and i=2 adds 1+2=3, giving ads at 0 and 3. Adding
                            // the ads already placed shifts each index past them.
                            if (startShowAdInterval > 0 && i > startIndex && (i - startIndex) % startShowAdInterval == 0) {
                                int newAdLocation = adPositons.size()+i;
                                adPositons.add(newAdLocation);
                            }
                        } else if (page > 1) {
                            if (startShowAdInterval > 0 && adOffset > -1){
                                if (i > adOffset && (i - adOffset) % (startShowAdInterval) == 0) {
                                    // Later pages place an ad every interval steps after adOffset,
                                    // offset by the anchor and by the number of ads already
                                    // recorded.
                                    adPositons.add(startIndex+i+adOffset+adPositons.size());
                                }
                            }
                        }

                        // Articles with type 0 or 1 and more than one image use the image-grid
                        // item.
                        if (i < result.size()) {
                            // Starts as NEWS_PURE_TEXT. Article type 0 or 1 with more than one
                            // image becomes NEWS_IAMGES, otherwise type 1 becomes NEWS_IMAGE_TEXT.
                            // Type 2 becomes NEWS_VIDEO, and any other type stays NEWS_PURE_TEXT.
                            HomeItem bean = new HomeItem(MultipleItem.NEWS_PURE_TEXT);
                            HomeNews articlesBean = result.get(i);
                            //根据图片数量判断是默认文章类型还是图片类型
                            int size = articlesBean.getImgUrlList() ==null?0:articlesBean.getImgUrlList().size();
                            if (articlesBean.getArticleType() == 0||articlesBean.getArticleType()==1){
                                if (size>1){
                                    bean.setItemType(MultipleItem.NEWS_IAMGES);
                                }else {
                                    if(articlesBean.getArticleType()==1){
                                        bean.setItemType(MultipleItem.NEWS_IMAGE_TEXT);
                                    }else {
                                        bean.setItemType(MultipleItem.NEWS_PURE_TEXT);
                                    }

                                }

                            }else if (articlesBean.getArticleType() == 2){
                                //视频文章
                                bean.setItemType(MultipleItem.NEWS_VIDEO);
                            }
                            bean.setHomeNews(articlesBean);

                            multipleItems.add(bean);
                        }

                    }

                    // Called only when articles arrived, so an empty page keeps the adapter's
                    // previous ad indices.
                    adapter.setAdPositons(adPositons);
                }
                adapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                refreshNoData(multipleItems,recyclerView,llNoData);
            }
        });
        apiUtil.addDispose(newsPage);
    }

    /**
     * A null or empty list hides the RecyclerView and shows the no-data layout; otherwise the
     * reverse.
     */
    public void refreshNoData(List datas, View recyclerView, View llNoData) {
        if (datas != null && datas.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        }
    }
}
