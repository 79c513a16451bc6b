/*
 * Hosts the home screen: it binds its views, builds a RecyclerView list backed by HomeAdapter
 * inside a pull-to-refresh layout, and starts the first data load through HomeAdUtil as soon as it
 * is created. Scrolling drives the header colours, blending from the adapter's extracted colour to
 * white as the list moves. Tapping the avatar opens a dialog that leads to the camera or the
 * gallery. A gallery pick goes through a crop request, and the cropped bitmap is Base64-encoded
 * and uploaded, with the server reply routed into faceBack. The isPass and msg fields are shared
 * between the upload callback and faceBack, and isRefreshing blocks overlapping refreshes until
 * HomeAdUtil reports completion.
 */
package com.selriza.android.safe.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;

import com.ad.tibi.lib.helper.banner.AdBanner;
import com.ad.tibi.lib.helper.banner.TibiAdBanner;
import com.ad.tibi.lib.helper.image.TibiAdImageText;
import com.ad.tibi.lib.helper.inter.TibiAdInter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ImageUtil;
import com.selriza.android.library.RoundImageView;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.status.StateUtils;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.Constant;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.activity.ScanActivity;
import com.selriza.android.safe.adapter.HomeAdapter;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.dao.RechargeApi;
import com.selriza.android.safe.entity.UserInfo;
import com.selriza.android.safe.entity.UserTrainInfoConfig;
import com.selriza.android.safe.util.ModifyPhotos;
import com.selriza.android.safe.util.PopUtil;
import com.selriza.android.safe.util.ReadImgToBinaryUtil;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.util.UploadFaceUtil;
import com.selriza.android.safe.util.Utils;
import com.selriza.android.safe.view.CustomJzvdStd;
import com.selriza.android.safe.view.HeadProtraitDialog;

import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * @description 主页模块
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Header bar. It stays transparent in the first three scroll bands and turns white only once
     * the scroll offset reaches maxHeight.
     */
    @BindView(R.id.rl_navigation)
    RelativeLayout rlNavigation; //标题view
    /**
     * Background behind the top banner. It is handed to HomeAdapter and HomeAdUtil, and the scroll
     * listener recolours it.
     */
    @BindView(R.id.ll_banner_bg)
    LinearLayout llBannerBg;
    @BindView(R.id.riv_navigation_head)
    RoundImageView rivNavigationHead; //头像
    @BindView(R.id.tv_navigation_title)
    TextView tvNavigationTitle;
    @BindView(R.id.iv_navigation_scan)
    ImageView ivNavigationScan;
    @BindView(R.id.iv_navigation_service)
    ImageView ivNavigationService;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout; //可刷新view
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Made visible when the list is at the top and hidden once the scroll offset enters the range
     * from height to maxHeight.
     */
    @BindView(R.id.fl_banner_other_bg)
    FrameLayout flBannerOtherBg;

    @BindView(R.id.footer)
    ClassicsFooter footer; //加载view

    private ImageUtil imageUtil;
    /**
     * Counts face-photo attempts. Each camera or gallery request increments it, and its value goes
     * to UploadFaceUtil with every result.
     */
    private int updateFaceNum = 0;

    ModifyPhotos modifyphotos;
    PopUtil popUtil;
    HeadProtraitDialog headProtrait;
    Context mContext;
    HomeAdapter homeAdapter;
    /**
     * Set by the first back press and cleared two seconds later. A second press while it is set
     * exits the app.
     */
    boolean isExit = false;
    /**
     * Handle of the recharge-apply request, cancelled in onStop if it is still running.
     */
    Callback.Cancelable cancelable;
    /**
     * Scroll thresholds in pixels, filled in initView. Below height the banner colour is blended;
     * from height to maxHeight the header switches to dark icons; at or beyond maxHeight the bar
     * turns white.
     */
    private int height = 0, maxHeight = 0;
    /**
     * Captured when the activity object is constructed; initView reads the service config from it.
     */
    UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();
    /**
     * Supplies the customer-service URL. It stays null when there is no user, and the service
     * button then falls back to a fixed URL.
     */
    UserTrainInfoConfig config = null;
    /**
     * Blocks a new refresh while the previous one has not yet called back onFinishedRefresh.
     */
    boolean isRefreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Fills the @BindView fields; every later step reads them.
        ButterKnife.bind(this);
        StateUtils.transparencyBar(this);
        StateUtils.setLightStatusBar(this, false);
        Log.i("HomeActivity", "onCreate===========");
        // initView sets mContext, which initRecyclerView needs for its layout manager, and
        // initRecyclerView creates homeAdapter, which onRefreshHttpData clears. These calls must
        // therefore stay in this order.
        initView();
        initRecyclerView();
        registerClick();
        onRefreshHttpData();
        // Registers the interstitial ad for this activity after the first load has been started.
        HomeAdUtil.getInstance().addAdInter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("HomeActivity", "onPause===========");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("HomeActivity", "onStop===========");
        // Whenever the screen stops being visible, stops the recharge request if it is still
        // running, releases all video players and cancels open API connections.
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
        Jzvd.releaseAllVideos();
        APIClient.getInstance().cancelConn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner ad singleton. The double-press exit path additionally destroys the
        // banner, interstitial and image-text singletons.
        AdBanner.getSingleAdBanner().onDestroy();
        Log.i("HomeActivity", "onDestroy===========");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //拍摄
            case R.id.btOther: {
                // Both photo choices bump updateFaceNum before closing the dialog, so the new
                // count reaches UploadFaceUtil with the next result.
                UIHelper.onChangeFacePhoto(this, 1);
                updateFaceNum++;
                headProtrait.cancel();
            }
            break;
            //从相册中选择
            case R.id.btnCancel: {
                // The gallery pick uses request code 2; onActivityResult forwards the chosen URI
                // to crop.
                Intent intent = new Intent(Intent.ACTION_PICK);
                updateFaceNum++;
                intent.setType("image/*");
                startActivityForResult(intent, 2);
                headProtrait.cancel();
            }
            break;
            case R.id.iv_close: {
                if (null != headProtrait) {
                    //关闭头像窗口
                    headProtrait.cancel();
                }
            }
            break;
            case R.id.iv_navigation_scan: {
                // The scanner opens only when Utils.isHasPhoto allows it for this activity.
                if (Utils.isHasPhoto((Activity) mContext, modifyphotos, 1)) {
                    mContext.startActivity(new Intent(mContext, ScanActivity.class));
                }
            }
            break;
            case R.id.tv_all_plan: {
                UIHelper.toTrainPlanAll(this);
            }
            break;
            case R.id.tv_msg: {
                UIHelper.toMsgCenter(this, 1);
            }
            break;
            case R.id.iv_navigation_service: {
                // Prefers the service URL from the user's config and falls back to
                // Constant.ROBOT_SERVICE_URL when no config was loaded.
                if (config != null) {
                    UIHelper.toWebView(mContext, "我的客服", config.getServiceInfoUrl());
                } else {
                    UIHelper.toWebView(mContext, "我的客服", Constant.ROBOT_SERVICE_URL);
                }
            }
            break;
            case R.id.riv_navigation_head: {
                // The dialog is created once and reused. It takes this activity as its click
                // listener, so its buttons land in this same switch.
                if (null == headProtrait) {
                    headProtrait = new HeadProtraitDialog(this, this);
                }
                headProtrait.show();
            }
            break;
            default:
                break;
        }
    }

    private void initView() {
        // mContext is first set here, so any use of it before initView sees null.
        mContext = this;
        modifyphotos = new ModifyPhotos(this);
        popUtil = new PopUtil(this);
        imageUtil = ImageUtil.getInstance(mContext);
        // The avatar is loaded only when a face URL exists; otherwise the view keeps its layout
        // default.
        String imgurl = SelrizaApp.getAppobj().getUserinfo().getFaceUrl();
        Log.i("home", "注册证路径=" + imgurl);
        if (!StringUtil.isNullOrEmpty(imgurl)) {
            imageUtil.doDisplayImage(rivNavigationHead, imgurl);
            rivNavigationHead.setType(0);
        }

        // Both thresholds are converted from dimension resources to pixels and truncated to int
        // for the integer scroll comparisons.
        height = (int) mContext.getResources().getDimension(R.dimen.x50);
        maxHeight = (int) mContext.getResources().getDimension(R.dimen.x120);
        if (userInfo != null) {
            config = userInfo.getConfig();
        }
    }

    private void registerClick() {
        rivNavigationHead.setOnClickListener(this);
        ivNavigationScan.setOnClickListener(this);
        ivNavigationService.setOnClickListener(this);
        findViewById(R.id.tv_all_plan).setOnClickListener(this);
        findViewById(R.id.tv_msg).setOnClickListener(this);
    }

    private void initRecyclerView() {
        footer.setFinishDuration(40);
        homeAdapter = new HomeAdapter(this, new ArrayList<>());
        homeAdapter.setLlTopBg(llBannerBg);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(homeAdapter);
        // Load-more is disabled, and onLoadMore only closes the footer if it ever fires.
        refreshLayout.setEnableLoadMore(false);
        // Together with the next line, which turns off change animations so that item updates
        // redraw without a cross-fade. The cast assumes the default item animator is still
        // installed.
        recyclerView.setNestedScrollingEnabled(false);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //刷新过程中不重复请求
                Log.i("onRefresh", "state-" + refreshLayout.getState());
                // The spinner is closed immediately in either case. isRefreshing, not the spinner,
                // tracks the real load, and HomeAdUtil's callback clears it.
                if (!isRefreshing) {
                    isRefreshing = true;
                    onRefreshHttpData();
                }
                refreshLayout.finishRefresh();
            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // When a row holding a video player scrolls off screen and that player holds the
                // active video's URL, the outcome depends on the active player's raw state,
                // provided it is not in screen mode 1: state 5 releases all videos, any state
                // other than 3 only resets the controls, and state 3 pauses playback only if the
                // detached view is itself the current player.
                CustomJzvdStd jzVideo = view.findViewById(R.id.videoplayer);
                if (jzVideo != null && Jzvd.CURRENT_JZVD != null && jzVideo.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    //非全屏播放时处理移出屏幕的播放器
                    if (Jzvd.CURRENT_JZVD.screen != 1) {
                        if (Jzvd.CURRENT_JZVD.state == 5) {
                            Jzvd.releaseAllVideos();
                        } else if (Jzvd.CURRENT_JZVD.state != 3) {
                            jzVideo.setAllControlsVisiblity(View.GONE, View.GONE, View.VISIBLE,
                                    View.GONE, View.VISIBLE, View.GONE, View.GONE);
                        } else {
                            if (jzVideo == Jzvd.CURRENT_JZVD) {
                                Jzvd.goOnPlayOnPause();
                            }
                        }
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Recomputes the offset on every scroll event and applies one of four bands. A
                // vibrant colour of -1 from the adapter means none was extracted, so the C4
                // resource colour is used instead.
                int scollYDistance = getScollYDistance();
                int vibrantColor;
                if (homeAdapter.getVibrantColor() == -1) {
                    vibrantColor = ContextCompat.getColor(mContext ,R.color.C4);
                } else {
                    vibrantColor = homeAdapter.getVibrantColor();
                }
                // At the top of the list: full banner colour, white title and icons, dark
                // status-bar icons off, and the adapter may again update the banner background.
                if (scollYDistance <= 0) {
                    llBannerBg.setBackgroundColor(vibrantColor);
                    rlNavigation.setBackgroundColor(0);
                    flBannerOtherBg.setVisibility(View.VISIBLE);
                    tvNavigationTitle.setTextColor(ContextCompat.getColor(mContext ,R.color.white));
                    ivNavigationScan.setImageResource(R.mipmap.ic_sweep_code_white);
                    ivNavigationService.setImageResource(R.mipmap.ic_custom_service_white);
                    StateUtils.transparencyBar(HomeActivity.this);
                    StateUtils.setLightStatusBar(HomeActivity.this, false);
                    homeAdapter.setUpdateBannerBg(true);
                } else if (scollYDistance > 0 && scollYDistance < height) {
                    // The blend fraction is the offset divided by height. For example, an offset
                    // of 25 with a height of 50 gives 0.5, halfway between the banner colour and
                    // white.
                    float x = Float.valueOf(scollYDistance) / height;
                    int color = (int) ColorUtils.blendARGB(vibrantColor, ContextCompat.getColor(mContext ,R.color.white), x);
                    llBannerBg.setBackgroundColor(color);
                    rlNavigation.setBackgroundColor(0);
                } else if (scollYDistance >= height && scollYDistance < maxHeight) {
                    llBannerBg.setBackgroundColor(ContextCompat.getColor(mContext ,R.color.white));
                    rlNavigation.setBackgroundColor(0);
                    flBannerOtherBg.setVisibility(View.GONE);
                    tvNavigationTitle.setTextColor(ContextCompat.getColor(mContext ,R.color.G12));
                    ivNavigationScan.setImageResource(R.mipmap.ic_sweep_code);
                    ivNavigationService.setImageResource(R.mipmap.ic_custom_service);
                    StateUtils.transparencyBar(HomeActivity.this);
                    StateUtils.setLightStatusBar(HomeActivity.this, true);
                    homeAdapter.setUpdateBannerBg(false);
                } else if (scollYDistance >= maxHeight) {
                    llBannerBg.setBackgroundColor(0);
                    rlNavigation.setBackgroundColor(ContextCompat.getColor(mContext ,R.color.white));
                }
            }
        });
    }

    /**
     * Estimates the offset as position times the first visible row's height, minus that row's top.
     * For example, position 2, row height 300 and top -40 give 640. The result is exact only when
     * every earlier row has that same height. Returns 0 without a LinearLayoutManager or when the
     * first visible view is not laid out.
     */
    public int getScollYDistance() {
        if (recyclerView.getLayoutManager() == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager))
            return 0;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        if (firstVisiableChildView == null)
            return 0;
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onBackPressed() {
        Log.i("HomeActivity", "onBackPressed===========");
        // An open popup consumes the back press; otherwise the press counts toward the
        // double-press exit.
        if (popUtil.isShow()) {
            popUtil.onDimiss();
        } else {
            exitBy2Click();
        }
    }

    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            ToastUtil.showToast(this, "再按一次退出程序！", 0);
            //两秒后重置退出状态
            ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2);
            // A one-shot timer clears isExit after two seconds. Calling shutdown still lets the
            // already scheduled delayed task run.
            executor.schedule(new Runnable() {

                @Override
                public void run() {
                    isExit = false;
                }
            }, 2, TimeUnit.SECONDS);
            executor.shutdown();

        } else {
            // On a second press within the window, the ad singletons are destroyed before
            // AppManager closes every tracked activity.
            TibiAdBanner.getSingleAdBanner().onDestroy();
            TibiAdInter.getSingleAdInter().onDestroy();
            TibiAdImageText.getSingleAdImageText().onDestroy();
            //销毁所有记录的activity
            AppManager.getInstance().AppExit(this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("HomeActivity==", "resultCode==" + resultCode);
        // Request 2 is the gallery pick, whose URI goes to crop. Request 3 is the crop result,
        // whose bitmap is uploaded. Any other request returning result code 18 carries isPass and
        // msg extras that go straight to UploadFaceUtil.
        if (requestCode == 2) {
            if (data != null) {
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == 3) {
            if (data != null) {
                // The crop asked for return-data, so the 250 by 250 image arrives as the data
                // parcelable extra. It is Base64-encoded and uploaded as type "1", and callBack
                // handles the reply.
                Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                String picbinary = ReadImgToBinaryUtil.imgToBase64(null, bitmap, null);
                showProgressDialog("人像上传中，请稍等...");
                APIClient.getInstance().uploadFaceImage(this, "1", "", picbinary, null, callBack);
            }
        } else if (18 == resultCode) {
            boolean isPass = data.getBooleanExtra("isPass", false);
            String msg = data.getStringExtra("msg");
            UploadFaceUtil.getInstance().uploadChangeFaceCallback(this, isPass, msg, updateFaceNum, new UploadFaceUtil.FaceUploadInterface() {
                @Override
                public void photograph() {
                    // A retry from this path opens the camera again and counts another attempt.
                    UIHelper.onChangeFacePhoto(HomeActivity.this, 1);
                    updateFaceNum++;
                }

                @Override
                public void displayImage() {
                    imageUtil.doDisplayImage(rivNavigationHead, SelrizaApp.getAppobj().getUserinfo().getFaceUrl());
                }
            });
        }
    }

    private void crop(Uri uri) {
        // Requests a square 250 by 250 JPEG from a crop activity, returned inline, with face
        // detection off. The result comes back under request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Handles the face-upload reply. Both outcomes close the progress dialog and end in faceBack.
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException ex, String err) {
            removeProgressDialog();
            // A network failure is always reported as not passed.
            faceBack(false, "网络异常，请检查网络！");
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            removeProgressDialog();
            String result = info.result;
            // isPass is reset for each response. When code is 1 with a data object, UploadFaceUtil
            // returns a comma-separated string whose first part is the pass flag and whose second
            // part is the message. Any other code takes msg from the reply, and unparseable JSON
            // sets a fixed error message.
            isPass = false;
            System.out.println("人像认证==" + result);
            try {
                JSONObject json = new JSONObject(result);
                int code = json.optInt("code");
                if (code == 1) {
                    // If code is 1 but data is absent, isPass stays false and msg keeps its value
                    // from earlier calls.
                    if (json.has("data") && (json.optJSONObject("data") != null)) {
                        JSONObject data = json.optJSONObject("data");
                        String[] strings = UploadFaceUtil.getInstance().uploadFaceImageCallback(data).split(",");
                        isPass = Boolean.parseBoolean(strings[0]);
                        msg = strings[1];
                    }
                } else {
                    msg = json.optString("msg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                msg = "请求服务器异常!";
            }
            faceBack(isPass, msg);
        }
    };

    /**
     * Shared with callBack. isPass is reset for each response; msg persists across attempts.
     */
    boolean isPass = false;
    String msg = "";

    /**
     * Passes the result and the attempt count to UploadFaceUtil. Its retry hook reopens the
     * gallery under request 2, and its display hook reloads the avatar from the current user info.
     */
    public void faceBack(boolean isPass, String msg) {
        UploadFaceUtil.getInstance().uploadChangeFaceCallback(this, isPass, msg, updateFaceNum, new UploadFaceUtil.FaceUploadInterface() {
            @Override
            public void photograph() {
                updateFaceNum++;
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 2);
            }

            @Override
            public void displayImage() {
                imageUtil.doDisplayImage(rivNavigationHead, SelrizaApp.getAppobj().getUserinfo().getFaceUrl());
            }
        });
    }

    /**
     * 刷新请求
     */
    private void onRefreshHttpData() {
        // Empties the adapter's list so the ad loader can refill it from scratch. The callback
        // registered next clears isRefreshing when HomeAdUtil finishes.
        homeAdapter.getData().clear();
        //广告请求
        HomeAdUtil.getInstance().loadAdBannerTop(this, homeAdapter, llBannerBg);
        HomeAdUtil.getInstance().setEvent(new HomeAdUtil.IRefreshCallback() {
            @Override
            public void onFinishedRefresh() {
                isRefreshing = false;
            }
        });
    }

    /**
     * Stores the request handle in cancelable so onStop can cancel it. When the reply's success
     * flag is true, applyState from its data object is pushed into the adapter and the whole list
     * is redrawn; errors, cancellation and finish do nothing.
     */
    private void getRechargeApply() {
        cancelable = RechargeApi.getRechargeApply(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("getRechargeApply", "result" + result);
                if (!StringUtil.isNullOrEmpty(result)) {
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        if (resultObject.optBoolean("success")) {
                            homeAdapter.setApplyState(resultObject.optJSONObject("data").optInt("applyState"));
                            homeAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
