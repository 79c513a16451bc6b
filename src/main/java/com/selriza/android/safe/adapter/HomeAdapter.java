/*
 * Binds the home screen's mixed list (top banner, paged navigation menu, current training plan, ad
 * slots, section titles, a see-more link and news rows) by mapping each HomeItem type to a layout
 * in the constructor and filling the matching views in convert. Taps on registered child views
 * come back to onItemChildClick, which opens news details or plan screens, or starts study through
 * toStudy and the payment-type request. Taps in the navigation grids go to classifyItem, which
 * routes on each entry's code. Info-flow ads are requested once setAdPositons supplies positions;
 * the helper chosen by adType then calls flowCallback to insert or remove ad rows. onDestory
 * releases both ad helpers and the disposables gathered in apiUtil.
 */
package com.selriza.android.safe.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.jzvd.JzvdStd;

import com.ad.tibi.lib.helper.infoFlow.NativeExpressInfoFlow;
import com.ad.tibi.lib.helper.infoFlow.NativeExpressInfoFlowCallback;
import com.ad.tibi.lib.helper.infoFlow.NativeFlowDrabenix;
import com.ad.tibi.lib.http.TibiAdParams;
import com.ad.tibi.lib.util.UIUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.normemex.common.function.lib.util.UIModuleHelper;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.Constant;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.constant.ConstantCommon;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.dao.ApiUtil;
import com.selriza.android.safe.entity.HomeDto;
import com.selriza.android.safe.entity.HomeItem;
import com.selriza.android.safe.entity.MultipleItem;
import com.selriza.android.safe.entity.HomeNews;
import com.selriza.android.safe.entity.Order;
import com.selriza.android.safe.entity.UserInfo;
import com.selriza.android.safe.util.HhmmssTimeUtil;
import com.selriza.android.safe.util.JobMessageUtil;
import com.selriza.android.safe.util.RoundedCornersTransform;
import com.selriza.android.safe.util.TelephoneUtil;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.util.UpdateExerciseUtil;
import lib.android.tb.common.view.CenterAlignImageSpan;
import com.selriza.android.safe.view.CustomJzvdStd;
import com.selriza.android.safe.view.WrapContentHeightGridView;
import com.selriza.android.safe.view.WrapContentHeightViewPager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own child-click listener, so every view registered with addOnClickListener in
 * convert ends up in onItemChildClick.
 */
public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeItem, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Set when a HOME_PLAN row is bound or through setFinishedState; onNavigation passes whatever
     * value it holds at that moment to each grid page adapter.
     */
    int finishedState = 0;
    int applyState = 0;
    int menuCount = 0;
    /**
     * Starts at -1 and changes only through setVibrantColor.
     */
    int vibrantColor = -1;
    LinearLayout llTopBg;
    /**
     * Reassigned to the static banner image on every bind of the top-banner row, so it refers to
     * the most recently bound holder's view.
     */
    ImageView ivAdTopBanner;
    boolean isUpdateBannerBg = false;
    List<HomeDto.HomeClassifyItem> griditems = new ArrayList<>();
    /**
     * Overwritten for each page inside onNavigation; after the loop it holds the last page's slice
     * of the menu list.
     */
    List<HomeDto.HomeClassifyItem> currentPageItem = new ArrayList<>();
    Activity activity;
    /**
     * Collects the disposables returned by navigation actions (code 67) so that onDestory can
     * dispose them together.
     */
    ApiUtil apiUtil;
    public HomeAdapter(Activity activity, List<HomeItem> data) {
        super(data);
        this.activity = activity;
        apiUtil = new ApiUtil();
        // For a logged-in user this overrides the field default of 1, because field initializers
        // run before this constructor body.
        UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();
        if (userInfo != null)
            adType = userInfo.getAdType();
        // Each item type maps to one layout; convert switches on the same type constants to fill
        // that layout.
        addItemType(MultipleItem.HOME_AD_BANNER_TOP, R.layout.home_top_banner);
        addItemType(MultipleItem.HOME_NAVIGATION, R.layout.home_navigation);
        addItemType(MultipleItem.HOME_PLAN, R.layout.home_plan);
        addItemType(MultipleItem.HOME_AD_CENTER1, R.layout.home_tibi_ad);
        addItemType(MultipleItem.HOME_AD_ACTIVITY_ZONE, R.layout.home_activity_zone);
        addItemType(MultipleItem.HOME_TITLE, R.layout.home_title);
        addItemType(MultipleItem.HOME_AD_BANNER_BOTTOM, R.layout.home_tibi_ad_bottom);
        addItemType(MultipleItem.HOME_SEE_MORE, R.layout.home_see_more);
        addItemType(MultipleItem.HOME_EMPT, R.layout.home_item_empt);
        // News types are registered on the same adapter, so news rows and home rows share one data
        // list and one convert method.
        addNews();
        setOnItemChildClickListener(this);
    }

    //新闻模块
    private void addNews() {
        //图+文
        addItemType(MultipleItem.NEWS_IMAGE_TEXT, R.layout.news_item_image_text);
        //纯文
        addItemType(MultipleItem.NEWS_PURE_TEXT, R.layout.news_item_pure_text);
        //视频
        addItemType(MultipleItem.NEWS_VIDEO, R.layout.news_item_video);
        //多图
        addItemType(MultipleItem.NEWS_IAMGES, R.layout.news_item_images);
        // Info-flow ad rows are not in the initial data; flowCallback inserts them later with this
        // type.
        addItemType(MultipleItem.NEWS_AD_INFO_FLOW, R.layout.news_item_ad_info_flow);

    }


    /**
     * Called by the base adapter on every row bind, including recycled holders, with the branch
     * chosen from the holder's view type. Views that a branch does not touch keep whatever the
     * previous bind left in them.
     */
    protected void convert(BaseViewHolder baseViewHolder, HomeItem item) {

        switch (baseViewHolder.getItemViewType()) {
            case MultipleItem.HOME_NAVIGATION: {
                WrapContentHeightViewPager vp_menu = (WrapContentHeightViewPager) baseViewHolder.getView(R.id.vp_home_classify);
                List<HomeDto.HomeClassifyItem> items = item.getHomeClassifyItems();
                Log.i("homeAdapter", "menu----------menuCount-" + menuCount);
                // Rebuilds every menu page and a new pager adapter each time this row is bound.
                onNavigation(vp_menu, items);
                break;
            }
            case MultipleItem.HOME_PLAN: {
                Order order = item.getOrder();
                // Stored in the field so the navigation pages built in onNavigation can hand it to
                // their grid adapters.
                finishedState = item.getFinishedState();
                String beginTime = HhmmssTimeUtil.getStrTime(order.getStartTime());
                String endTime = HhmmssTimeUtil.getStrTime(order.getEndTime());
                String orderName = order.getName();

                // A value of 1 appends the fixed parenthesised suffix to the plan name; any other
                // value leaves the name as it is.
                if (1 == order.getIsCentralize()) {
                    orderName = orderName + "(现场学习)";
                }
                baseViewHolder.setText(R.id.tv_plan_name, orderName);
                int state = order.getPlanState();
                baseViewHolder.setText(R.id.tv_plan_time, beginTime + " 至 " + endTime);


                String paymentType = order.getPaymentType();
                // The remaining-plans count comes from the HomeItem, not from the order.
                baseViewHolder.setText(R.id.tv_plan_total, "查看剩余" + item.getUnFinishedCount() + "个计划");

                // The plan state picks the button label or hides the button; toStudy branches on
                // the same state when the button is tapped.
                setOperationBtnName(baseViewHolder, paymentType, state);


                // Registered so the taps reach onItemChildClick: the button runs toStudy,
                // ll_plan_all opens the full plan list and ll_plan opens this order's details.
                baseViewHolder.addOnClickListener(R.id.stv_to_study);
                baseViewHolder.addOnClickListener(R.id.ll_plan_all);
                baseViewHolder.addOnClickListener(R.id.ll_plan);
                break;
            }
            case MultipleItem.HOME_AD_CENTER1: {
                LinearLayout linearLayout = baseViewHolder.getView(R.id.ll_tibi_ad);
                // If the ad view has not arrived yet, the container keeps whatever the recycled
                // holder already held.
                if (item.getAdView() != null) {
                    addAdView(linearLayout, item.getAdView());
                }
                break;
            }
            case MultipleItem.HOME_AD_BANNER_BOTTOM: {
                LinearLayout linearLayout = baseViewHolder.getView(R.id.ll_tibi_ad_bottom);
                // No null check is needed here because addAdView ignores a null view or group.
                addAdView(linearLayout, item.getAdView());
                break;
            }
            case MultipleItem.HOME_TITLE: {
                baseViewHolder.setText(R.id.tv_title, item.getTitle());
                break;
            }
            case MultipleItem.HOME_SEE_MORE:
                // Only the click is wired; onItemChildClick opens the news list for this id.
                baseViewHolder.addOnClickListener(R.id.tv_see_more);
                break;
            case MultipleItem.NEWS_AD_INFO_FLOW:
                LinearLayout linearLayout2 = baseViewHolder.getView(R.id.ll_tibi_ad);
                // Rows inserted by flowCallback are bound here; addAdView detaches the ad view
                // from any earlier container first.
                addAdView(linearLayout2, item.getAdView());

                break;
            case MultipleItem.HOME_AD_ACTIVITY_ZONE: {
                // Two independent slots, an express-ad frame and an image-text ad, each filled
                // only when its own view exists.
                if (item.getAdView() != null) {
                    FrameLayout linearLayout = baseViewHolder.getView(R.id.fl_gdt_ad);
                    addAdView(linearLayout, item.getAdView());
                }

                if (item.getAdImgTxtView() != null) {
                    LinearLayout linearLayout1 = baseViewHolder.getView(R.id.ll_ad_image_text);
                    addAdView(linearLayout1, item.getAdImgTxtView());
                }

                break;
            }
            case MultipleItem.HOME_AD_BANNER_TOP: {
                LinearLayout llTibiAd = baseViewHolder.getView(R.id.ll_top_banner_ad);
                ivAdTopBanner = baseViewHolder.getView(R.id.iv_top_banner);
                // Exactly one of the two views is visible: the ad container when an ad view
                // exists, otherwise the static banner image.
                if (item.getAdView() != null) {
                    ivAdTopBanner.setVisibility(View.GONE);
                    llTibiAd.setVisibility(View.VISIBLE);
                    addAdView(llTibiAd, item.getAdView());
                } else {
                    llTibiAd.setVisibility(View.GONE);
                    ivAdTopBanner.setVisibility(View.VISIBLE);
                }
                break;
            }
            case MultipleItem.NEWS_IMAGE_TEXT:
                // The whole row is the click target; onItemChildClick builds the detail link from
                // this item's news id.
                baseViewHolder.addOnClickListener(R.id.ll_news_image_text);
                HomeNews homeNews = item.getHomeNews();
                setBasicInfo(baseViewHolder, homeNews);
                ImageView iv_news_img = baseViewHolder.getView(R.id.iv_news_img);
                String imgUrl = homeNews.getImgUrl();

                // Uses the first loadImage overload, which adds rounded corners and the news
                // placeholder.
                loadImage(iv_news_img, imgUrl);
                break;
            case MultipleItem.NEWS_IAMGES: {
                HomeNews newsEntity = item.getHomeNews();
                setBasicInfo(baseViewHolder, newsEntity);
                List<String> imgUrlList = item.getHomeNews().getImgUrlList();
                // Two URLs fill the first two slots and setGone(iv_img3, false) hides the third.
                // Three or more fill all three and show it, and extra URLs are ignored. With zero
                // or one URL neither branch runs, so the images keep what the holder showed
                // before.
                if (imgUrlList.size() == 2) {
                    ImageView iv_img1 = baseViewHolder.getView(R.id.iv_img1);
                    ImageView iv_img2 = baseViewHolder.getView(R.id.iv_img2);
                    loadImage(iv_img1, imgUrlList.get(0));
                    loadImage(iv_img2, imgUrlList.get(1));
                    baseViewHolder.setGone(R.id.iv_img3, false);
                }
                if (imgUrlList.size() >= 3) {
                    ImageView iv_img1 = baseViewHolder.getView(R.id.iv_img1);
                    ImageView iv_img2 = baseViewHolder.getView(R.id.iv_img2);
                    ImageView iv_img3 = baseViewHolder.getView(R.id.iv_img3);
                    loadImage(iv_img1, imgUrlList.get(0));
                    loadImage(iv_img2, imgUrlList.get(1));
                    loadImage(iv_img3, imgUrlList.get(2));
                    baseViewHolder.setGone(R.id.iv_img3, true);
                }
                baseViewHolder.addOnClickListener(R.id.ll_news_images);
                break;
            }
            case MultipleItem.NEWS_PURE_TEXT:
                baseViewHolder.addOnClickListener(R.id.ll_news_pure_text);
                setBasicInfo(baseViewHolder, item.getHomeNews());
                break;
            case MultipleItem.NEWS_VIDEO: {
                // bindNewsVideo sets up the click target, the shared text fields and the player.
                bindNewsVideo(baseViewHolder, item.getHomeNews());

                break;
            }
            default:
                break;
        }
    }


    /**
     * One listener is shared by every grid page. It reads the tapped entry back from the tag on
     * the cell's tv_classify view, so it relies on each cell carrying its HomeClassifyItem there.
     */
    AdapterView.OnItemClickListener classifyItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView tvClassify = view.findViewById(R.id.tv_classify);
            HomeDto.HomeClassifyItem item = (HomeDto.HomeClassifyItem) tvClassify.getTag();
            UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();
            // Routes on the entry's code. Codes without a case fall to default, which opens the
            // entry's link only when it is flagged external (isOtherLink 1) and the link is not
            // empty.
            switch (item.getCode()) {
                case 1:
                    UIHelper.toTrainPlanAll(mContext, 1);
                    break;
                case 2:
                    // With no user info the plain recharge screen opens. A signature flag of 2
                    // sends a logged-in user to the signed recharge screen, and any other flag to
                    // the plain one.
                    if (userInfo == null) {
                        UIHelper.toRecharge(mContext);
                    } else {
                        if (userInfo.getIsRechargeSignature() == 2) {
                            UIHelper.toRechargeSign(mContext);//签名充值
                        } else {
                            UIHelper.toRecharge(mContext);
                        }
                    }
                    break;
                case 3:
                    //判断是否需要跳转外部链接
                    if (item.getIsOtherLink() == 1 && !StringUtil.isNullOrEmpty(item.getLink())) {
                        UIHelper.toWebView(mContext, item.getName(), item.getLink());
                    }
                    break;
                case 4:
                    UIHelper.toMsgCenter(mContext, 1);
                    break;
                case 5:
                    UIHelper.toMine(mContext);
                    break;
                case 6:
                    // Same external-link rule as code 3 and the default branch.
                    if (item.getIsOtherLink() == 1 && !StringUtil.isNullOrEmpty(item.getLink())) {
                        UIHelper.toWebView(mContext, item.getName(), item.getLink());
                    }
                    break;
                case 7: {
                    String shopUrl;
                    // Missing user info gives empty parameters instead of skipping the shop page.
                    // For example, with no user the URL ends up with username= and thirdUserId=
                    // both empty.
                    String mobile = userInfo == null ? "" : userInfo.getMobile();
                    String useId = userInfo == null ? "" : userInfo.getUserId();
                    shopUrl = Constant.HOSTSERVER_SHOP + "?username=" + mobile + "&thirdUserId=" + useId + "&productUrl=/mobile/shop/register/notice&productCode=prod_antubang&productName=安途帮";
                    Log.i("商城", "url=" + shopUrl);
                    UIHelper.toWebView(mContext, "商城", shopUrl);
                    break;
                }

                case 13: {
                    if (!StringUtil.isNullOrEmpty(item.getLink())) {
                        // The extra parameters are joined with "&", so the stored link must
                        // already contain a query part. User id and ID card number are appended
                        // only when user info exists.
                        String ip = TelephoneUtil.getPhoneIp();
                        String url = item.getLink() + "&ipAddr=" + ip + "&platformCode=android&productCode=prod_antubang&isPhone=true";
                        if (userInfo != null) {
                            url = url + "&userId=" + userInfo.getUserId() + "&cardNo=" + userInfo.getIdCard();
                        }
                        UIHelper.toWebView(mContext, "调查问卷", url);
                    }
                    break;
                }
                case 66: {
                    // JobMessageUtil turns the entry's link into the job page URL, which opens in
                    // the job-specific web view.
                    UIHelper.toJobWebView(mContext, item.getName(), JobMessageUtil.getJobUrl(mContext, item.getLink()));
                    break;
                }

                case 67: {
                    String mobile = "";
                    String userId = "";
                    if (userInfo != null) {
                        mobile = userInfo.getMobile();
                        userId = userInfo.getUserId();
                    }
                    // The URL's final mobile= parameter is left empty, and the mobile number is
                    // passed to toTuanyou as a separate argument.
                    String linkUrl = item.getLink() + "?cooperativeProductCode=tuan_you&platformCode=android&productCode=prod_antubang&userId=" + userId + "&mobile=";
                    Disposable disposable = UIHelper.toTuanyou(mContext, linkUrl, mobile, item.getName());
                    // The Disposable returned by toTuanyou goes to apiUtil so that onDestory can
                    // dispose of it.
                    if (apiUtil != null)
                        apiUtil.addDispose(disposable);
                    break;
                }
                case 101: {
                    String userId = userInfo != null ? userInfo.getUserId() : "";
                    // The user id is joined directly onto the register key value and the #/tools
                    // fragment comes last. For example, user id 42 gives
                    // registerKey=prod_antubang42#/tools.
                    String linkUrl = item.getLink() + "&appkey=" + ConstantCommon.APP_KEY_BXK + "&tempkey=" + ConstantCommon.TEMP_KEY_BXK
                            + "&registerKey=prod_antubang" + userId + "#/tools";
                    UIHelper.toWebView(mContext, item.getName(), linkUrl, 2);
                    break;
                }
                case 102:
                    // This branch passes the Activity rather than mContext, and an empty user id
                    // when no one is logged in.
                    UIModuleHelper.toCollarTicket(activity, userInfo != null ? userInfo.getUserId() : "", "prod_antubang");
                    break;
                default:
                    //判断是否需要跳转外部链接
                    if (item.getIsOtherLink() == 1 && !StringUtil.isNullOrEmpty(item.getLink())) {
                        UIHelper.toWebView(mContext, item.getName(), item.getLink());
                    }
                    break;
            }
        }
    };

    public void setLlTopBg(LinearLayout llTopBg) {
        this.llTopBg = llTopBg;
    }

    public void setUpdateBannerBg(boolean updateBannerBg) {
        isUpdateBannerBg = updateBannerBg;
    }

    public int getVibrantColor() {
        return vibrantColor;
    }

    public void setVibrantColor(int vibrantColor) {
        this.vibrantColor = vibrantColor;
    }

    /**
     * Applies a rounded-corner transform to all four corners, with the x4 dimension as radius; the
     * news placeholder shows while the image loads.
     */
    private void loadImage(ImageView img_header, String url) {
        RequestOptions options = new RequestOptions();

        float roundPix = mContext.getResources().getDimension(R.dimen.x4);//圆角
        RoundedCornersTransform transform = new RoundedCornersTransform(mContext, roundPix);
        transform.setNeedCorner(true, true, true, true);
        options.transform(transform);
        Glide.with(mContext)
                .load(url)
                .apply(options)
                .placeholder(R.mipmap.news_default)
                .into(img_header);
    }

    public void setApplyState(int applyState) {
        this.applyState = applyState;
    }

    public int getApplyState() {
        return this.applyState;
    }

    public void setFinishedState(int finishedState) {
        this.finishedState = finishedState;
    }

    /**
     * Splits the menu into pages of 12, inflates one grid per page and installs the pages in a new
     * pager adapter. For example, 14 entries give 2 pages: entries 0 to 11 on the first and 12 to
     * 13 on the second.
     */
    private void onNavigation(WrapContentHeightViewPager vp_menu, List<HomeDto.HomeClassifyItem> list) {
        List<View> gridviews = new ArrayList<>();
        int itemCount = list.size();
        // Rounds the division by 12 up. An empty list gives 0 pages and an empty pager, and
        // exactly 12 entries give one page.
        int pageCount = (itemCount % 12 > 0) ? itemCount / 12 + 1 : itemCount / 12;
        View gridview_child = null;
        WrapContentHeightGridView wcGV = null;
        int i;
        for (i = 0; i < pageCount; i++) {
            gridview_child = LayoutInflater.from(mContext).inflate(R.layout.home_classify_gridview, null);
            wcGV = (WrapContentHeightGridView) gridview_child.findViewById(R.id.gv_home_classify);
            HomeClassifyGridViewItemAdapter gridViewItemAdapter = new HomeClassifyGridViewItemAdapter(mContext);
            gridViewItemAdapter.setFinishedState(finishedState);
            // Five or fewer entries use five columns, which fits them in one row. Larger menus use
            // four columns, so a full 12-entry page shows three rows.
            if (itemCount <= 5) {
                wcGV.setNumColumns(5);
            } else {
                wcGV.setNumColumns(4);
            }
            int endIndex = (i + 1) * 12;
            // The end index is capped at the list size, so the last page may hold fewer than 12
            // entries.
            if (endIndex > itemCount) endIndex = itemCount;
            // Takes the half-open slice from i*12 up to endIndex of the caller's list.
            currentPageItem = list.subList(i * 12, endIndex);
            gridViewItemAdapter.addData(currentPageItem);
            wcGV.setAdapter(gridViewItemAdapter);
            // Every page gets the same classifyItem listener.
            wcGV.setOnItemClickListener(classifyItem);
            gridviews.add(gridview_child);
            //判断是否有职位数字提示显示，并请求数字提示
            for (int j = 0; j < currentPageItem.size(); j++) {
                HomeDto.HomeClassifyItem item = currentPageItem.get(j);
                // Each code-4 entry, the one classifyItem sends to the message center, makes this
                // page's adapter request its count once.
                if (item.getCode() == 4) {
                    gridViewItemAdapter.getJobMsgCount();
                }
            }
        }
        HomeClassifyPagerAdapter adapter = new HomeClassifyPagerAdapter(gridviews);
        vp_menu.setAdapter(adapter);
    }

    /**
     * Hides the button for states 0, 2, 6 and 10. States 1, 3 to 5 and 7 to 9 set a label without
     * changing visibility, and any other value leaves the button untouched.
     */
    private void setOperationBtnName(BaseViewHolder baseViewHolder, String paymentType, int state) {
        if (state == 0) {
            baseViewHolder.setGone(R.id.stv_to_study, false);
        } else if (state == 1) {
            // In state 1 a COMPANY payment gets a different label from every other payment type;
            // toStudy makes the matching split between PEOPLE and other types when tapped.
            if ("COMPANY".equals(paymentType)) {//待远程开通
                baseViewHolder.setText(R.id.stv_to_study, "远程未开通");
            } else {
                baseViewHolder.setText(R.id.stv_to_study, "立即开通");
            }
        } else if (state == 2) {
            baseViewHolder.setGone(R.id.stv_to_study, false);
        } else if (state == 3) {
            baseViewHolder.setText(R.id.stv_to_study, "去学习");
        } else if (state == 4) {
            baseViewHolder.setText(R.id.stv_to_study, "去学习");
        } else if (state == 5) {
            baseViewHolder.setText(R.id.stv_to_study, "去学习");
        } else if (state == 6) {
            baseViewHolder.setGone(R.id.stv_to_study, false);
        } else if (state == 7 || state == 8) {
            baseViewHolder.setText(R.id.stv_to_study, "进入考试");
        } else if (state == 9) {
            baseViewHolder.setText(R.id.stv_to_study, "考试通过");
        } else if (state == 10) {
            baseViewHolder.setGone(R.id.stv_to_study, false);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.ll_news_image_text:
            case R.id.ll_news_images:
            case R.id.ll_news_pure_text:
            case R.id.ll_news_video:
                // For example, news id 57 gives NEW_DETAILS_H5 + "?id=57", opened in the web view.
                String link = Constant.NEW_DETAILS_H5 + "?id=" + getItem(position).getHomeNews().getId();
                UIHelper.toWebView(mContext, "新闻详情", link);
                break;
            case R.id.tv_see_more:
                UIHelper.toNews(mContext);
                break;
            case R.id.ll_plan_all:
                UIHelper.toTrainPlanAll(mContext, 1);
                break;

            case R.id.stv_to_study:
                toStudy(position);
                break;
            case R.id.ll_plan:
                // Opens the details screen for the order held by the tapped plan row.
                UIHelper.toTrainDetail(mContext, getItem(position).getOrder());
                break;
            default:
                break;
        }
    }

    /**
     * States 3 to 5 open practice with type "plan" and 7 to 9 with "plan_exam" through
     * UpdateExerciseUtil. State 1 starts the opening flow, and any other state does nothing.
     */
    private void toStudy(int postion) {
        Order order = getItem(postion).getOrder();
        int state = getItem(postion).getOrder().getPlanState();
        if (state == 3 || state == 4 || state == 5
                || state == 7 || state == 8 || state == 9) {
            String type = "plan";
            if (state == 7 || state == 8 || state == 9) {
                type = "plan_exam";
            }
            new UpdateExerciseUtil(activity, order.getUserTrainId(), type).getUpdateExercise();
        } else if (state == 1) {
            // 跳转开通界面
            if ("PEOPLE".equals(order.getPaymentType()))
                getPaymentType(order);
            else {
                // Payment types other than PEOPLE only show an information dialog, and its button
                // callback is empty.
                final String tips = activity.getString(R.string.qyff_tips);
                new BaseActivity().showOneButtonDialog(activity, false, "温馨提示", tips, "确定", new BaseActivity.MyCallback() {
                    @Override
                    public void onclick() {

                    }
                });
            }
        }

    }

    /**
     * Asks the server about the order's payment type; the response's success flag and code choose
     * the next step. Success with code 9000 shows a two-button dialog whose first button opens the
     * order detail. Success with any other code opens it at once, and no success shows the
     * server's msg in a one-button dialog.
     */
    public void getPaymentType(final Order order) {
        String orderNo = order.getOrderNo();
        APIClient.getInstance().getPaymentType(orderNo, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {

                    JSONObject result = new JSONObject(response.result);
                    // msg is read before branching because both dialogs display it; optString
                    // gives an empty string when the key is absent.
                    final String msg = result.optString("msg");

                    // optBoolean gives false when the key is absent, so a response without success
                    // takes the one-button dialog branch.
                    boolean success = result.optBoolean("success");
                    if (success) {
                        int code = result.optInt("code");
                        if (code == 9000) {
                            new BaseActivity().showTwoButtonDialog(activity, false, "温馨提示", msg, "自主开通", "取消", new BaseActivity.MyCallback() {
                                @Override
                                public void onclick() {
                                    UIHelper.toOrderDetail(activity, order);
                                }
                            }, null);

                        } else {
                            UIHelper.toOrderDetail(activity, order);
                        }
                    } else {
                        new BaseActivity().showOneButtonDialog(activity, false, "温馨提示", msg, "确定", new BaseActivity.MyCallback() {
                            @Override
                            public void onclick() {

                            }
                        });
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only printed to the log, and no dialog
                    // appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // Network failures show a fixed toast instead of any server message.
                ToastUtil.showToast(activity, "网络连接失败!", Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * Fills the title, source, read-count and like-count fields that every news layout shares.
     */
    private void setBasicInfo(BaseViewHolder baseViewHolder, HomeNews item) {
        Log.i("setBasicInfo", "itemt=" + item.getSetting());
        if (item != null) {
            int stickyTop = item.getSetting();
            int icoId = -1;
            // Setting 10 and setting 11 each choose an icon drawn in front of the title; any other
            // value leaves the title as plain text.
            if (stickyTop == 10) {
                icoId = R.mipmap.ic_news_recommend;
            } else if (stickyTop == 11) {
                icoId = R.mipmap.ic_news_top;
            }
            if (icoId != -1) {
                // The four characters "icon" are prefixed so the image span can replace exactly
                // characters 0 to 4; the following space keeps the icon apart from the title.
                String str = "icon " + item.getTitle();
                Drawable drawable = mContext.getResources().getDrawable(icoId);
                // The bounds must be set before the span uses the drawable; the drawable's minimum
                // size keeps it at its natural size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                baseViewHolder.setText(R.id.tv_news_title, spannableString);
            } else {
                baseViewHolder.setText(R.id.tv_news_title, item.getTitle());
            }
            int newsType = item.getNewsType();
            // The author is shown by default and replaced by the source only when newsType is 10.
            baseViewHolder.setText(R.id.tv_news_source, item.getAuthor());
            if (newsType == 10) {
                baseViewHolder.setText(R.id.tv_news_source, item.getSource());
            }

            // The read count is written into tv_news_time.
            baseViewHolder.setText(R.id.tv_news_time, item.getReadCount());

            baseViewHolder.setText(R.id.tv_news_like_count, item.getLikeCount());
        }
    }

    /**
     * Sets up the player with the news video URL and uses a frame from that same video, fetched
     * through Glide, as the thumbnail.
     */
    private void bindNewsVideo(BaseViewHolder baseViewHolder, HomeNews homeNews) {
        baseViewHolder.addOnClickListener(R.id.ll_news_video);
        setBasicInfo(baseViewHolder, homeNews);
        CustomJzvdStd jcVideoPlayer = baseViewHolder.getView(R.id.videoplayer);
        if (jcVideoPlayer != null) {
            // A static call on JzvdStd, so the display type is set for the class rather than for
            // this row's player alone.
            JzvdStd.setVideoImageDisplayType(1);

            jcVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            jcVideoPlayer.thumbImageView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            jcVideoPlayer.setUp(homeNews.getVedioUrl(), "", 0);

            // frameOf takes a time in microseconds, so this asks for the frame at 10 µs;
            // OPTION_CLOSEST picks the frame nearest that time rather than the nearest sync frame.
            RequestOptions options = RequestOptions.frameOf(10);
            options.set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
            float roundPix = mContext.getResources().getDimension(R.dimen.x4);//圆角
            loadImage(homeNews.getVedioUrl(), roundPix, jcVideoPlayer.thumbImageView, options);

            // Sets a fixed visibility for the player's seven control groups, then shows the replay
            // text view with empty text.
            jcVideoPlayer.setAllControlsVisiblity(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
                    View.GONE, View.GONE);
            jcVideoPlayer.replayTextView.setVisibility(View.VISIBLE);
            jcVideoPlayer.replayTextView.setText("");
        }
    }


    /**
     * Takes options already prepared by the caller (the video-frame settings) and adds the same
     * rounded-corner transform as the other overload.
     */
    private void loadImage(String imgUrl, float roundPix, ImageView iv_news_img, RequestOptions options) {
        RoundedCornersTransform transform = new RoundedCornersTransform(mContext, roundPix);
        transform.setNeedCorner(true, true, true, true);
        options.transform(transform);
        Glide.with(mContext)
                .load(imgUrl)
                .placeholder(R.mipmap.news_default)
                .apply(options)
                .into(iv_news_img);
    }

    /**
     * Positions at which info-flow ads should be inserted; setAdPositons replaces the whole list
     * rather than merging.
     */
    List<Integer> adPositons = new ArrayList<>();

    public void setAdPositons(List<Integer> positons) {
        adPositons = positons;
        Log.i("adapter", "adPositons=" + adPositons.size() + "," + adPositons.toString());
        // An empty list skips loading, so ad rows from an earlier load stay in the list.
        if (adPositons.size() > 0)
            loadAdInfoFlow();
    }

    NativeFlowDrabenix infoFlow = NativeFlowDrabenix.getSingleNativeFlowDrabenix();
    NativeExpressInfoFlow infoFlowGdt = NativeExpressInfoFlow.getSingleAdExpressInfoFlow();
    /**
     * 1 selects the NativeFlowDrabenix helper and 2 the NativeExpressInfoFlow helper in
     * loadAdInfoFlow; any other value loads nothing. The constructor replaces this default with
     * the logged-in user's ad type.
     */
    int adType = 1;

    public void loadAdInfoFlow() {
        // The shared ad params are cloned so that setting the position code does not change the
        // app-wide object.
        TibiAdParams adParams = (TibiAdParams) SelrizaApp.getAppobj().getAdParams().clone();
        adParams.setPositionCode("app-news-info-flow");
        ArrayList<String> keyWords = new ArrayList<>();
        if (adType == 1) {
            // The helper's earlier ad view list is cleared before each new load, and the same
            // flowCallback receives the results.
            infoFlow.cleanAdViewList();
            infoFlow.loadAd(activity, UIUtils.getScreenWidthDp(activity), adPositons, keyWords, flowCallback);

        }
        if (adType == 2) {
            infoFlowGdt.cleanAdViewList();
            // The second helper takes the screen width cast to int.
            infoFlowGdt.loadAd(activity, (int) UIUtils.getScreenWidthDp(activity), adPositons, keyWords, flowCallback);

        }

    }

    /**
     * 把广告view添加到指定容器中，已添加则不重复添加
     *
     * @param group 展示广告的容器
     * @param view  广告view
     */
    private void addAdView(ViewGroup group, View view) {
        if (view != null && group != null) {
            if (group.getChildCount() > 0) {
                // If the view is already the container's first child, nothing is done, so binding
                // again does not re-attach or re-render the same ad.
                if (group.getChildAt(0) == view) {
                    return;
                }
            }
            if (group.getChildCount() > 0)
                group.removeAllViews();
            // A view can have only one parent and addView throws if it still has one, so the ad is
            // first detached from its earlier container, such as another recycled holder.
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            group.addView(view);
            // Express ad views are rendered only after they are attached to the container.
            if (view instanceof NativeExpressADView) {
                ((NativeExpressADView) view).render();
            }
        }
    }

    /**
     * Receives ad views from whichever helper loadAdInfoFlow used and turns them into
     * NEWS_AD_INFO_FLOW rows in the data list.
     */
    NativeExpressInfoFlowCallback flowCallback = new NativeExpressInfoFlowCallback() {
        @Override
        public void onClick() {

        }

        @Override
        public void addADViewToPosition(int position, View adView) {

            // A position equal to getItemCount appends at the end; negative or larger positions
            // and a null view are ignored.
            if (position < 0 || position > getItemCount() || adView == null) return;

            // Inserted as NEWS_AD_INFO_FLOW, so convert binds it through news_item_ad_info_flow.
            HomeItem item1 = new HomeItem(MultipleItem.NEWS_AD_INFO_FLOW);
            item1.setAdView(adView);
            addData(position, item1);
            if (position == 0) {
                // Inserting at 0 refreshes the whole list; other positions send a change
                // notification at that position.
                notifyDataSetChanged();
            } else {
                notifyItemChanged(position, getItemCount());
            }

        }

        @Override
        public void removeADView(int adPosition) {
            // Removes the row only when adPosition is inside the list. The index is used as given,
            // so it must still point at the ad row when this is called.
            if (getItemCount() > adPosition) {
                getData().remove(adPosition);
                notifyItemRemoved(adPosition);
            }
        }

        @Override
        public void loadComplete() {
        }
    };

    /**
     * Call when the owning screen is destroyed. It calls onDestroy on both ad helpers, whichever
     * one was used, and disposes everything collected in apiUtil.
     */
    public void onDestory() {
        infoFlow.onDestroy();
        infoFlowGdt.onDestroy();
        if (apiUtil != null)
            apiUtil.unDispose();
    }

}
