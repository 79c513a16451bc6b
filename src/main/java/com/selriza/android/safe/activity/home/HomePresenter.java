/*
 * Fetches the home screen's non-ad sections, which are the menu, the unfinished training plans and
 * the news list, parses their JSON and adds rows to the HomeAdapter between HomeAdUtil's ad steps.
 * getHomeMenuParams runs after the top banner and calls getUnfinishedPlan, which calls
 * HomeAdUtil.loadAdCenter1. getHomeNews runs after the image-text ad and calls
 * HomeAdUtil.loadAdBannerBottom. Each request moves the chain on after success, parse error or
 * request error alike, so the bottom banner step and its refresh callback are reached even when a
 * section is missing. Row positions depend on this order: the menu is inserted at index 1, after
 * the top banner row, while plans and news are appended.
 */
package com.selriza.android.safe.activity.home;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.adapter.HomeAdapter;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.HomeDto;
import com.selriza.android.safe.entity.HomeItem;
import com.selriza.android.safe.entity.MultipleItem;
import com.selriza.android.safe.entity.HomeNews;
import com.selriza.android.safe.entity.Order;
import com.selriza.android.safe.entity.UserInfo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import lib.android.timingbar.com.http.callback.SimpleCallBack;
import lib.android.timingbar.com.http.exception.ApiException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; each call builds its own callback, so the instance kept by HomeAdUtil only
 * routes the chain.
 */
public class HomePresenter {

    //--------------------请求 参数 首页 view
    public Disposable getHomeMenuParams(final Activity mActivity, final HomeAdapter homeAdapter) {
        return APIClient.getInstance().getHomeMenuParams(new SimpleCallBack<String>() {

            @Override
            public void onError(ApiException e) {
                Log.i("getHomeMenuParams", "onError=" + e.getCode() + "," + e.getMessage());
                e.printStackTrace();
                //下个请求
                getUnfinishedPlan(mActivity, homeAdapter);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getHomeMenuParams", "onSuccess=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing or false success flag skips the menu, and a missing data object
                    // makes getJSONObject throw into the catch below; either way the plan request
                    // still follows.
                    if (jsonObject.optBoolean("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            String resourceText = "";
                            if (data.has("appResourceList")) {
                                resourceText = data.optString("appResourceList");
                            }
                            // Without appResourceList the array parse fails with a JSONException,
                            // caught below, and no menu row is added.
                            JSONArray jsonArray = new JSONArray(resourceText);
                            if (jsonArray.length() > 0) {
                                List<HomeDto.HomeClassifyItem> homeClassifyList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject o = jsonArray.optJSONObject(i);
                                    String name = o.optString("name");
                                    // The item's code field becomes its resource type and its link
                                    // field becomes the url.
                                    int resourceType = o.optInt("code");
                                    String iconUrl = o.optString("iconUrl");
                                    String url = o.optString("link");
                                    int isOtherLink = o.optInt("isOtherLink");
                                    homeClassifyList.add(new HomeDto.HomeClassifyItem(name, resourceType, iconUrl, url, isOtherLink));
                                }

                                HomeItem homeItem = new HomeItem(MultipleItem.HOME_NAVIGATION);

                                homeItem.setHomeClassifyItems(homeClassifyList);
                                // Inserted at index 1, right below the top banner row that
                                // loadAdBannerTop inserts at 0 before calling this method.
                                homeAdapter.addData(1, homeItem);
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //继续请求
                getUnfinishedPlan(mActivity, homeAdapter);
            }
        });
    }

    //--------------------请求未完成计划 view
    private void getUnfinishedPlan(final Activity mActivity, final HomeAdapter homeAdapter) {
        Log.i("HomeActivity", "getUnfinishedPlan===========");
        APIClient.getInstance().getUnfinishedPlan(new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                Log.i("HomeActivity", "onSuccess msg==" + responseInfo.result);
                String responseMsg = responseInfo.result;
                if (!StringUtil.isNullOrEmpty(responseMsg)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseMsg);
                        // Requires success to be present and true; anything else adds no plan rows
                        // but still loads the next ad.
                        if (jsonObject.has("success") && jsonObject.optBoolean("success")) {
                            JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                            if (jsonObject2 != null) {
                                //获取完成状态
                                int finishedState = 0;
                                if (jsonObject2.has("finishedState"))
                                    finishedState = jsonObject2.optInt("finishedState");
                                // The adapter gets the finished state even when the plan list is
                                // empty or absent; a missing value counts as 0.
                                homeAdapter.setFinishedState(finishedState);

                                //获取 计划
                                JSONArray jsonArray = jsonObject2.optJSONArray("userTrainPlanDtoList");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    int unfinishedCount = 0;
                                    if (jsonObject2.has("unFinishedCount"))
                                        unfinishedCount = jsonObject2.optInt("unFinishedCount");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        HomeItem homeItem = new HomeItem(MultipleItem.HOME_PLAN);

                                        Order order = new Order(jsonArray.optJSONObject(i));
                                        homeItem.setOrder(order);
                                        homeItem.setFinishedState(finishedState);
                                        homeItem.setUnFinishedCount(unfinishedCount);
                                        // Each plan is appended at the current end, so plans keep
                                        // their response order after the top banner and menu rows.
                                        homeAdapter.addData(homeAdapter.getItemCount(), homeItem);
                                        // The count is 2 only when the list held one row before
                                        // this plan, such as the top banner with no menu; then row
                                        // 1, this first plan, is notified as changed.
                                        if (homeAdapter.getItemCount() == 2) {
                                            int posit = 1;
                                            homeAdapter.notifyItemChanged(posit);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                //下个广告
                HomeAdUtil.getInstance().loadAdCenter1(mActivity, homeAdapter);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("HomeActivity", "onFailure msg==" + msg);
                //下一次广告
                HomeAdUtil.getInstance().loadAdCenter1(mActivity, homeAdapter);
            }
        });

    }

    //-------------------------请求新闻 view
    public Disposable getHomeNews(final Activity mActivity, final HomeAdapter homeAdapter) {
        Log.i("HomeActivity", "新闻getHomeNews ------");
        return APIClient.getInstance().getHomeNews(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                Log.i("getHomeNews", "onFailure msg=" + e.getMessage());
                // A failed request adds no news rows and goes straight to the bottom banner.
                HomeAdUtil.getInstance().loadAdBannerBottom(mActivity, homeAdapter);
            }

            @Override
            public void onSuccess(String result) {
                Log.i("getHomeNews", "onSuccess result=" + result);

                if (!StringUtil.isNullOrEmpty(result)) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // Without a true success flag the list stays empty, nothing is added and
                        // the bottom banner still loads.
                        if (jsonObject.optBoolean("success")) {

                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            List<HomeItem> list = new ArrayList<>();
                            if (jsonArray != null && jsonArray.length() > 0) {

                                Gson gson = new Gson();
                                // The title row exists only when there is at least one article,
                                // and the see-more row closes the same block.
                                HomeItem titleItem = new HomeItem(MultipleItem.HOME_TITLE);
                                titleItem.setTitle("新闻资讯");
                                list.add(titleItem);

                                int dataSize = jsonArray.length();
                                // Counts the rows already in the block before the first article,
                                // which is just the title, so 1; it offsets every ad position.
                                int adNum = list.size();//新闻前的条目数

                                int startIndex = 4;//默认4
                                int intervalNum = 3;//默认3
                                List<Integer> adPositons = new ArrayList<>();//广告位置

                                // When user info exists, its values replace both defaults,
                                // whatever they are.
                                UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();
                                if (userInfo != null) {
                                    startIndex = userInfo.getAppIndexStartShowAdIndex();
                                    intervalNum = userInfo.getAppIndexStartShowAdInterval();
                                }

                                // Runs one step past the last article so an ad slot can also fall
                                // right after it. With 10 articles, startIndex 4 and interval 3:
                                // i=4 gives 4+1=5, i=7 gives 7+1+1=9, and i=10 gives 10+1+2=13, so
                                // the positions are [5, 9, 13].
                                for (int i = 0; i <= dataSize; i++) {

                                    if (startIndex == i) {
                                        Log.i("home首次", adNum + ",startIndex=" + startIndex + "," + intervalNum + "," + i);
                                        int lastNum = startIndex + adNum;
                                        adPositons.add(lastNum);
                                    }

                                    // The intervalNum > 0 check keeps the modulo from dividing by
                                    // zero, and i > startIndex keeps this from firing on the same
                                    // step as the first slot; adding adPositons.size() shifts each
                                    // slot by one for every earlier slot.
                                    if (intervalNum > 0 && i > startIndex && (i - startIndex) % intervalNum == 0) {
                                        Log.i("home间隔", "startIndex=" + startIndex + "," + intervalNum + "," + i);
                                        int lastNum = i + adNum + adPositons.size();//上一个广告占了一个位置
                                        adPositons.add(lastNum);
                                    }

                                    // The final pass, where i equals dataSize, only places a slot
                                    // and adds no article.
                                    if (i < dataSize) {

                                        HomeItem homeItem = new HomeItem(MultipleItem.NEWS_PURE_TEXT);
                                        HomeNews news = gson.fromJson(jsonArray.optString(i), HomeNews.class);
                                        //判断图片数量，三种
                                        int imgNumber = news.getImgUrlList() == null ? 0 : news.getImgUrlList().size();
                                        // Article types 0 and 1 with more than one image use NEWS_IAMGES;
                                        // otherwise type 1 uses NEWS_IMAGE_TEXT, type 0 uses NEWS_PURE_TEXT,
                                        // type 2 uses NEWS_VIDEO, and any other type keeps NEWS_PURE_TEXT from
                                        // the constructor.
                                        if (news.getArticleType() == 0 || news.getArticleType() == 1) {
                                            if (imgNumber > 1) {
                                                homeItem.setItemType(MultipleItem.NEWS_IAMGES);
                                            } else if (news.getArticleType() == 1) {
                                                homeItem.setItemType(MultipleItem.NEWS_IMAGE_TEXT);
                                            } else
                                                homeItem.setItemType(MultipleItem.NEWS_PURE_TEXT);
                                        } else if (news.getArticleType() == 2)
                                            homeItem.setItemType(MultipleItem.NEWS_VIDEO);

                                        homeItem.setHomeNews(news);

                                        list.add(homeItem);
                                    }

                                }

                                // The positions count from the title row at 0 within this block,
                                // and they are set on the adapter before the block is added.
                                homeAdapter.setAdPositons(adPositons);
                                list.add(new HomeItem(MultipleItem.HOME_SEE_MORE));
                            }

                            // All news rows go in with one append at the end of the adapter.
                            if (list.size() > 0) homeAdapter.addData(list);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                //下个广告 最后一个
                HomeAdUtil.getInstance().loadAdBannerBottom(mActivity, homeAdapter);

            }
        });
    }

}
