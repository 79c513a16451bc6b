/*
 * Loads banner and feed ads from three sources and shows them in a container the caller supplies,
 * all through one shared instance. Each show method reads the position id, container and size from
 * TibiAdParams and builds that source's ad object with a listener. It then either puts the ad view
 * into the container or, when there is no container, stores the view back on the params for the
 * caller to place. The listeners empty the container on failure or close, and pass failure,
 * prepared, close and click events to AdListenerSplashFull, setting a platform name on the params
 * for prepared events. showAdBannerTb asks the library's own server first; on failure it hands off
 * to one of the other show methods, and on success it builds an image carousel. Ad objects go into
 * per-source lists, some only once loaded, so that onDestroy can release them together.
 */
package com.ad.tibi.lib.helper.banner;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import com.ad.tibi.lib.AdInit;
import com.ad.tibi.lib.R;
import com.ad.tibi.lib.helper.splash.inter.AdListenerSplashFull;
import com.ad.tibi.lib.http.AdPositionEntity;
import com.ad.tibi.lib.http.TibiAdHttp;
import com.ad.tibi.lib.http.TibiAdParams;
import com.ad.tibi.lib.util.DensityUtils;
import com.ad.tibi.lib.util.StringUtil;
import com.ad.tibi.lib.util.UIUtils;
import com.drabenix.ads.BannerAd;
import com.drabenix.ads.BannerAdListener;
import com.drabenix.ads.NativeAd;
import com.drabenix.ads.NativeAdListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner sdk 入口
 */

public class AdBanner {
    /**
     * The single shared instance. The lists below are therefore shared by every caller of
     * getSingleAdBanner, so ads from different screens collect in the same lists until onDestroy
     * empties them.
     */
    private static final AdBanner instance = new AdBanner();
    /**
     * Client for the library's own server. showAdBannerTb uses it to fetch carousel entries and,
     * when a page is clicked, to handle the click operation.
     */
    TibiAdHttp tibiAdHttp = new TibiAdHttp();
    /**
     * Read and changed only in showNativeAdBannerGdt. When it is true and the loaded ad is a
     * video, showing waits for onVideoCached instead of rendering at once. A non-video load sets
     * it to false, and because the field is shared, that value carries over to later calls.
     */
    private boolean isPreloadVideo;
    /**
     * Holds every UnifiedBannerView made by showAdBannerGdt. Each is added right after loadAD,
     * whether or not an ad arrives.
     */
    List<UnifiedBannerView> bannerViewsGdt = new ArrayList<>();
    /**
     * Holds the first ad of each successful gdt native load. Entries are added in onADLoaded, not
     * when the request starts.
     */
    List<NativeExpressADView> nativeExpressADSGdt = new ArrayList<>();
    /**
     * Holds every BannerAd built by showBannerDrabenix, whether or not it loads.
     */
    List<BannerAd> bannerAds = new ArrayList<>();
    /**
     * Holds only NativeAd objects whose load succeeded; a failed load is never added here.
     */
    List<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Replaced on every showNativeDrabenix call. The load callback adds the ad it belongs to.
     */
    NativeAd mNativeAd = null;
    /**
     * Background colors for the app_index_top carousel, one per entry and in entry order. Each
     * successful app_index_top load replaces it with a new list, and the page listener reads it to
     * blend colors while the user swipes.
     */
    List<Integer> colorList = new ArrayList<>();

    /**
     * Returns the instance created when the class loads; no per-call state is set up.
     */
    public static AdBanner getSingleAdBanner() {
        return instance;
    }

    /**
     * Gdt banner 广告
     */
    public void showAdBannerGdt(final Activity activity, final TibiAdParams adParams, final AdListenerSplashFull adListener) {
        String posId = adParams.getPosId();
        final ViewGroup adsParentLayout = adParams.getContainerView();
        // The listener captures the container and the params. Both no-ad and close empty the
        // container before telling the caller, so no dead banner view stays on screen.
        UnifiedBannerView bv = new UnifiedBannerView(activity, posId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError e) {
                if (adsParentLayout != null && adsParentLayout.getChildCount() > 0) {
                    adsParentLayout.removeAllViews();
                }
                if (adListener != null) {
                    adListener.onAdFailed(adParams);
                }

            }

            // Receiving an ad only writes a log line; this banner path never sends onAdPrepared to
            // the caller.
            @Override
            public void onADReceive() {
                Log.i("showAdBannerGdt", "onADReceive=====" + adParams.getPositionCode());
            }

            @Override
            public void onADExposure() {
                Log.i("showAdBannerGdt", "onADExposure=====" + adParams.getPositionCode());
            }

            @Override
            public void onADClosed() {
                if (adsParentLayout != null && adsParentLayout.getChildCount() > 0) {
                    adsParentLayout.removeAllViews();
                }
                if (adListener != null) {
                    adListener.onAdClose(adParams);
                }

            }

            // A click is reported with a fresh AdPositionEntity built from the position code and
            // the platform tag gdt.
            @Override
            public void onADClicked() {
                Log.i("showAdBannerGdt", "onADClicked=====" + adParams.getPositionCode());
                if (adListener != null) {
                    adListener.onAdClick(new AdPositionEntity(adParams.getPositionCode()), "gdt");
                }
            }

            @Override
            public void onADLeftApplication() {
                Log.i("showAdBannerGdt", "onADLeftApplication=====" + adParams.getPositionCode());
            }

            @Override
            public void onADOpenOverlay() {
                Log.i("showAdBannerGdt", "onADOpenOverlay=====" + adParams.getPositionCode());
            }

            @Override
            public void onADCloseOverlay() {
                Log.i("showAdBannerGdt", "onADCloseOverlay=====" + adParams.getPositionCode());
            }
        });
        // height is converted to dp but only logged. The layout below uses the raw
        // getExpressViewHeight value as a pixel height.
        int height = (int) DensityUtils.px2dp(activity, adParams.getExpressViewHeight());
        Log.i("showAdBannerGdt", "expressViewHeight=" + adParams.getExpressViewHeight() + ",height=" + height);
        // With a container, the banner replaces whatever the container held, at full width and the
        // express height. Without one, the view is handed back through setAdView so the caller can
        // attach it.
        if (adsParentLayout != null) {
            //设置bannerView的布局参数
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, adParams.getExpressViewHeight());

            adsParentLayout.removeAllViews();
            adsParentLayout.addView(bv, params);
        } else {
            adParams.setAdView(bv);
        }
        //调用loadAD方法后自动开始拉取广告
        bv.loadAD();
        // Tracked for onDestroy as soon as the request starts.
        bannerViewsGdt.add(bv);
    }

    /**
     * Gdt 模板信息流广告
     */
    public void showNativeAdBannerGdt(final Activity activity, final TibiAdParams adParams, final AdListenerSplashFull adListener) {
        String posId = adParams.getPosId();
        Log.i("showNativeAdBannerGdt", "posId=" + posId);
        // Template size comes from the params. Height is converted from px to dp. Width is used as
        // given, or replaced by the screen width in dp when it is zero or negative; for example,
        // width 0 on a 360dp-wide screen gives an ADSize 360 wide.
        int height = (int) DensityUtils.px2dp(activity, adParams.getExpressViewHeight());
        float expressViewWidth = adParams.getExpressViewWidth();
        if (adParams.getExpressViewWidth() <= 0) {
            expressViewWidth = UIUtils.getScreenWidthDp(activity);
        }
        final ViewGroup adsParentLayout = adParams.getContainerView();
        //选择支持视频的模板样式
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize((int) expressViewWidth, height),
                posId,
                new NativeExpressAD.NativeExpressADListener() {

                    @Override
                    public void onADLoaded(List<NativeExpressADView> ads) {
                        // The container is emptied first, so the paths below add to a container
                        // with no children.
                        Log.i("showNativeAdBannerGdt", "onADLoaded: " + ads.size());
                        if (adsParentLayout != null && adsParentLayout.getChildCount() > 0) {
                            adsParentLayout.removeAllViews();
                        }
                        // Only the first ad is used, because loadAD below asks for one. It is
                        // recorded for onDestroy before it is shown.
                        NativeExpressADView ad = ads.get(0);
                        nativeExpressADSGdt.add(ad);
                        //是否为视频广告
                        if (ad.getBoundData().getAdPatternType() == 2) {
                            //设置视频回调
                            ad.setMediaListener(new NativeExpressMediaListener() {
                                @Override
                                public void onVideoInit(NativeExpressADView nativeExpressADView) {

                                }

                                @Override
                                public void onVideoLoading(NativeExpressADView nativeExpressADView) {

                                }

                                @Override
                                public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

                                }

                                @Override
                                public void onVideoStart(NativeExpressADView nativeExpressADView) {

                                }

                                @Override
                                public void onVideoPause(NativeExpressADView nativeExpressADView) {

                                }

                                @Override
                                public void onVideoComplete(NativeExpressADView nativeExpressADView) {

                                }

                                @Override
                                public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

                                }

                                @Override
                                public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

                                }

                                @Override
                                public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

                                }

                                // With preloading on, a cached video is the signal to show the ad.
                                // It replaces the container's views only if the container already
                                // has children; otherwise it is handed back through setAdView. It
                                // is then rendered and reported as prepared with platform gdt.
                                @Override
                                public void onVideoCached(NativeExpressADView nativeExpressADView) {
                                    //加载成功就进行展示和回调
                                    if (isPreloadVideo && nativeExpressADView != null) {
                                        if (adsParentLayout != null && adsParentLayout.getChildCount() > 0) {
                                            adsParentLayout.removeAllViews();
                                            adsParentLayout.addView(nativeExpressADView);
                                        } else {
                                            adParams.setAdView(nativeExpressADView);
                                        }
                                        //调用render方法后sdk才会开始渲染广告
                                        nativeExpressADView.render();
                                        if (adListener != null) {
                                            adParams.setPlatformName("gdt");
                                            adListener.onAdPrepared(adParams);
                                        }
                                    }
                                }
                            });
                            //预加载视频
                            if (isPreloadVideo) {
                                // Preloading is started only while the shared flag is on, and
                                // completion arrives in onVideoCached above.
                                ad.preloadVideo();
                            }
                        } else {
                            // A non-video ad turns preloading off. That sends this ad down the
                            // immediate path below, and the change also affects later calls
                            // because the field is shared.
                            isPreloadVideo = false;
                        }
                        //非预加载视频，渲染和展示
                        if (!isPreloadVideo) {
                            // Immediate path: the view is added without clearing, since onADLoaded
                            // already emptied the container, or it is handed back through
                            // setAdView. render() starts the rendering, and the result arrives in
                            // onRenderSuccess or onRenderFail.
                            if (adsParentLayout != null) {
                                adsParentLayout.addView(ad);
                            } else {
                                adParams.setAdView(ad);
                            }
                            ad.render();
                        }
                    }

                    // A failed render leaves nothing to show, so the container is emptied and the
                    // caller gets onAdFailed.
                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        Log.i("showNativeAdBannerGdt", "onRenderFail: ");
                        if (adsParentLayout != null && adsParentLayout.getChildCount() > 0) {
                            adsParentLayout.removeAllViews();
                        }
                        if (adListener != null) {
                            adListener.onAdFailed(adParams);
                        }
                    }

                    // On the immediate path this is where the caller hears the ad is ready, tagged
                    // with platform gdt.
                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        Log.i("showNativeAdBannerGdt", "onRenderSuccess: ");
                        if (adListener != null) {
                            adParams.setPlatformName("gdt");
                            adListener.onAdPrepared(adParams);
                        }
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {

                    }

                    // Clicks are forwarded in the same form as the gdt banner path, with the
                    // position code and the tag gdt.
                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        if (adListener != null) {
                            adListener.onAdClick(new AdPositionEntity(adParams.getPositionCode()), "gdt");
                        }
                    }

                    // Closing removes the ad from the container before the caller's onAdClose
                    // runs.
                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        Log.i("showNativeAdBannerGdt", "onADClosed=====");
                        if (adsParentLayout != null && adsParentLayout.getChildCount() > 0) {
                            adsParentLayout.removeAllViews();
                        }
                        if (adListener != null) {
                            adListener.onAdClose(adParams);
                        }
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                        Log.i("showAdBannerGdt", "onADCloseOverlay=====");
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                    }

                    // The error code and message are only logged; the caller gets the params back
                    // through onAdFailed, without the error.
                    @Override
                    public void onNoAD(AdError error) {
                        Log.i("showNativeAdBannerGdt", "onNoAD=====" + error.getErrorCode() + "," + error.getErrorMsg());
                        if (adsParentLayout != null && adsParentLayout.getChildCount() > 0) {
                            adsParentLayout.removeAllViews();
                        }
                        if (adListener != null) {
                            adListener.onAdFailed(adParams);
                        }
                    }
                });

        // The numeric auto-play and play policy codes are passed to the ad library unchanged, with
        // muted auto-play switched on.
        VideoOption.Builder builder = new VideoOption.Builder();
        VideoOption option = builder.setAutoPlayPolicy(0)
                .setAutoPlayMuted(true).build();
        //设置视频素材控制选项
        nativeExpressAD.setVideoOption(option);
        //设置视频播放策略
        nativeExpressAD.setVideoPlayPolicy(1);
        // One ad per request, which is why onADLoaded reads only index 0.
        int count = 1;
        nativeExpressAD.loadAD(count);
    }

    /**
     * 展示 drabenix 的 banner 广告
     */
    public void showBannerDrabenix(final Activity activity, final TibiAdParams adParams, final AdListenerSplashFull adListener) {
        final ViewGroup mAdContainer = adParams.getContainerView();
        String posId = adParams.getPosId();
        // TAG is used only in log lines.
        final String TAG = activity.getClass().getSimpleName();
        // The listener empties the container on failure and close, and sends prepared with
        // platform adscope when the ad loads. 5000L is passed to the constructor along with the
        // listener.
        final BannerAd bannerAd = new BannerAd(activity, posId, new BannerAdListener() {
            @Override
            public void onAdFailed(int code) {
                Log.i("AdScopesDemo", TAG + " Banner ad onAdFailed " + code);
                if (mAdContainer != null && mAdContainer.getChildCount() > 0) {
                    mAdContainer.removeAllViews();
                }
                if (adListener != null) {
                    adListener.onAdFailed(adParams);
                }
            }

            @Override
            public void onAdLoaded() {
                Log.i("AdScopesDemo", TAG + " Banner ad onAdLoaded");
                if (adListener != null) {
                    adParams.setPlatformName("adscope");
                    adListener.onAdPrepared(adParams);
                }
            }

            @Override
            public void onAdShown() {
                Log.i("AdScopesDemo", TAG + " Banner ad onAdShown");
            }

            @Override
            public void onAdClosed() {
                Log.i("AdScopesDemo", TAG + " Banner ad onAdClosed");
                if (mAdContainer != null && mAdContainer.getChildCount() > 0) {
                    mAdContainer.removeAllViews();
                }
                if (adListener != null) {
                    adListener.onAdClose(adParams);
                }
            }

            @Override
            public void onAdClick() {
                Log.i("AdScopesDemo", TAG + " Banner ad onAdClick");
                if (adListener != null) {
                    adListener.onAdClick(new AdPositionEntity(adParams.getPositionCode()), "adscope");
                }
            }
        }, 5000L);
        // With a container, the ad loads straight into it. Its width is the screen width in dp,
        // held in the variable density, and its height is that width divided by 6.4 and rounded.
        // For example, 360dp wide gives 360 / 6.4 = 56.25, so a 56dp-high banner.
        if (mAdContainer != null) {
            float density = UIUtils.getScreenWidthDp(activity.getApplicationContext());
            int bannerHeightDp = Math.round(density / 6.4f);
            bannerAd.loadAd(density, bannerHeightDp, mAdContainer);
        } else {
            adParams.setBannerAd(bannerAd);
            if (adListener != null) {
                adParams.setPlatformName("adscope");
                adListener.onAdPrepared(adParams);
            }
        }
        // Tracked for onDestroy whatever the outcome.
        bannerAds.add(bannerAd);
    }

    /**
     * 展示 drabenix 的 信息流 Feeds 广告
     */
    public void showNativeDrabenix(final Activity activity, final TibiAdParams adParams, final AdListenerSplashFull adListener) {
        final ViewGroup adsParentLayout = adParams.getContainerView();
        final String posId = adParams.getPosId();
        // The one-slot array lets the anonymous listener, which is created inside the NativeAd
        // constructor call, refer to the ad this call builds. mNativeAd cannot serve that role,
        // because the next call overwrites it.
        final NativeAd[] loadingAd = new NativeAd[1];
        mNativeAd = loadingAd[0] = new NativeAd(activity, posId, new NativeAdListener() {
            @Override
            public void onAdFailed(int code) {
                Log.i("AdBanner", posId + "，" + activity.getClass().getSimpleName() + " Native ad onAdFailed " + code);
                if (adsParentLayout != null && adsParentLayout.getChildCount() > 0) {
                    adsParentLayout.removeAllViews();
                }
                if (adListener != null) {
                    adListener.onAdFailed(adParams);
                }
            }

            @Override
            public void onAdLoaded(View nativeAdView) {
                Log.i("AdBanner", activity.getClass().getSimpleName() + " Native ad onAdLoaded,adsParentLayout=" + adsParentLayout);
                Log.i("AdBanner", "positionCode=" + adParams.getPositionCode() + ",adListener=" + adListener);
                // The loaded view replaces the container's contents or is handed back through
                // setAdView. Only after that is the ad tracked for onDestroy and prepared reported
                // with platform adscope.
                if (adsParentLayout != null) {
                    if (adsParentLayout.getChildCount() > 0) {
                        adsParentLayout.removeAllViews();
                    }
                    adsParentLayout.addView(nativeAdView);
                } else {
                    adParams.setAdView(nativeAdView);
                }
                nativeAds.add(loadingAd[0]);
                if (adListener != null) {
                    adParams.setPlatformName("adscope");
                    adListener.onAdPrepared(adParams);
                }
            }

            @Override
            public void onAdShown() {
                Log.i("AdBanner", activity.getClass().getSimpleName() + " Native ad onAdShown ");
            }

            // Closing empties the container, then sends onAdClose with the same params.
            @Override
            public void onAdClosed() {
                Log.i("AdBanner", activity.getClass().getSimpleName() + " Native ad onAdClosed ");
                if (adsParentLayout != null && adsParentLayout.getChildCount() > 0) {
                    adsParentLayout.removeAllViews();
                }
                if (adListener != null) {
                    adListener.onAdClose(adParams);
                }
            }

            @Override
            public void onAdClick() {
                Log.i("AdBanner", activity.getClass().getSimpleName() + " Native ad onAdClick ");
                if (adListener != null) {
                    adListener.onAdClick(new AdPositionEntity(adParams.getPositionCode()), "adscope");
                }
            }
        }, 5000L);
        // 广告高度 单位：dp
        float height = DensityUtils.px2dp(activity, adParams.getExpressViewHeight());
        // The width fallback matches the gdt native path: zero or less becomes the screen width in
        // dp. The height above is converted from px to dp.
        float expressViewWidth = adParams.getExpressViewWidth();
        if (adParams.getExpressViewWidth() <= 0) {
            expressViewWidth = UIUtils.getScreenWidthDp(activity);
        }
        // mNativeAd here is the object built a few lines above in this same call, so this loads
        // that ad.
        mNativeAd.loadAd(expressViewWidth, height);
    }

    /**
     * Fetches ads from the library's own server. On failure, adType selects a fallback: 0 is the
     * drabenix banner (only with a container), 1 is drabenix native, 2 is the gdt banner and 3 is gdt
     * native. 200 and every other value report failure. On success the images are shown as an
     * auto-playing carousel.
     */
    public void showAdBannerTb(final Activity activity, final TibiAdParams adParams, final AdBannerCallback adListener) {
        // Results come back in exactly one of the two callbacks below: a failure with fallback
        // params, or a list of entries.
        tibiAdHttp.getAdBannerInfo(adParams, new HttpAdCallback() {

            @Override
            public void onAdFailed(TibiAdParams tibiAdParams) {
                // The fallback is chosen from the adType on the params given to this callback. The
                // fallback method itself receives the original adParams and this listener, which
                // it uses as a plain AdListenerSplashFull.
                Log.i("showAdBannerTb ", "onAdFailed adType----" + tibiAdParams.getAdType());
                int adType = tibiAdParams.getAdType();
                if (adType == 200) {
                    if (adListener != null) {
                        adListener.onAdFailed(adParams);
                    }
                } else {
                    // Type 0 with no container is never tried; it falls through to the final else,
                    // so the caller gets onAdFailed.
                    if (adType == 0 && adParams.getContainerView() != null) {
                        showBannerDrabenix(activity, adParams, adListener);
                    } else if (adType == 1) {
                        showNativeDrabenix(activity, adParams, adListener);
                    } else if (adType == 2) {
                        showAdBannerGdt(activity, adParams, adListener);
                    } else if (adType == 3) {
                        showNativeAdBannerGdt(activity, adParams, adListener);
                    } else {
                        if (adListener != null) {
                            adListener.onAdFailed(adParams);
                        }
                    }
                }
                // For the app_index_top position, every failure also sends -1 as the current
                // color, after any fallback has been started.
                if (adListener != null && "app_index_top".equals(adParams.getPositionCode())) {
                    adListener.onAdBannerCur(-1);
                }
            }

            @Override
            public void onAdPrepared(final List<AdPositionEntity> adPositionEntities) {
                Log.i("onAdPrepared", "onAdBannerCur =" + (adPositionEntities == null ? 0 : adPositionEntities.size()));
                // A null or empty list matches no branch, so no callback reaches the caller in
                // that case.
                if (adPositionEntities != null && adPositionEntities.size() > 0) {
                    List<Object> images = new ArrayList<>();
                    int length = adPositionEntities.size();
                    int sizeHeight = 0;
                    // Only app_index_top collects colors; other positions leave colorList as it
                    // was.
                    if (adParams.getPositionCode().equals("app_index_top")) {
                        colorList = new ArrayList<>();
                    }
                    // Each entry adds its attachment's image to the carousel. The first entry's
                    // sizeHeight sets the height for every page.
                    for (int i = 0; i < length; i++) {
                        AdPositionEntity adBannerEntity = adPositionEntities.get(i);
                        AdPositionEntity attachment = adBannerEntity.getAttachmentList();
                        images.add(attachment.getImage());
                        if (i == 0) {
                            sizeHeight = attachment.getSizeHeight();
                        }
                        if (adParams.getPositionCode().equals("app_index_top")) {
                            String colorStr = attachment.getBackgroundColor();
                            // A missing or unparseable color falls back to one fixed color. Each
                            // entry therefore adds exactly one color, so color indexes line up
                            // with carousel pages.
                            if (StringUtil.isNotNullOrEmpty(colorStr)) {
                                try {
                                    colorList.add(Color.parseColor(colorStr));
                                } catch (IllegalArgumentException e) {
                                    colorList.add(Color.parseColor("#929faf"));
                                }
                            } else {
                                colorList.add(Color.parseColor("#929faf"));
                            }
                        }
                    }

                    // The first entry's sizeHeight is in dp and is converted to px; for example,
                    // 150 becomes 450 on a density-3 screen. Zero or less falls back to
                    // getExpressViewHeight, which is already in px.
                    if (sizeHeight > 0) {
                        sizeHeight = DensityUtils.dp2px(activity, sizeHeight);
                    } else {
                        sizeHeight = adParams.getExpressViewHeight();
                    }
                    // The layout below is inflated with the container as parent only for its
                    // layout params and is not attached, so it can be added below or handed back
                    // through setAdView.
                    final ViewGroup adsParentLayout = adParams.getContainerView();
                    boolean isClose = adParams.isClose();
                    // 添加广告布局
                    View view = LayoutInflater.from(activity)
                            .inflate(R.layout.tb_ad_banner, adsParentLayout, false);
                    // The carousel gets full width and the pixel height computed above.
                    RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, sizeHeight);
                    Banner banner = view.findViewById(R.id.banner);
                    ImageView adCloseView = (ImageView) view.findViewById(R.id.iv_ad_close);
                    // The close icon is shown only when the params ask for it.
                    if (isClose) {
                        adCloseView.setVisibility(View.VISIBLE);
                    } else {
                        adCloseView.setVisibility(View.GONE);
                    }

                    banner.setLayoutParams(ll);
                    // Carousel setup: DepthPage transition, auto-play with a delay of 5000,
                    // indicator gravity value 6, and the collected image objects, each drawn by
                    // BannerImageLoader.
                    banner.setImageLoader(new BannerImageLoader()).setBannerAnimation(Transformer.DepthPage)//设置轮播动画
                            .isAutoPlay(true)//自动轮播
                            .setDelayTime(5000)//轮播时间
                            .setIndicatorGravity(6)//指示点摆放位置
                            //设置图片集合
                            .setImages(images);
                    // With a container, the carousel replaces its contents; without one, it is
                    // handed back through setAdView before start.
                    if (adsParentLayout != null) {
                        adsParentLayout.removeAllViews();
                        adsParentLayout.addView(view);
                    } else {
                        adParams.setAdView(view);
                    }
                    //开始调用的方法，启动轮播图。
                    banner.start();

                    //单拉设置点击监听。
                    banner.setOnBannerListener(new OnBannerListener() {
                        // The clicked page position indexes straight into the entity list, which
                        // has the same order as the images. The entity is stored on the shared
                        // AdInit, and tibiAdHttp handles the operation with this callback.
                        @Override
                        public void OnBannerClick(int position) {
                            int currentItem = position;
                            AdPositionEntity entity = adPositionEntities.get(currentItem);
                            AdInit.getSingleAdInit().setAdPositionEntity(entity);
                            tibiAdHttp.onAdOperation(activity, adParams, entity, adListener);
                        }
                    });
                    // size is the color count at this moment. The page listener uses it to wrap
                    // from the last page back to the first.
                    int size = colorList.size();
                    banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        // While swiping from page i, the offset v runs from 0 to 1, and the color
                        // is blended from page i toward the next page, wrapping to page 0 after
                        // the last. For example, with 3 pages, i=2 and v=0.5 give an even mix of
                        // colors 2 and 0. At v == 0 the exact page color is sent, and the bounds
                        // check skips any page without a color.
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {
                            if (adParams.getPositionCode().equals("app_index_top")) {
                                if (v > 1) {
                                    return;
                                }
                                int next = i + 1;
                                if (i == size - 1) {
                                    next = 0;
                                }
                                if (colorList.size() > next && colorList.size() > i) {
                                    int color = ColorUtils.blendARGB(colorList.get(i), colorList.get(next), v);
                                    if (adListener != null) {
                                        if (v > 0) {
                                            adListener.onAdBannerCur(color);
                                        } else {
                                            adListener.onAdBannerCur(colorList.get(i));
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onPageSelected(int i) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });

                    // A single entry never scrolls, so its color is sent once here instead.
                    if (adListener != null && size == 1 && adParams.getPositionCode().equals("app_index_top")) {
                        adListener.onAdBannerCur(colorList.get(0));
                    }

                    // Close hides the container or, when there is none, the clicked icon's root
                    // view. The ad itself is neither destroyed nor removed.
                    adCloseView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (adsParentLayout != null) {
                                adsParentLayout.setVisibility(View.GONE);
                            } else {
                                if (v != null && v.getRootView() != null) {
                                    v.getRootView().setVisibility(View.GONE);
                                } else {
                                    v.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                    // Prepared is reported with platform tb only after the carousel and its
                    // listeners are wired.
                    if (adListener != null) {
                        adParams.setPlatformName("tb");
                        adListener.onAdPrepared(adParams);
                    }
                }
            }
        });
    }

    /**
     * Destroys every ad tracked since creation across all callers. Every list is cleared
     * afterwards.
     */
    public void onDestroy() {
        // The lists are released in turn: gdt banners, gdt native views, drabenix native ads, then
        // drabenix banners. Null entries are skipped.
        for (UnifiedBannerView bv : bannerViewsGdt) {
            if (bv != null) {
                bv.destroy();
            }
        }
        bannerViewsGdt.clear();
        for (NativeExpressADView mNativeExpressADView : nativeExpressADSGdt) {
            if (mNativeExpressADView != null) {
                mNativeExpressADView.destroy();
            }
        }
        nativeExpressADSGdt.clear();
        for (NativeAd ad : nativeAds) {
            if (ad != null) {
                ad.destroy();
            }
        }
        nativeAds.clear();

        for (BannerAd ad : bannerAds) {
            if (ad != null) {
                ad.destroy();
            }
        }
        bannerAds.clear();
    }
}
