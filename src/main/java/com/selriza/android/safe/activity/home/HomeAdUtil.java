/*
 * Builds the home screen's ad rows by chaining ad requests with HomePresenter's network requests,
 * each step starting the next from its callback. loadAdBannerTop shows a progress dialog, inserts
 * the top banner row at index 0 of the HomeAdapter and hands off to getHomeMenuParams. The
 * presenter's plan request then calls loadAdCenter1, which leads to loadAdCenter2 and then
 * loadAdImageText, which calls the presenter's news request. That request ends in
 * loadAdBannerBottom, which closes the dialog and notifies the IRefreshCallback. Each step moves
 * on after both success and failure, so one failed ad does not stop the rest. addAdInter stands
 * apart and only shows an interstitial.
 */
package com.selriza.android.safe.activity.home;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ad.tibi.lib.helper.banner.AdBanner;
import com.ad.tibi.lib.helper.banner.AdBannerCallback;
import com.ad.tibi.lib.helper.image.TibiAdImageText;
import com.ad.tibi.lib.helper.inter.TibiAdInter;
import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.ad.tibi.lib.http.AdPositionEntity;
import com.ad.tibi.lib.http.TibiAdParams;
import com.ad.tibi.lib.util.UIUtils;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.adapter.HomeAdapter;
import com.selriza.android.safe.control.AdConst;
import com.selriza.android.safe.entity.HomeItem;
import com.selriza.android.safe.entity.MultipleItem;
import com.selriza.android.safe.util.UIHelper;

/**
 * One instance is shared through getInstance, and the presenter's callbacks continue the chain on
 * that shared instance. So a chain started on an instance built with the public constructor
 * carries on with the shared one from loadAdCenter1 onward, including its dialog and event fields.
 */
public class HomeAdUtil {
    /**
     * Eager singleton; the ad type is read again from the user info at the start of each load
     * chain, so a user who logs in later in the same process gets his own ad type.
     */
    private final static HomeAdUtil homeAdUtil = new HomeAdUtil();
    /**
     * Told once per chain, when the bottom banner either loads or fails; when it is null, nobody
     * is told.
     */
    IRefreshCallback event;
    /**
     * Values 1 and 2 each pick a posId and SDK ad type in every banner method; any other value
     * leaves both as they come in the cloned params. Only the constructor and loadAdBannerTop
     * assign it, so the later steps use the value read by the latest loadAdBannerTop.
     */
    int adType = 1;
    /**
     * Set once in the constructor; it carries the chain from the top banner to the menu request
     * and from the image-text ad to the news request.
     */
    HomePresenter mPresenter;

    /**
     * Replaces any earlier listener, since the shared instance holds only one.
     */
    public void setEvent(IRefreshCallback event) {
        this.event = event;
    }

    public static HomeAdUtil getInstance() {
        return homeAdUtil;
    }

    /**
     * Runs while the class initializes, because the static field calls it, so getUserinfo() has to
     * return a user object by the first use of this class.
     */
    public HomeAdUtil() {
        mPresenter = new HomePresenter();
        adType = SelrizaApp.getAppobj().getUserinfo().getAdType();
    }

    //首次打开app弹窗广告
    public void addAdInter(final Activity mActivity) {
        // Cloned so setting the position code leaves the shared app params untouched. This
        // position takes the app's params, not the SelrizaSave ones used below.
        TibiAdParams tibiAdParams = (TibiAdParams) SelrizaApp.getAppobj().getAdParams().clone();
        // The same code is compared in onAdFailed to decide whether to destroy the interstitial
        // helper.
        tibiAdParams.setPositionCode("app_plug_screen");
        TibiAdInter.getSingleAdInter().showAdInterTb(mActivity, tibiAdParams, "", AdConst.AD_INTER, new AdListenerSplashFull() {
            @Override
            public void onAdPrepared(TibiAdParams tibiAdParams) {

            }

            @Override
            public void onAdFailed(TibiAdParams tibiAdParams) {
                Log.i("HomeActivity", "onAdFailed=" + tibiAdParams.getPositionCode());
                // A failure reported for any other position code leaves the shared interstitial
                // helper alone.
                if (tibiAdParams.getPositionCode().equals("app_plug_screen")) {
                    TibiAdInter.getSingleAdInter().onDestroy();
                }
            }

            @Override
            public void onAdClick(AdPositionEntity tibiAdPositionEntity, String s) {
                // A click opens the ad's jump path in the in-app web view; a click without an
                // entity or a path does nothing.
                if (tibiAdPositionEntity != null && !StringUtil.isNullOrEmpty(tibiAdPositionEntity.getJumpPath())) {
                    Log.e("HomeActivity", "onAdClick:" + s + ",paht=" + tibiAdPositionEntity.getJumpPath());
                    UIHelper.toWebView(mActivity, "广告", tibiAdPositionEntity.getJumpPath());
                }
            }

            @Override
            public void onAdClose(TibiAdParams tibiAdParams) {
            }

            @Override
            public void onStartRequest(String s) {
            }

            @Override
            public void onAdDismissed() {
            }
        });
    }

    //首页第一个广告
    public void loadAdBannerTop(final Activity mActivity, final HomeAdapter adapter, final LinearLayout llTopBg) {
        adType = SelrizaApp.getAppobj().getUserinfo().getAdType();
        // A dialog still held from an earlier, unfinished chain means no second dialog is shown;
        // the one held stays open until a loadAdBannerBottom callback dismisses it or drops it.
        if (mProgressDialogView == null && mActivity != null && !mActivity.isDestroyed()) {
            mProgressDialogView = ProgressDialogView.createDialog(mActivity);
            mProgressDialogView.setMessage("努力加载中，请稍等...");
            mProgressDialogView.show();
        }

        //获取可用高度
        int adHeight = (int) (mActivity.getResources().getDimension(R.dimen.x140));
        TibiAdParams tibiAdParams = (TibiAdParams) SelrizaSave.getTibiAdParams(mActivity).clone();
        tibiAdParams.setPositionCode("app_index_top");
        tibiAdParams.setClose(false);//不显示叉号图标
        tibiAdParams.setContainerView(null);
        tibiAdParams.setExpressViewHeight(adHeight);
        // Type 2 sets no width here, so it keeps whatever width the cloned params carry.
        if (adType == 1) {
            tibiAdParams.setPosId("103090");
            tibiAdParams.setAdType(1);
            tibiAdParams.setExpressViewWidth(UIUtils.getScreenWidthDp(mActivity));
        } else if (adType == 2) {
            tibiAdParams.setPosId("2091822039682557");
            tibiAdParams.setAdType(3);
        }
        AdBanner.getSingleAdBanner().showAdBannerTb(mActivity, tibiAdParams, new AdBannerCallback() {
            @Override
            public void onAdPrepared(TibiAdParams params) {
                // Both outcomes insert this row at index 0, which getHomeMenuParams relies on when
                // it inserts the menu at index 1 and onAdClose relies on when it edits index 0.
                HomeItem homeItem = new HomeItem(MultipleItem.HOME_AD_BANNER_TOP);

                homeItem.setAdView(params.getAdView());
                adapter.addData(0, homeItem);

                //第一个广告，然后是首次父布局背景颜色.
                if (params.getPlatformName().equals("adscope") && llTopBg != null) {
                    int color = ContextCompat.getColor(mActivity, R.color.C4);
                    llTopBg.setBackgroundColor(color);
                    adapter.setVibrantColor(color);
                }

                //加载菜单
                mPresenter.getHomeMenuParams(mActivity, adapter);
            }

            @Override
            public void onAdFailed(TibiAdParams params) {
                // The row goes in even without an ad view, so the menu's insert at index 1 still
                // has a row before it.
                HomeItem homeItem = new HomeItem(MultipleItem.HOME_AD_BANNER_TOP);
                adapter.addData(0, homeItem);
                //加载菜单
                mPresenter.getHomeMenuParams(mActivity, adapter);
            }

            @Override
            public void onStartRequest(String s) {
            }

            @Override
            public void onAdBannerCur(int color) {
                // A color of -1 is ignored and the current background stays.
                if (llTopBg != null && color != -1) {
                    llTopBg.setBackgroundColor(color);
                    adapter.setVibrantColor(color);
                }
            }

            @Override
            public void onAdClose(TibiAdParams params) {
                //关闭广告
                if (adapter.getItemCount() > 0) {
                    HomeItem homeItem = adapter.getItem(0);
                    if (homeItem != null) {
                        homeItem.setAdView(null);
                        adapter.setData(0, homeItem);
                    }
                }
            }

            @Override
            public void onAdClick(AdPositionEntity tibiAdPositionEntity, String s) {
                if (tibiAdPositionEntity != null && com.ad.tibi.lib.util.StringUtil.isNotNullOrEmpty(tibiAdPositionEntity.getJumpPath())) {
                    Log.e("onAdClick", "onAdClick:" + s + ",paht=" + tibiAdPositionEntity.getJumpPath());
                    UIHelper.toWebView(mActivity, "详情", tibiAdPositionEntity.getJumpPath());
                }
            }

            @Override
            public void onAdDismissed() {
            }
        });
    }

    //  广告位1
    public void loadAdCenter1(final Activity mActivity, final HomeAdapter adapter) {
        Log.i("HomeActivity", "广告loadAdCenter1 ------");
        TibiAdParams tibiAdParams = (TibiAdParams) SelrizaSave.getTibiAdParams(mActivity).clone();
        tibiAdParams.setPositionCode("app_index_center-one");
        // Available width in dp: the screen width less two x10 margins, each converted from px to
        // dp; if x10 came to 10dp, a 360dp screen would give 340.
        float adWidth = UIUtils.getScreenWidthDp(mActivity) - UIUtils.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.x10) * 2);
        tibiAdParams.setExpressViewWidth(adWidth);
        tibiAdParams.setClose(false);//不显示叉号图标
        tibiAdParams.setContainerView(null);
        if (adType == 1) {
            tibiAdParams.setPosId("103092");
            // Unlike the top and second banners, this position passes no pixel height for either
            // type: 0 for type 1 and -2 for type 2.
            tibiAdParams.setExpressViewHeight(0);
            tibiAdParams.setAdType(1);
        } else if (adType == 2) {
            tibiAdParams.setPosId("2031420533569714");
            tibiAdParams.setExpressViewHeight(-2);
            tibiAdParams.setAdType(3);
        }
        AdBanner.getSingleAdBanner().showAdBannerTb(mActivity, tibiAdParams, new AdBannerCallback() {
            @Override
            public void onAdPrepared(TibiAdParams tibiAdParams) {
                HomeItem homeItem = new HomeItem(MultipleItem.HOME_AD_CENTER1);
                homeItem.setAdView(tibiAdParams.getAdView());
                // Appended at the end, after whatever menu and plan rows the presenter has added.
                adapter.addData(homeItem);
                //下个广告
                loadAdCenter2(mActivity, adapter);
            }

            // A failure adds no row here, unlike the top banner, and the chain still moves on.
            @Override
            public void onAdFailed(TibiAdParams adParams) {
                //下个广告
                loadAdCenter2(mActivity, adapter);
            }

            @Override
            public void onStartRequest(String s) {
            }

            @Override
            public void onAdBannerCur(int color) {
            }

            @Override
            public void onAdClose(TibiAdParams params) {
            }

            @Override
            public void onAdClick(AdPositionEntity tibiAdPositionEntity, String s) {
                if (tibiAdPositionEntity != null && com.ad.tibi.lib.util.StringUtil.isNotNullOrEmpty(tibiAdPositionEntity.getJumpPath())) {
                    Log.e("onAdClick", "onAdClick:" + adType + ",paht=" + tibiAdPositionEntity.getJumpPath());
                    UIHelper.toWebView(mActivity, "详情", tibiAdPositionEntity.getJumpPath());
                }
            }

            @Override
            public void onAdDismissed() {
            }
        });
    }

    //广告位2
    private void loadAdCenter2(final Activity mActivity, final HomeAdapter adapter) {
        Log.i("HomeActivity", "广告loadAdCenter2 ------");
        TibiAdParams tibiAdParams = SelrizaSave.getTibiAdParams(mActivity);
        // dp_140, read in pixels, is the height for both ad types at this position, while the top
        // banner uses x140.
        int adHeight = (int) (mActivity.getResources().getDimension(R.dimen.dp_140));
        tibiAdParams = (TibiAdParams) tibiAdParams.clone();
        // Same margin-reduced width as loadAdCenter1.
        float adWidth = (UIUtils.getScreenWidthDp(mActivity) - UIUtils.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.x10) * 2));
        tibiAdParams.setExpressViewWidth(adWidth);//可用宽度
        tibiAdParams.setPositionCode("app_index_center-two");
        tibiAdParams.setExpressViewHeight(adHeight);
        tibiAdParams.setClose(false);//不显示叉号图标
        tibiAdParams.setContainerView(null);
        if (adType == 1) {
            tibiAdParams.setPosId("103070");
            tibiAdParams.setAdType(1);
        } else if (adType == 2) {
            tibiAdParams.setPosId("6061328573664757");
            tibiAdParams.setAdType(3);
        }
        AdBanner.getSingleAdBanner().showAdBannerTb(mActivity, tibiAdParams, new AdBannerCallback() {
            @Override
            public void onAdPrepared(TibiAdParams tibiAdParams) {
                Log.i("AdBanner", "homeAdUtil onAdPrepared=" + tibiAdParams.getPositionCode() + ",adView=" + tibiAdParams.getAdView());
                // This HOME_AD_ACTIVITY_ZONE row is not added here; it is passed on so the
                // banner and the image-text ad share one row.
                HomeItem item = new HomeItem(MultipleItem.HOME_AD_ACTIVITY_ZONE);
                item.setAdView(tibiAdParams.getAdView());
                loadAdImageText(mActivity, adapter, item);
            }

            // Passing null tells loadAdImageText that no banner row is waiting, so a row is added
            // only if the image-text ad itself loads.
            @Override
            public void onAdFailed(TibiAdParams adParams) {
                loadAdImageText(mActivity, adapter, null);
            }

            @Override
            public void onStartRequest(String s) {
            }

            @Override
            public void onAdBannerCur(int color) {
            }

            @Override
            public void onAdClose(TibiAdParams params) {
            }

            @Override
            public void onAdClick(AdPositionEntity tibiAdPositionEntity, String s) {
                if (tibiAdPositionEntity != null && com.ad.tibi.lib.util.StringUtil.isNotNullOrEmpty(tibiAdPositionEntity.getJumpPath())) {
                    Log.e("onAdClick", "onAdClick:" + adType + ",paht=" + tibiAdPositionEntity.getJumpPath());
                    UIHelper.toWebView(mActivity, "详情", tibiAdPositionEntity.getJumpPath());
                }
            }

            @Override
            public void onAdDismissed() {
            }
        });
    }

    //图文广告
    private void loadAdImageText(final Activity mActivity, final HomeAdapter adapter, final HomeItem homeItem) {
        Log.i("HomeActivity", "广告loadAdImageText ------");
        TibiAdParams tibiAdParams = (TibiAdParams) SelrizaSave.getTibiAdParams(mActivity).clone();
        tibiAdParams.setPositionCode("app_index_center-three");
        // Only the height is set for this position; width, posId and ad type stay as the saved
        // params give them.
        tibiAdParams.setExpressViewHeight(80);//可用高度
        tibiAdParams.setContainerView(null);
        TibiAdImageText.getSingleAdImageText().showAdImageTextTb(mActivity, tibiAdParams, new AdListenerSplashFull() {
            @Override
            public void onAdPrepared(TibiAdParams tibiAdParams) {
                Log.i("AdBanner", "homeAdUtil onAdPrepared=" + tibiAdParams.getPositionCode() + ",adView=" + tibiAdParams.getAdView());
                // Reuses the banner row when there is one, otherwise creates a new HOME_AD_ACTIVITY_ZONE row.
                HomeItem item = homeItem;
                if (item == null) item = new HomeItem(MultipleItem.HOME_AD_ACTIVITY_ZONE);
                // The image-text view goes into its own slot of the row, so a row built by
                // loadAdCenter2 ends up holding both the banner and this view.
                item.setAdImgTxtView(tibiAdParams.getAdView());
                // The row is added once here, whether it came from the banner step or was made
                // new.
                adapter.addData(item);

                //下移广告
                if (mPresenter != null)
                    mPresenter.getHomeNews(mActivity, adapter);
                else loadAdBannerBottom(mActivity, adapter);
            }

            // When this ad fails, a banner row passed in from loadAdCenter2 is still added; with
            // no banner either, no row is added.
            @Override
            public void onAdFailed(TibiAdParams adParams) {
                //添加广告中得一项
                if (homeItem != null) adapter.addData(homeItem);

                //下移广告
                if (mPresenter != null)
                    mPresenter.getHomeNews(mActivity, adapter);
                else loadAdBannerBottom(mActivity, adapter);
            }

            @Override
            public void onStartRequest(String s) {
            }

            @Override
            public void onAdClose(TibiAdParams params) {
            }

            @Override
            public void onAdClick(AdPositionEntity tibiAdPositionEntity, String s) {
                if (tibiAdPositionEntity != null && com.ad.tibi.lib.util.StringUtil.isNotNullOrEmpty(tibiAdPositionEntity.getJumpPath())) {
                    Log.e("onAdClick", "onAdClick:" + adType + ",paht=" + tibiAdPositionEntity.getJumpPath());
                    UIHelper.toWebView(mActivity, "详情", tibiAdPositionEntity.getJumpPath());
                }
            }

            @Override
            public void onAdDismissed() {
            }
        });
    }

    //底部广告
    public void loadAdBannerBottom(final Activity mActivity, final HomeAdapter adapter) {
        Log.i("HomeActivity", "广告loadAdBannerBottom ------");
        TibiAdParams tibiAdParams = (TibiAdParams) SelrizaSave.getTibiAdParams(mActivity).clone();
        tibiAdParams.setPositionCode("app_index_bottom");
        tibiAdParams.setClose(false);//不显示叉号图标
        tibiAdParams.setContainerView(null);

        // Same margin-reduced width as the center ads, used only for type 1; type 2 passes -1
        // instead.
        float adWidth = UIUtils.getScreenWidthDp(mActivity) - UIUtils.px2dip(mActivity, mActivity.getResources().getDimension(R.dimen.x10) * 2);
        if (adType == 1) {
            tibiAdParams.setPosId("103091");
            tibiAdParams.setExpressViewWidth(adWidth);
            tibiAdParams.setAdType(1);
            tibiAdParams.setExpressViewHeight(0);
        } else if (adType == 2) {
            tibiAdParams.setPosId("8041423359988685");
            tibiAdParams.setAdType(3);
            tibiAdParams.setExpressViewWidth(-1);
            tibiAdParams.setExpressViewHeight(-2);//自适应高度
        }

        AdBanner.getSingleAdBanner().showAdBannerTb(mActivity, tibiAdParams, new AdBannerCallback() {
            @Override
            public void onAdPrepared(TibiAdParams tibiAdParams) {
                Log.i("AdBanner", "homeAdUtil onAdPrepared=" + tibiAdParams.getPositionCode() + ",adView=" + tibiAdParams.getAdView() + "," + tibiAdParams.getPlatformName());
                // The last row the chain appends, placed after whatever the news step added.
                HomeItem item = new HomeItem(MultipleItem.HOME_AD_BANNER_BOTTOM);

                item.setAdView(tibiAdParams.getAdView());
                adapter.addData(item);

                // The dialog is dismissed only while the activity is still alive; otherwise the
                // reference is dropped.
                if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                    dismissDialog();
                } else {
                    mProgressDialogView = null;
                }
                // Fires after the row is added, so the listener sees the list with the bottom
                // banner in it.
                if (event != null) event.onFinishedRefresh();
            }

            // A failed bottom ad adds no row but still closes or drops the dialog and ends the
            // refresh, so the caller hears back on either outcome.
            @Override
            public void onAdFailed(TibiAdParams adParams) {
                if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                    dismissDialog();
                } else {
                    mProgressDialogView = null;
                }
                if (event != null) event.onFinishedRefresh();
            }

            @Override
            public void onStartRequest(String s) {
            }

            @Override
            public void onAdBannerCur(int color) {
            }

            @Override
            public void onAdClose(TibiAdParams params) {
            }

            @Override
            public void onAdClick(AdPositionEntity tibiAdPositionEntity, String s) {
                if (tibiAdPositionEntity != null && com.ad.tibi.lib.util.StringUtil.isNotNullOrEmpty(tibiAdPositionEntity.getJumpPath())) {
                    Log.e("onAdClick", "onAdClick:" + adType + ",paht=" + tibiAdPositionEntity.getJumpPath());
                    UIHelper.toWebView(mActivity, "详情", tibiAdPositionEntity.getJumpPath());
                }
            }

            @Override
            public void onAdDismissed() {
            }
        });
    }

    //--- 进度框
    ProgressDialogView mProgressDialogView = null;

    /**
     * Does nothing when no dialog is held; after dismissing it clears the field so the next
     * loadAdBannerTop creates a new dialog.
     */
    private void dismissDialog() {
        if (mProgressDialogView != null) {
            mProgressDialogView.dismiss();
            mProgressDialogView = null;
        }
    }


    /**
     * Implemented by whoever started the chain; it is called once per chain, after the bottom
     * banner step.
     */
    public interface IRefreshCallback {
        void onFinishedRefresh();
    }
}
