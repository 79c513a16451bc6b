/*
 * Sets up the app's SDKs when the process starts and holds session state in memory: the logged-in
 * user, face-recognition flags, training and exam progress, and ad parameters. onCreate stores
 * this instance in the static appobj, which getAppobj and getApp hand out. Many getters fall back
 * lazily to SelrizaSave storage through appobj, so they must not run before onCreate has assigned
 * it. Setters for training progress change the user's UserTrainInfo and then rewrite the whole
 * user as Gson JSON, so getUserinfo can rebuild it from storage after a restart.
 */
package com.selriza.android.safe;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.ad.tibi.lib.AdInit;
import com.ad.tibi.lib.http.TibiAdHttp;
import com.ad.tibi.lib.http.TibiAdParams;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.QbSdk;
import com.normemex.common.function.lib.api.HttpApi;
import com.normemex.common.function.lib.api.ModuleApiConfig;
import com.selriza.android.safe.control.AdConst;
import com.selriza.android.safe.entity.Contents;
import com.selriza.android.safe.entity.UserInfo;
import com.selriza.android.safe.entity.UserTrainInfo;
import com.selriza.android.safe.util.HhmmssTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class SelrizaApp extends Application {
    private UserInfo userinfo;
    private String faceLogId = "";//人脸信息的id
    private boolean isPass = false;//是否通过人脸识别验证
    private boolean flagRecodetime = true;//在更新人脸并关闭活体检测开关情况下使用的时间记录标志，如果记录时间计时的时候，该标志为true，否则为false
    private boolean exercisesTimeEnable = true;//true表示计时功能可用，false表示不可用
    private boolean isOffline = false;//true表示离线播放，false表示在线播放
    private boolean faceEnable = false;//true表示开启人脸识别，false表示关闭人脸识别
    private boolean is_face_learn = true;//学习和人脸识别同时开启的时候，优先保证人脸识别
    private boolean isLearing = true;

    private boolean isUpdate = true;//是否你是更新完用户头像进入得界面

    /**
     * Starts non-null, so getContents only goes to storage after setContents(null) has been
     * called.
     */
    private Contents contents = new Contents();//存储培训和练习的详细信息

    /**
     * The exact value "00:00:00" means "not loaded yet"; getRecoder_time replaces it from the
     * stored train time.
     */
    private String recoder_time = "00:00:00";

    private String updateFaceLogId = "";//用于更新人脸接口调用的id
    private String face_error_code = "";//更新人脸返回的错误码

    private String examId;
    private int miss;
    private List<Integer> radomList;
    private int examTime = 0;//考试时间

    private int minCompleteTime = 0;

    /**
     * Used only as the fallback value in getPrivateKey when the rsa preference has no privateKey
     * entry.
     */
    private String privateKey ="YOUR_RSA_PRIVATE_KEY";
    private String publicKey ="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCtMjGS0OajtAWWRZTkzhoNLp6RUIqHVegNBfe5+xSmR1QEk1vo3HmxPSMH3MhZYrock+cvTguBy7xp57h7DMMnflwdkvnRbg7Run/SczZGM3mr1tVT5ZgVMX2XkDLLFOZM6dHVOdPD4g8uoTTXyRXrjhn+Pmn3d3a+El5hqEfD2wIDAQAB";

    private static SelrizaApp appobj;

    /**
     * Can be set to null through setFinishedLessonIds; addFinishedLessonIds then creates a new
     * list.
     */
    private ArrayList<String> finishedLessonIds = new ArrayList<>();

    private boolean isOpenCamera = false;

    private String userTrainId = "";//userTrainId  每次扫脸登录的唯一标识

    private boolean isShowUserNotice = true;//是否弹窗提示用户开通会员

    public int NOTIFICATION_ID = 0x01;

    @Override
    public void onCreate() {
        super.onCreate();
        //0.注册全局异常处理
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(this));
        // appobj must be set before anything below runs, because SelrizaSave.setContents and
        // every lazy getter in this class reach storage through appobj.getApplicationContext().
        appobj = this;
        //本地存储内容信息
        SelrizaSave.setContents(appobj.getApplicationContext(), contents);

        //JPush
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        //百度地图
        SDKInitializer.initialize(this);

        //xutils
        x.Ext.init(this);
        x.Ext.setDebug(Constant.DEBUG);

        //调用公共模块，为公共模块设置当前模块的环境配置
        ModuleApiConfig.DEBUG = Constant.DEBUG;
        ModuleApiConfig.MARKETING_HOSTSERVER = Constant.MARKETING_HOSTSERVER;

        //easyHttp
        // 必须要调用初始化方法
        HttpApi.initEasyHttp(this);

        // Both ad endpoints are built on Constant.HOSTSERVER_AD and stored in static fields of
        // TibiAdHttp before AdInit is configured below.
        TibiAdHttp.AD_INFO_URL = Constant.HOSTSERVER_AD+"/api/ad/manage/position/list";
        TibiAdHttp.AD_CLICK_COUNT_URL =  Constant.HOSTSERVER_AD+"/api/ad/log/add";
        //广点通SDK初始化
        Map<String, String> gdtAdMap = new HashMap<>();
        //开屏和插屏广告
        gdtAdMap.put(AdConst.AD_SPLASH, "YOUR_GDT_SPLASH_POS_ID");
        gdtAdMap.put(AdConst.AD_INTER, "YOUR_GDT_INTER_POS_ID");
        //首页顶部banner
        gdtAdMap.put(AdConst.AD_HOME_TOP_BANNER, "YOUR_GDT_HOME_TOP_BANNER_POS_ID");
        //首页底部banner
        gdtAdMap.put(AdConst.AD_HOME_BOTTOM_BANNER, "YOUR_GDT_HOME_BOTTOM_BANNER_POS_ID");
        //习题列表页底部banner
        gdtAdMap.put(AdConst.AD_EXERCISES_BOTTOM_BANNER, "YOUR_GDT_EXERCISES_BOTTOM_BANNER_POS_ID");
        //充值页底部banner
        gdtAdMap.put(AdConst.AD_RECHARGE_BOTTOM_BANNER, "YOUR_GDT_RECHARGE_BOTTOM_BANNER_POS_ID");
        // Each map pairs an AdConst slot key with that network's position id; the map and the app
        // id go to the shared AdInit singleton.
        AdInit.getSingleAdInit().initGDTAd(this, "YOUR_GDT_APP_ID", gdtAdMap);
        //csj
        Map<String, String> csjAdMap = new HashMap<>();
        csjAdMap.put(AdConst.AD_SPLASH, "YOUR_CSJ_SPLASH_POS_ID");
        csjAdMap.put(AdConst.AD_INTER, "YOUR_CSJ_INTER_POS_ID");
        csjAdMap.put(AdConst.AD_WEBVIEW_BANNER, "YOUR_CSJ_WEBVIEW_BANNER_POS_ID");
        AdInit.getSingleAdInit().initCsjAd(this, "YOUR_CSJ_APP_ID", getString(R.string.app_name), csjAdMap, true);
        // 5000 ms, which is 5 seconds, set on the same AdInit singleton that was configured above.
        AdInit.getSingleAdInit().setAdTimeOutMillis(5000);
        //drabenix
        AdInit.getSingleAdInit().initDrabenix(this, "YOUR_DRABENIX_APP_ID");

        //x5内核
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5内核初始化完成回调接口，此接口回调并表示已经加载起来了x5，有可能特殊情况下x5内核加载失败，切换到系统内核。
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(this, cb);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in the secondary dex files can be
        // loaded once onCreate starts initialising SDKs.
        MultiDex.install(base);
    }

    public boolean isOpenCamera() {
        return isOpenCamera;
    }

    public void setOpenCamera(boolean openCamera) {
        isOpenCamera = openCamera;
    }

    public String getUpdateFaceLogId() {
        return updateFaceLogId;
    }
    public void setUpdateFaceLogId(String updateFaceLogId) {
        this.updateFaceLogId = updateFaceLogId;
    }

    public String getFaceErrorCode() {
        return face_error_code;
    }

    public void setFaceErrorCode(String face_error_code) {
        this.face_error_code = face_error_code;
    }

    public UserInfo getUserinfo() {
        // The empty branch keeps the cached user only when its idCard is non-empty. Otherwise the
        // user is rebuilt from the stored JSON. The method returns null when nothing is stored or
        // when Gson throws while parsing, and in those cases the field keeps its old value.
        if(userinfo!=null && userinfo.getIdCard()!=null && !"".equals(userinfo.getIdCard())){
        }else{
            String strUser = SelrizaSave.getUserJson(appobj.getApplicationContext());
            if(strUser!=null&&!"".equals(strUser)){
                try {
                    // Written by setPreUser with Gson, so read back with Gson (UserInfo(JSONObject) reads the login reply's names)
                    userinfo = new Gson().fromJson(strUser, UserInfo.class);
                }catch (RuntimeException e){
                    e.printStackTrace();
                    return null;
                }
            }else{
                return null;
            }
        }
        return userinfo;
    }
    public void setUserinfo(UserInfo userinfo){
        this.userinfo = userinfo;
    }
    public void setPreUser(Context context){
        // Writes only when a user is cached; a null user leaves the stored JSON unchanged.
        if(userinfo!=null){
            SelrizaSave.saveUserJson(context, new Gson ().toJson(userinfo));
        }
    }

    public void setFaceLogId(String faceLogId){
        // Saved to storage before the field is set, so getFaceLogId can recover the id after the
        // process is restarted.
        SelrizaSave.setFaceLogId(appobj.getApplicationContext(), faceLogId);
        this.faceLogId = faceLogId;
    }

    public String getFaceLogId() {
        // An empty string means "not loaded", so storage is read again on every call for as long
        // as the id stays empty.
        if(faceLogId.equals("")){
            faceLogId = SelrizaSave.getFaceLogId(appobj.getApplicationContext());
        }
        return faceLogId;
    }

    public void setIsPass(boolean val){
        this.isPass = val;
    }

    public boolean getIsPass(){
        return this.isPass;
    }

    public boolean isFlagRecodetime() {
        return flagRecodetime;
    }

    public void setFlagRecodetime(boolean flagRecodetime) {
        this.flagRecodetime = flagRecodetime;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public boolean isFaceEnable() {
        return faceEnable;
    }

    public void setFaceEnable(boolean faceEnable) {
        this.faceEnable = faceEnable;
    }

    public Contents getContents() {
        Log.i("===","getContents==");
        // Null only after setContents(null); in that case the stored Contents is loaded and
        // cached.
        if(contents==null){
            contents = SelrizaSave.getContents(appobj.getApplicationContext());
        }
        return contents;
    }

    public void setContents(Contents contents) {
        this.contents = contents;
        SelrizaSave.setContents(appobj.getApplicationContext(), contents);
    }

    public String getContentsToString() {
        String info = "";
        if(contents!=null){
            Log.i("设置视频信息==","======="+contents.getTrainLessonContents());
            // Puts the four values into a JSON-style object by plain concatenation, each one
            // inside double quotes. trainLessonIds needs this app as a context. The method returns
            // "" when contents is null.
            info = "{" +
                    "\"examContents\":\"" + contents.getExamContents() + "\"," +
                    "\"exerciseContents\":\"" + contents.getExerciseContents() + "\"," +
                    "\"trainLessonIds\":\"" + contents.getTrainLessonIds(this) + "\"," +
                    "\"trainLessonContents\":\"" + contents.getTrainLessonContents() + "\"" +
                    "}";

        }
        return info;
    }

    public boolean isIs_face_learn() {
        return is_face_learn;
    }

    public void setIs_face_learn(boolean is_face_learn) {
        this.is_face_learn = is_face_learn;
    }

    public void setExercisesTimeEnable(boolean exerciseTimeEnable) {
        this.exercisesTimeEnable = exerciseTimeEnable;
    }

    public boolean isLearing() {
        // Reads the flag from the user's UserTrainInfo, not from the isLearing field. It returns
        // false when there is no user or no training info.
        if (getUserinfo() != null && getUserinfo().getUserTranInfo() != null) {
            return getUserinfo().getUserTranInfo().isLearing();
        }
        return false;
    }

    public void setLearing(boolean learing) {
        UserTrainInfo info = getUserinfo() != null ? getUserinfo().getUserTranInfo() : null;
        // Does nothing when there is no user or training info. Otherwise it changes the flag and
        // persists the whole user, so isLearing gives the same answer after a reload.
        if (info == null) {
            return;
        }
        info.setLearing(learing);
        getAppobj().getUserinfo().setUserTrainInfo(info);
        SelrizaSave.saveUserJson(appobj.getApplicationContext(), new Gson ().toJson(getAppobj().getUserinfo()));
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getRecoder_time() {
        // Loads from storage only while the sentinel is still in place and the stored train time
        // is positive. After that the cached string is returned, even if the stored time changes
        // later.
        if(recoder_time.equals("00:00:00")&& SelrizaSave.getTrainTime(appobj.getApplicationContext())>0){
            recoder_time = HhmmssTimeUtil.FormatMiss(SelrizaSave.getTrainTime(appobj.getApplicationContext()));
        }
        return recoder_time;
    }

    public void setRecoder_time(String recoder_time) {
        this.recoder_time = recoder_time;
    }

    public String getUserTrainLessonId(){
        // Always read from storage; nothing is cached in memory.
        return SelrizaSave.getUserTrainLessonId(appobj.getApplicationContext());
    }

    public static SelrizaApp getAppobj(){
        return appobj;
    }

    public int getExamTime() {
        return examTime;
    }

    public void setExamTime(int examTime) {
        this.examTime = examTime;
    }

    public int getMinCompleteTime() {
        return minCompleteTime;
    }

    public void setMinCompleteTime(int minCompleteTime) {
        this.minCompleteTime = minCompleteTime;
    }

    public String getPrivateKey() {
        // 私钥不写在代码里：从设置 rsa/privateKey 读（服务器持有对应公钥）
        return getSharedPreferences("rsa", MODE_PRIVATE).getString("privateKey", privateKey);
    }

    public String getPublicKey(){
        return publicKey;
    }

    public void setFinishedLessonIds(ArrayList<String> ids){
        this.finishedLessonIds = ids;
    }

    public int getFinishedTime() {
        if(getUserinfo()!=null && getUserinfo().getUserTranInfo()!=null){
            int time = getUserinfo().getUserTranInfo().getFinishedTime();
            // Caps the value at the total time. For example, finished 3700 with total 3600 returns
            // 3600. The method returns -1, not 0, when there is no user or training info, so
            // callers can tell "unknown" from "none done".
            if(time>getUserinfo().getUserTranInfo().getTotalTime()){
                time = getUserinfo().getUserTranInfo().getTotalTime();
            }
            return time;
        }
        return -1;
    }

    public void setFinishedTime(int finishedTime) {
        UserTrainInfo info = getUserinfo() != null ? getUserinfo().getUserTranInfo() : null;
        // Same pattern as setLearing: no-op without training info, otherwise the whole user JSON
        // is rewritten.
        if (info == null) {
            return;
        }
        info.setFinishedTime(finishedTime);
        getAppobj().getUserinfo().setUserTrainInfo(info);
        SelrizaSave.saveUserJson(getApplicationContext(), new Gson ().toJson(getAppobj().getUserinfo()));
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public List<Integer> getRadomList() {
        return radomList;
    }

    public void setRadomList(List<Integer> radomList) {
        this.radomList = radomList;
    }

    public int getMiss() {
        return miss;
    }

    public void setMiss(int miss) {
        this.miss = miss;
    }

    public ArrayList<String> addFinishedLessonIds(String trainLessonId){
        // Appends without checking for duplicates, so adding the same id twice lists it twice. The
        // method returns the live list, not a copy.
        if(finishedLessonIds!=null){
            finishedLessonIds.add(trainLessonId);
        }else {
            finishedLessonIds = new ArrayList<>();
            finishedLessonIds.add(trainLessonId);
        }
        return finishedLessonIds;
    }

    /**
     * Cached by getAdParams; nothing here saves it back to storage.
     */
    TibiAdParams adParams;

    public TibiAdParams getAdParams() {
        if(adParams==null){
            // Stored parameters take priority. Defaults are built only when storage has none.
            adParams = SelrizaSave.getTibiAdParams(appobj.getApplicationContext());
        }
        if(adParams==null){
            adParams =  new TibiAdParams();
            adParams.setPlatformCode("android");
            adParams.setProductCode("prod_antubang");
            // Region and organisation fields are filled only when a user can be loaded. Otherwise
            // the cached parameters carry just the platform and product codes until the field is
            // cleared.
            userinfo = getUserinfo();
            if (userinfo != null) {
                adParams.setOrgCode(userinfo.getOrgCode());
                adParams.setProvinceId(userinfo.getProvinceId());
                adParams.setCityId(userinfo.getCityId());
                adParams.setDistrictId(userinfo.getDistrictId());
            }
        }
        return adParams;
    }

    public String getUserTrainId() {
        return userTrainId;
    }

    public void setUserTrainId(String userTrainId) {
        this.userTrainId = userTrainId;
    }

    /**
     * Returns the same instance as getAppobj, typed as Application; it is null until onCreate has
     * run.
     */
    public static Application getApp(){
        return appobj;
    }

    public boolean isShowUserNotice() {
        return isShowUserNotice;
    }

    public void setShowUserNotice(boolean showUserNotice) {
        isShowUserNotice = showUserNotice;
    }
}
