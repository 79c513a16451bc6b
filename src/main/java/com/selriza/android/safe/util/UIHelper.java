/*
 * Opens the app's screens and outside apps from one place, using static methods that build an
 * Intent, attach extras and start it from the caller's Context. The face-check methods first ask
 * for camera permission through PermissionUtils. Once it is granted, they pick LivingActivity or
 * CameraActivity from the flags in the current user's training config and start that screen for
 * result code 100. The plan-switching toMain either switches the plan locally or fetches it from
 * the server before relaunching MainActivity, and toTuanyou fetches the mobile number before
 * opening its web page. The navigation helpers check the installed map apps with isAvilible and
 * fall back to the market page when the app is missing.
 */
package com.selriza.android.safe.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.ad.tibi.lib.helper.image.TibiAdImageText;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.PermissionUtils;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.Constant;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.activity.CameraActivity;
import com.selriza.android.safe.activity.JobMessageDetailActivity;
import com.selriza.android.safe.activity.JobWebviewActivity;
import com.selriza.android.safe.activity.LivingActivity;
import com.selriza.android.safe.activity.MainActivity;
import com.selriza.android.safe.activity.MineActivity;
import com.selriza.android.safe.activity.MineHistoryVolumeActivity;
import com.selriza.android.safe.activity.MineRechargeRecordActivity;
import com.selriza.android.safe.activity.MineRechargeRecordDetailActivity;
import com.selriza.android.safe.activity.MineSignActivity;
import com.selriza.android.safe.activity.MineTicketActivity;
import com.selriza.android.safe.activity.MineTicketDetailActivity;
import com.selriza.android.safe.activity.MsgCenterActivity;
import com.selriza.android.safe.activity.MustReadMsgActivity;
import com.selriza.android.safe.activity.NewsActivity;
import com.selriza.android.safe.activity.OrderDetailActivity;
import com.selriza.android.safe.activity.PayDetailActivity;
import com.selriza.android.safe.activity.PayResultActivity;
import com.selriza.android.safe.activity.PersonalCenterActivity;
import com.selriza.android.safe.activity.RechargeActivity;
import com.selriza.android.safe.activity.RechargeDetailActivity;
import com.selriza.android.safe.activity.RechargeSignActivity;
import com.selriza.android.safe.activity.SelectPostActivity;
import com.selriza.android.safe.activity.TrainAndMessageCenterActivity;
import com.selriza.android.safe.activity.TrainPlanActivity;
import com.selriza.android.safe.activity.TrainPlanDetailActivity;
import com.selriza.android.safe.activity.TrainPlanRecordActivity;
import com.selriza.android.safe.activity.WebViewActivity;
import com.selriza.android.safe.activity.home.HomeActivity;
import com.selriza.android.safe.constant.ConstantCommon;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.MapToLocation;
import com.selriza.android.safe.entity.Order;
import com.selriza.android.safe.entity.RechargeRecord;
import com.selriza.android.safe.entity.UserInfo;
import com.selriza.android.safe.entity.UserTrainInfo;
import com.selriza.android.safe.tuanyou.WebPageNavigationActivity;

import io.reactivex.disposables.Disposable;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import lib.android.timingbar.com.http.callback.SimpleCallBack;
import lib.android.timingbar.com.http.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI跳转帮助类
 */
public class UIHelper {

    public static void onChangeFacePhoto(final Activity mActivity, final int from) {
        // Asks for CAMERA with request code 1. On grant it starts CameraActivity for result 100,
        // passing the int as the string extra "from" (5 becomes "5"), so the caller's
        // onActivityResult has to handle code 100.
        PermissionUtils.requestPermissions(mActivity, 1, new String[]{Manifest.permission.CAMERA}, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent();
                intent.setClass(mActivity, CameraActivity.class);
                intent.putExtra("from", String.valueOf(from));
                mActivity.startActivityForResult(intent, 100);
            }

            @Override
            public void onPermissionDenied() {
                // On denial the only way forward is the dialog's single button, which runs
                // Utils.onExit on mActivity. The dialog is shown through a new BaseActivity
                // instance against mActivity.
                new BaseActivity().showOneButtonDialog(mActivity,
                        false, "", "安途帮相机权限已被禁止。请在应用权限中启用摄像头。", "确定", new BaseActivity.MyCallback() {
                            @Override
                            public void onclick() {
                                Utils.onExit(mActivity);
                            }
                        });

            }
        });
    }

    /**
     * 考试拍脸
     */
    public static void examCheckFace(final String from, final Activity mActivity) {
        // The permission flow and denial dialog are the same as in onChangeFacePhoto. Only the
        // target screen and the "from" extra depend on the from argument and the config flags.
        PermissionUtils.requestPermissions(mActivity, 1, new String[]{Manifest.permission.CAMERA}, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent();
                // This chain dereferences user info, train info and config with no null checks, so
                // all of them must be loaded by the time permission is granted.
                int is_EXAM_VIVO_DETECTION = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_EXAM_VIVO_DETECTION();
                // Liveness is used only when the flag matches the context. With from "1" and the
                // exam flag 1 it goes to LivingActivity; with from "0" and the learn flag 1 it
                // also goes to LivingActivity; with from "1", exam flag 0 and learn flag 1 it goes
                // to CameraActivity. Any other from value always goes to CameraActivity.
                int is_LEARN_VIVO_DETECTION = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_LEARN_VIVO_DETECTION();
                //开启了活体检测时跳转活体检测，否则跳转正常拍照
                if ((is_EXAM_VIVO_DETECTION == 1 && "1".equals(from)) || (is_LEARN_VIVO_DETECTION == 1 && "0".equals(from))) {
                    intent.setClass(mActivity, LivingActivity.class);
                } else {
                    intent.setClass(mActivity, CameraActivity.class);
                }

                // Maps the caller's code to the screen's code: "1" becomes "2", and anything else,
                // including "0" and null, becomes "3".
                if ("1".equals(from)) {
                    intent.putExtra("from", "2");
                } else {
                    intent.putExtra("from", "3");
                }
                // Uses the same result code 100 as the other face-check methods, so the caller
                // tells the results apart by its own state, not by the request code.
                mActivity.startActivityForResult(intent, 100);
            }

            @Override
            public void onPermissionDenied() {
                new BaseActivity().showOneButtonDialog(mActivity,
                        false, "", "安途帮相机权限已被禁止。请在应用权限中启用摄像头。", "确定", new BaseActivity.MyCallback() {
                            @Override
                            public void onclick() {
                                Utils.onExit(mActivity);
                            }
                        });

            }
        });
    }

    public static void learnCheckFace(final Activity mActivity) {
        // Acts like examCheckFace with from "0". It uses the learn flag alone to choose
        // LivingActivity and always sends "from" as "3".
        PermissionUtils.requestPermissions(mActivity, 1, new String[]{Manifest.permission.CAMERA}, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent();
                int is_LEARN_VIVO_DETECTION = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_LEARN_VIVO_DETECTION();
                //开启了活体检测时跳转活体检测，否则跳转正常拍照
                if (is_LEARN_VIVO_DETECTION == 1) {
                    intent.setClass(mActivity, LivingActivity.class);
                } else {
                    intent.setClass(mActivity, CameraActivity.class);
                }
                intent.putExtra("from", "3");
                mActivity.startActivityForResult(intent, 100);
            }

            @Override
            public void onPermissionDenied() {
                new BaseActivity().showOneButtonDialog(mActivity,
                        false, "", "安途帮相机权限已被禁止。请在应用权限中启用摄像头。", "确定", new BaseActivity.MyCallback() {
                            @Override
                            public void onclick() {
                                Utils.onExit(mActivity);
                            }
                        });

            }
        });
    }

    public static void learnCheckFace(final Activity mActivity, final String trainLessonId, final int currentPosition) {
        // Same choice of screen as the single-argument learnCheckFace. It also sends the lesson id
        // and list position, so the screen it opens can pass them back with the result.
        PermissionUtils.requestPermissions(mActivity, 1, new String[]{Manifest.permission.CAMERA}, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent();
                int is_LEARN_VIVO_DETECTION = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_LEARN_VIVO_DETECTION();
                //开启了活体检测时跳转活体检测，否则跳转正常拍照
                if (is_LEARN_VIVO_DETECTION == 1) {
                    intent.setClass(mActivity, LivingActivity.class);
                } else {
                    intent.setClass(mActivity, CameraActivity.class);
                }
                Log.i("learnCheckFace====", "currentPosition===" + currentPosition);
                intent.putExtra("from", "3");
                intent.putExtra("trainLessonId", trainLessonId);
                // currentPosition goes in as an int extra and trainLessonId as a String extra, so
                // the receiver must read them with the matching getter types.
                intent.putExtra("currentPosition", currentPosition);
                mActivity.startActivityForResult(intent, 100);
            }

            @Override
            public void onPermissionDenied() {
                new BaseActivity().showOneButtonDialog(mActivity,
                        false, "", "安途帮相机权限已被禁止。请在应用权限中启用摄像头。", "确定", new BaseActivity.MyCallback() {
                            @Override
                            public void onclick() {
                                Utils.onExit(mActivity);
                            }
                        });

            }
        });
    }


    /***************************************************************************************
     * 训练计划
     ****************************************************************************************/
    public static void toTrainPlan(Context cx) {
        cx.startActivity(new Intent(cx, TrainPlanActivity.class));
    }

    /***************************************************************************************
     * 必读消息
     ****************************************************************************************/
    public static void toMustReadMsg(Context cx) {
        cx.startActivity(new Intent(cx, MustReadMsgActivity.class));
    }

    /***************************************************************************************
     * 训练计划详情
     ****************************************************************************************/
    public static void toTrainDetail(Context cx, Order bean) {
        Intent intent = new Intent(cx, TrainPlanDetailActivity.class);
        // putExtra compiles with an Order only if Order is Serializable or Parcelable. The
        // receiver reads it back under the key "order".
        intent.putExtra("order", bean);
        cx.startActivity(intent);
    }

    /***************************************************************************************
     * 支付详情界面
     ****************************************************************************************/
    public static void toPayDetail(Context cx, int type, String orderNo, String planName, String userTrinId, int payType, long orderAmount, String ticketIds, long realAmount) {
        // Passes nine values as extras. type and payType are ints, orderAmount and realAmount are
        // longs, and the rest are Strings, so the receiver must read each with the matching
        // getter. The key "userTrinId" must match exactly.
        Intent intent = new Intent(cx, PayDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("planName", planName);
        intent.putExtra("userTrinId", userTrinId);
        intent.putExtra("payType", payType);
        intent.putExtra("orderAmount", orderAmount);
        intent.putExtra("ticketIds", ticketIds);
        intent.putExtra("realAmount", realAmount);
        cx.startActivity(intent);
    }

    /***************************************************************************************
     * 支付结果界面
     ****************************************************************************************/
    public static void toPayResult(Context cx, int payResult, int type) {
        Log.i("跳转支付结果页面==", "===========");
        Intent intent = new Intent(cx, PayResultActivity.class);
        intent.putExtra("payResult", payResult);
        // payResult and type are both int extras. The screen decides what to show from them.
        intent.putExtra("type", type);

        cx.startActivity(intent);
    }


    public static void toPersonalCenter(Context cx, int type, Class tag) {
        // Starts PersonalCenterActivity first, then asks AppManager to finish every tracked
        // activity of class tag. Passing null leaves all current screens open.
        Intent intent = new Intent(cx, PersonalCenterActivity.class);
        intent.putExtra("type", type);
        cx.startActivity(intent);
        if (tag != null) AppManager.getInstance().finishActivity(tag);
    }


    /***************************************************************************************
     * 全部训练计划
     ****************************************************************************************/
    public static void toTrainPlanAll(Context cx) {
        cx.startActivity(new Intent(cx, TrainPlanRecordActivity.class));
    }

    /**
     * 全部训练计划,选择第几个
     */
    public static void toTrainPlanAll(Context cx, int position) {
        Intent intent = new Intent(cx, TrainPlanRecordActivity.class);
        // The extra key is spelled "postision", and the receiving screen must read that exact key
        // to get the selected index.
        intent.putExtra("postision", position);
        cx.startActivity(intent);
    }

    /***************************************************************************************
     * MainActivity
     ****************************************************************************************/
    public static void toMain(Context cx, String from) {
        // This plain launch sets no flags, so a new MainActivity goes on top of the current task.
        Intent intent = new Intent(cx, MainActivity.class);
        intent.putExtra("from", from);
        cx.startActivity(intent);
    }

    public static void toMain(Context cx, String from, int position) {
        Intent intent = new Intent(cx, MainActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("position", position);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity in the
        // task, so the back stack returns to it instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        cx.startActivity(intent);
    }

    /**
     * 切换到指定计划；本地没有该计划时先从服务器获取计划详情
     */
    public static void toMain(Context cx, String planId, ProgressDialogView dialog, String from) {
        // b stays false when there is no user info, which sends control to the server fetch below.
        boolean b = false;
        UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();
        if (userInfo != null) {

            // The boolean result picks the path. True means the plan was switched from local data,
            // and false means the plan details have to be fetched.
            b = userInfo.changeUserTrain(planId, cx);
            // Calls getUserinfo() again inside the null-checked block, only to log the selected id
            // after the switch.
            Log.i("selectid=777=", "" + SelrizaApp.getAppobj().getUserinfo().getSelectId());
        }
        if (b) {
            // The dialog is optional. It is dismissed only when it exists and is showing, so a
            // null dialog skips all progress handling.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            // Finishes the old MainActivity, starts a fresh one that reads the new selection, and
            // then finishes every activity of the caller's own class. Only the newly started main
            // screen is left for this flow.
            AppManager.getInstance().finishActivity(MainActivity.class);
            UIHelper.toMain(cx, from);
            AppManager.getInstance().finishActivity(cx.getClass());
        } else {
            // Shows the progress message only when a dialog was passed in and is not already
            // visible. Calling show twice is avoided.
            if (dialog != null && !dialog.isShowing()) {
                dialog.setMessage("正在获取计划详细信息...");
                dialog.show();
            }
            // The request is asynchronous, so this method returns right away. Navigation happens
            // only inside the callbacks below.
            APIClient.getInstance()
                    .getPlanDetail(planId, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            Log.i("计划详情==", "result==" + result);
                            // The dialog is dismissed before the response is parsed, so it closes
                            // whether parsing succeeds or fails.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // When success is false or missing, the server's msg is shown as a
                                // toast and the user stays on the current screen.
                                if (!jsonObject.optBoolean("success")) {
                                    String msg = jsonObject.optString("msg");
                                    ToastUtil.showToast(cx, msg, Toast.LENGTH_SHORT);
                                    return;
                                }
                                if (jsonObject.optBoolean("success")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // The fetched plan is built from the data object, added to the
                                    // user's train list, and selected by its id as a string
                                    // (userTrainId 42 becomes "42"). The app object then runs
                                    // setPreUser before the same relaunch sequence as the local
                                    // path.
                                    UserTrainInfo userTrainInfo = new UserTrainInfo(data);
                                    SelrizaApp.getAppobj().getUserinfo().addUserTrainInfo(userTrainInfo);
                                    SelrizaApp.getAppobj().getUserinfo().selectByUserTrainId(userTrainInfo.getUserTrainId() + "", cx);
                                    SelrizaApp.getAppobj().setPreUser(cx);
                                    AppManager.getInstance().finishActivity(MainActivity.class);
                                    UIHelper.toMain(cx, from);
                                    AppManager.getInstance().finishActivity(cx.getClass());
                                } else {
                                    ToastUtil.showToast(cx, "返回数据异常", Toast.LENGTH_SHORT);
                                }

                            } catch (JSONException e) {
                                // A malformed body or a missing "data" object lands here. The
                                // error is only printed, so no toast appears and no navigation
                                // happens.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Log.i("getPlanDetail", "onFailure msg=" + s);
                            e.printStackTrace();
                            // On a network failure the dialog closes and a fixed toast asks the
                            // user to choose other training information. The current screen stays.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            ToastUtil.showToast(cx, "培训信息有误，请选择其他信息。", Toast.LENGTH_SHORT);
                        }
                    });
        }
    }

    /***************************************************************************************
     * 首页
     ****************************************************************************************/
    public static void toHome(Context cx) {
        // Calls onDestroy on the shared ad text instance before HomeActivity starts.
        TibiAdImageText.getSingleAdImageText().onDestroy();
        cx.startActivity(new Intent(cx, HomeActivity.class));
    }

    /***************************************************************************************
     * 我的
     ****************************************************************************************/
    public static void toMine(Context cx) {
        cx.startActivity(new Intent(cx, MineActivity.class));
    }

    /***************************************************************************************
     * 我的培训票
     ****************************************************************************************/
    public static void toMineTicket(Context cx) {
        cx.startActivity(new Intent(cx, MineTicketActivity.class));
    }

    /***************************************************************************************
     * 我的历史训练卷
     ****************************************************************************************/
    public static void toMineHistoryVolume(Context cx) {
        cx.startActivity(new Intent(cx, MineHistoryVolumeActivity.class));
    }

    /***************************************************************************************
     * 我的培训票详情
     ****************************************************************************************/
    public static void toMineTicketDetail(Context cx, String ticketId) {
        Intent intent = new Intent(cx, MineTicketDetailActivity.class);
        intent.putExtra("ticketId", ticketId);
        cx.startActivity(intent);
    }

    /***************************************************************************************
     * 充值记录
     ****************************************************************************************/
    public static void toMineRechargeRecord(Context cx) {
        cx.startActivity(new Intent(cx, MineRechargeRecordActivity.class));
    }

    /***************************************************************************************
     * 充值详情
     ****************************************************************************************/
    public static void toMineRechargeRecordDetail(Context cx, RechargeRecord bean) {
        Intent intent = new Intent(cx, MineRechargeRecordDetailActivity.class);
        // The recharge record travels as an object extra under "recharge", so RechargeRecord must
        // be Serializable or Parcelable for this call to compile.
        intent.putExtra("recharge", bean);
        cx.startActivity(intent);
    }

    /***************************************************************************************
     * 考勤签到
     ****************************************************************************************/
    public static void toMineSign(Context cx) {
        cx.startActivity(new Intent(cx, MineSignActivity.class));
    }

    /***************************************************************************************
     * 我的培训与考试
     ****************************************************************************************/
    public static void toTrainAndMessage(Context cx, String type) {
        Intent intent = new Intent(cx, TrainAndMessageCenterActivity.class);
        // type is a String extra here, while toMsgCenter and toSelectPost send an int type. Each
        // receiver must use the matching getter.
        intent.putExtra("type", type);
        cx.startActivity(intent);
    }


    /**
     * 首页岗位选择点击
     */
    public static void toSelectPost(Context cx, int type) {
        Intent intent = new Intent(cx, SelectPostActivity.class);
        intent.putExtra("type", type);
        cx.startActivity(intent);
        // The main screen is finished right after post selection opens, so backing out of
        // SelectPostActivity does not return to the old MainActivity.
        AppManager.getInstance().finishActivity(MainActivity.class);

    }

    /***************************************************************************************
     * 担保学时签到列表
     ****************************************************************************************/
    public static void toRechargeSign(Context cx) {
        cx.startActivity(new Intent(cx, RechargeSignActivity.class));
    }

    /***************************************************************************************
     * 担保学时
     ****************************************************************************************/
    public static void toRecharge(Context cx) {
        cx.startActivity(new Intent(cx, RechargeActivity.class));
    }

    /***************************************************************************************
     * 担保学时详情
     ****************************************************************************************/
    public static void toRechargeDetail(Context cx) {
        cx.startActivity(new Intent(cx, RechargeDetailActivity.class));
    }

    /***************************************************************************************
     * 订单详情
     ****************************************************************************************/
    public static void toOrderDetail(Context cx, Order bean) {
        Intent intent = new Intent(cx, OrderDetailActivity.class);
        intent.putExtra("order", bean);
        cx.startActivity(intent);
    }

    /***************************************************************************************
     * 消息中心
     ****************************************************************************************/
    public static void toMsgCenter(Context cx, int type) {
        Intent intent = new Intent(cx, MsgCenterActivity.class);
        intent.putExtra("type", type);
        cx.startActivity(intent);
    }

    /***************************************************************************************
     * 跳转 webView界面
     ****************************************************************************************/
    public static void toWebView(Context cx, String title, String weburl) {
        // Sends type 0 by default, so callers that need another WebViewActivity mode use the
        // four-argument overload.
        toWebView(cx, title, weburl, 0);
    }

    public static void toWebView(Context cx, String title, String weburl, int type) {
        // The title, url and int type all go through as extras. The url is passed as given, with
        // no checks.
        Intent intent = new Intent(cx, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("weburl", weburl);
        intent.putExtra("type", type);
        cx.startActivity(intent);
    }

    /***************************************************************************************
     * 跳转 求职WebView界面
     ****************************************************************************************/
    public static void toJobWebView(Context cx, String title, String weburl) {
        // Same extras as toWebView minus type, but it opens JobWebviewActivity instead.
        Intent intent = new Intent(cx, JobWebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("weburl", weburl);
        cx.startActivity(intent);
    }

    /***************************************************************************************
     * 求职信息消息详情
     ****************************************************************************************/

    public static void toJoMessageDetail(Context cx, String id) {
        Intent intent = new Intent(cx, JobMessageDetailActivity.class);
        // The id goes through as a String extra under "id" for the job message detail screen.
        intent.putExtra("id", id);
        cx.startActivity(intent);
    }

    /***************************************************************************************
     * 充值返回协议
     ****************************************************************************************/
    public static void toRechargeAgreement(Context cx) {

        // Both org values come straight from the current user, whose info must already be loaded.
        // A numeric orgId is turned into text with String.valueOf.
        String orgCode = SelrizaApp.getAppobj().getUserinfo().getOrgCode();
        String orgId = String.valueOf(SelrizaApp.getAppobj().getUserinfo().getOrgId());

        // Adds fixed productCode and platformCode values, then originCode and orgId. The values
        // are concatenated as they are, with no URL encoding.
        String aliPayCode = Constant.RECHARGE_AGREEMENT_URL + "?productCode=prod_antubang&platformCode=android&originCode=" + orgCode + "&orgId=" + orgId;


        // Constant.RECHARGE_AGREEMENT_URL (switched by Constant.DEBUG) gives the host. For example,
        // orgCode "A1" and orgId 7 give "…&originCode=A1&orgId=7".
        toWebView(cx, "预存话费送学时活动服务协议", aliPayCode);


    }

    public static void toNews(Context cx) {
        cx.startActivity(new Intent(cx, NewsActivity.class));
    }

    /**
     * 团游网
     *
     * @param cx     上下文
     * @param url    页面地址，末尾拼接手机号
     * @param mobile 获取手机号失败时使用的手机号
     */
    public static Disposable toTuanyou(final Context cx, final String url, final String mobile, final String title) {

        // A new BaseActivity instance is used only to show and remove the progress dialog against
        // cx while the mobile number is fetched.
        final BaseActivity chooseTrainActivity = new BaseActivity();
        chooseTrainActivity.showProgressDialog(cx, "正在获取数据...");
        // The Disposable comes from the request, so a caller that leaves the screen can dispose it
        // to stop the callbacks from opening the page.
        return APIClient.getInstance().getMobile(new SimpleCallBack<UserInfo>() {
            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
                Log.i("获取手机号失败", "s=" + e);
                if (chooseTrainActivity != null)
                    chooseTrainActivity.removeProgressDialog();
                // On error the page still opens, using the caller's fallback number. A url ending
                // in "m=" and mobile "123" give "…m=123".
                toTuanYouWeb(cx, title, url + mobile);
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                if (chooseTrainActivity != null) {
                    chooseTrainActivity.removeProgressDialog();
                }
                Log.i("获取手机号成功", "s=" + userInfo.getMobile());
                String tel = userInfo.getMobile();
                // The fetched number is stored on the current user before the page opens. A null
                // number would be added to the url as the text "null".
                SelrizaApp.getAppobj().getUserinfo().setMobile(tel);
                Log.i("获取手机号成功", "更新手机号 tel=" + tel);
                toTuanYouWeb(cx, title, url + tel);
            }
        });
    }

    public static void toTuanYouWeb(Context cx, String title, String weburl) {
        // Uses the same "title" and "weburl" extra keys as toWebView, but opens
        // WebPageNavigationActivity.
        Intent intent = new Intent(cx, WebPageNavigationActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("weburl", weburl);
        cx.startActivity(intent);
    }


    /**
     * 拨打电话，6.0及以上先申请权限
     */
    public static void callTel(final Context cx, final String tel) {
        // API 23 and above need runtime permissions, so only those versions go through the
        // permission request.
        if (Build.VERSION.SDK_INT >= 23) {
            // Asks for CALL_PHONE and READ_PHONE_STATE together under request code 101. A toast
            // explains how to re-enable them if they are denied.
            PermissionUtils.requestPermissions(cx, 101, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE}, new PermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    // After the grant this opens the dialer through ACTION_DIAL with the number
                    // filled in. The user still has to press call.
                    callPhone(cx, tel);
                }

                @Override
                public void onPermissionDenied() {
                    ToastUtil.showToast(cx, "安途帮拨打电话权限已被禁止。请在应用权限中启用拨打电话功能。", Toast.LENGTH_LONG);
                }
            });
        } else {
            // Below API 23, ACTION_CALL places the call directly and relies on the permission
            // granted at install time.
            toCallTel(cx, tel);
        }

    }

    /**
     * 拨号界面
     */
    public static void callPhone(Context cx, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The number is put after "tel:" as given, so "123" becomes the URI "tel:123".
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        cx.startActivity(intent);
    }

    public static void toCallTel(Context cx, String tel) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL needs CALL_PHONE, and cx.startActivity throws if the app does not hold it.
        intent.setData(Uri.parse("tel:" + tel));
        cx.startActivity(intent);
    }

    /**
     * 跳转QQ
     */
    public static void toOuterQQ(Context cx, String qq) {
        // The argument is parsed as a complete URI, so callers must pass a full link, not a bare
        // account number.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qq));
        cx.startActivity(intent);
    }


    /**
     * @param packageNames 指定应用包名
     * @param location     终点的经纬度以及名称
     */
    public static void openMapToDaoHan(String packageNames, MapToLocation location, Context cx) {
        try {
            // Picks the handler by exact package-name equality. A name that matches none of the
            // three constants does nothing.
            if (packageNames.equals(ConstantCommon.PACKAGE_NAME_BAIDU)) {//百度地图
                baiduGuide(cx, location);
            } else if (packageNames.equals(ConstantCommon.PACKAGE_NAME_GAODE)) {
                gaodeGuide(cx, location);
            } else if (packageNames.equals(ConstantCommon.PACKAGE_NAME_TENGXUN)) {
                tencentGuide(cx, location);
            }
        } catch (Exception e) {
            // Any exception thrown while launching ends here and shows one generic toast asking
            // the user to install a map app. A null packageNames also lands here, since equals is
            // called inside the try.
            e.printStackTrace();
            ToastUtil.showToast(cx, "请安装地图软件", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 高德地图导航
     */
    public static void gaodeGuide(Context cx, MapToLocation location) {
        // Checks that the app is installed before launching, so a missing app goes to its market
        // page instead of throwing.
        if (isAvilible(cx, ConstantCommon.PACKAGE_NAME_GAODE)) {
            try {
                // Builds the navigation URI from the app name, the destination address and the raw
                // latitude and longitude. Intent.getIntent parses the string and throws
                // URISyntaxException if it is malformed.
                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication="
                        + cx.getResources().getString(R.string.app_name) + "&poiname="
                        + location.getAddress() + "&lat=" + location.getLatitude()
                        + "&lon=" + location.getLongitude() + "&dev=0");
                cx.startActivity(intent);
            } catch (URISyntaxException e) {
                // A URI parse failure is only printed, and nothing is shown to the user.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(cx, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            cx.startActivity(intent);
        }
    }

    /**
     * 百度地图导航
     */
    public static void baiduGuide(Context cx, MapToLocation location) {
        // Converts the GCJ-02 destination to BD-09 before the install check, so the conversion
        // runs even when the app is missing. doubles[0] is the latitude and doubles[1] the
        // longitude, as the inline note says.
        double[] doubles = GpsUtils.gcj02_To_Bd09(Double.valueOf(location.getLatitude()), Double.valueOf(location.getLongitude()));

        if (isAvilible(cx, ConstantCommon.PACKAGE_NAME_BAIDU)) {
            try {
                // The #Intent fragment sets the scheme and target package, so the parsed Intent
                // goes straight to the Baidu map app. The region value is left empty.
                Intent intent = Intent.getIntent("intent://map/direction?"
                        + "destination=latlng:" + doubles[0] + "," + doubles[1] + "|name:"//lat,lon
                        + location.getAddress() + "&mode=driving" + "&region=" + "&src="
                        + cx.getResources().getString(R.string.app_name)
                        + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                cx.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(cx, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            // Same market fallback as gaodeGuide, using the package id written into the URI.
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            cx.startActivity(intent);
        }
    }

    /**
     * 腾讯地图导航
     */
    public static void tencentGuide(Context cx, MapToLocation location) {
        // Uses the destination coordinates as stored, with no conversion, and leaves the start
        // point empty so the map app chooses it.
        String routePath = "routeplan?type=drive&from=&fromcoord=&to=&tocoord="
                + location.getLatitude() + ","
                + location.getLongitude() + "&policy=1";
        String routeUrl = "qqmap://map/" + routePath + "&referer=" + cx.getResources().getString(R.string.app_name);
        if (isAvilible(cx, ConstantCommon.PACKAGE_NAME_TENGXUN)) {
            try {
                // Intent.parseUri with flags 0 reads routeUrl as a plain URI and gives a view
                // intent for the qqmap scheme.
                Intent intent = Intent.parseUri(routeUrl, 0);
                cx.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(cx, "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
            // The market id comes from the same package constant that was used for the install
            // check.
            Uri uri = Uri.parse("market://details?id=" + ConstantCommon.PACKAGE_NAME_TENGXUN);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            cx.startActivity(intent);
        }
    }

    /**
     * 检查对应APP是否安装
     */
    public static boolean isAvilible(Context context, String packageName) {

        // Lists every installed package visible to this app, with flags 0, and collects their
        // names.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();

        // A null list leaves packageNames empty, so the method returns false.
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // An exact, case-sensitive match of the full package name. It scans the whole list on each
        // call.
        return packageNames.contains(packageName);
    }


}
