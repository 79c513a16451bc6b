/*
 * Wraps a Baidu LocationClient and GeoCoder so that a screen can get position fixes and
 * reverse-geocoded descriptions through one of two callback interfaces. Each constructor stores
 * one callback, leaves the other null, and calls initLocation, which configures the client and
 * creates the GeoCoder. onStart asks for coarse location permission if needed, then starts the
 * client and requests a fix. MyLocationListener turns each successful fix into six-decimal
 * latitude and longitude strings for the callback, and calls reStart when the fix is missing or
 * carries a failure code. onStop and onDestory undo this, getGeoCoderResult feeds
 * onGetReverseGeoCodeResult, and the remaining methods are standalone distance and
 * coordinate-string helpers.
 */
package com.selriza.android.safe.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.util.permission.PermissionUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * 位置的管理
 */

public class LocationManager {

    private Context context;
    /**
     * One listener instance is kept so that onStop can unregister the same object and onStart can
     * register it again.
     */
    private MyLocationListener listener;

    /**
     * These constants are used only by GetShortDistance and GetLongDistance: DEF_PI180 turns
     * degrees into radians, and DEF_R, in metres, turns radians of arc into distance.
     */
    static double DEF_PI = 3.14159265359; // PI
    static double DEF_2PI = 6.28318530712; // 2*PI
    static double DEF_PI180 = 0.01745329252; // PI/180.0
    static double DEF_R = 6370693.5; // radius of earth

    /**
     * 定位客户端
     **/

    private LocationClient locationClient = null;

    /**
     * A constructor sets only one of event and addressEvent, and every callback site checks for
     * null before using either one.
     */
    LocationInterface event;
    LocationAddressInterface addressEvent;

    public LocationManager(Context context,
                           LocationInterface event) {
        this.context = context;
        this.event = event;
        this.listener = new MyLocationListener();
        initLocation();
    }

    public LocationManager(Context context,
                           LocationAddressInterface addressEvent) {
        this.context = context;
        this.addressEvent = addressEvent;
        this.listener = new MyLocationListener();
        initLocation();
    }


    /**
     * Creates the client once on the application context, registers the listener and applies the
     * options before any start. It also creates the GeoCoder that getGeoCoderResult uses, so
     * mSearch is non-null once a constructor has returned.
     */
    public void initLocation() {

        if (null == locationClient) {
            // The application context binds the client to the application rather than to the
            // Activity passed to the constructor.
            locationClient = new LocationClient(context.getApplicationContext());//创建Android定位客户端
        }

        //Android定位客户端注册监听器，用AndroidBDLocation接受定位返回的信息
        locationClient.registerLocationListener(listener);
        //配置定位SDK各配置参数，比如定位模式和是否打开GPS
        LocationClientOption option = new LocationClientOption();

        //设置定位模式为高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //设置返回经纬度坐标类型为百度经纬度坐标
        option.setCoorType("bd09ll");

        //使用gps
        option.setOpenGps(true);

        option.setLocationNotify(true);

        //不使用缓存
        option.disableCache(true);

        option.setProdName("safe");

        option.SetIgnoreCacheException(true);

        option.setIgnoreKillProcess(true);

        //需要地址信息
        option.setIsNeedAddress(true);

        //需要地址描述
        option.setIsNeedLocationDescribe(true);

        locationClient.setLocOption(option);

        // 获取地理位置逆编码
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);

    }

    //启动定位 在activity 的 onStart() 里面启动 定位
    public void onStart() {
        //手动申请权限
        if (!AndPermission.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            //申请权限方法
            AndPermission.with(context)
                    .runtime()
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // This runs only after the user grants the permission. The
                            // unregister-then-register pair ends with one registration whether
                            // initLocation or onStop ran last, and requestLocation then asks for
                            // an immediate fix.
                            if (locationClient != null && !locationClient.isStarted()) {
                                locationClient.unRegisterLocationListener(listener);
                                locationClient.registerLocationListener(listener);
                                locationClient.start();
                                locationClient.requestLocation();
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            ToastUtil.showToast(context, "没有获取定位权限，该功能无法使用", Toast.LENGTH_SHORT);
                            // The settings dialog appears only when the denial is permanent.
                            // Otherwise only the toast is shown, and a later onStart asks again.
                            if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                new AlertDialog.Builder(context)
                                        .setCancelable(false)
                                        .setTitle("权限申请失败")
                                        .setMessage("我们需要的定位权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                                        .setPositiveButton("好，去设置", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                PermissionUtil.setPermission(context);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                            }

                        }
                    })
                    .start();

        } else {
            // 开始定位
            if (locationClient != null && !locationClient.isStarted()) {
                // This is the same start sequence as the grant callback, used when the permission
                // is already held.
                locationClient.unRegisterLocationListener(listener);
                locationClient.registerLocationListener(listener);
                locationClient.start();
                locationClient.requestLocation();
            }
        }

    }


    @SuppressLint("NewApi")
    public void openLocInForeground(Class activity) {
        //开启定位后台
        int notifyID = 1001;
        // 唯一的通知标识符
        Notification notification;
        // API 26 and above get a channel-based notification from NotificationUtils. Older versions
        // build one directly, and tapping it opens the given activity class.
        if (Build.VERSION.SDK_INT >= 26) {
            //Android 8.0及以上通过渠道通知开启前台定位
            NotificationUtils notificationUtils = new NotificationUtils(context);
            Notification.Builder builder2 = notificationUtils.getAndroidChannelNotification("适配android 8限制后台定位功能", "正在后台定位");
            notification = builder2.build();

        } else {
            // 创建一个通知对象
            Notification.Builder builder2;
            builder2 = new Notification.Builder(context.getApplicationContext());
            Intent nfIntent = new Intent(context.getApplicationContext(), activity); // 设置PendingIntent后，默认点击Notification后的操作
            builder2.setContentIntent(PendingIntent.getActivity(context, 0, nfIntent, 0))
                    .setContentTitle("正在进行后台定位") // 设置下拉列表里的标题
                    .setSmallIcon(R.mipmap.ic_launcher) // 设置状态栏内的小图标
                    .setContentText("后台定位通知") // 设置上下文内容
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间
            notification = builder2.build();
        }
        // This is set after build, so it replaces whatever defaults the builder produced on either
        // branch.
        notification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音
        // Id 1001 identifies this notification. disableLocInForeground and onStop pass true to
        // remove it.
        locationClient.enableLocInForeground(notifyID, notification);
    }

    public void disableLocInForeground() {
        //关闭后台定位
        // 参数为true时移除通知
        locationClient.disableLocInForeground(true);
    }

    /**
     * When the client is not running, this falls back to onStart, which may prompt for the
     * permission again. The listener takes this path after a null fix or a failure code.
     */
    public void reStart() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.restart();
        } else {
            onStart();
        }
    }

    //停止定位
    public void onStop() {
        // This also removes the foreground notification. The listener is unregistered here, and
        // onStart registers it again.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.disableLocInForeground(true);
            locationClient.unRegisterLocationListener(listener);
            locationClient.stop();
        }
    }

    //单次定位后重新请求定位
    public void updateListener() {
        // Does nothing while the client is stopped, so it only triggers another fix between
        // onStart and onStop.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.requestLocation();
        }
    }

    /**
     * 获取两个定位点之间的距离
     */
    public double getDistance(LatLng latLng1, LatLng latLng2) {

        // Rounds the SDK distance to two decimals by formatting it and parsing it back: 1234.5678
        // becomes "1234.57" and then 1234.57. A value below one formats as ".50", which
        // Double.valueOf still parses as 0.5.
        return Double.valueOf(doubleToString("#.00", DistanceUtil.getDistance(latLng1, latLng2)));
    }

    public static String doubleToString(String s, double value) {
        // Locale.US fixes the decimal separator as a dot. getDistance and the listener need that
        // because they parse the result with Double.valueOf.
        DecimalFormat df = new DecimalFormat(s, new DecimalFormatSymbols(Locale.US));//格式化小数
        String filesize = df.format(value);//返回的是String类型的
        return filesize;
    }


    // GEO地理逆编码对象
    GeoCoder mSearch;

    /**
     * The result arrives asynchronously in onGetReverseGeoCodeResult below, not as a return value.
     */
    public void getGeoCoderResult(LatLng ptCenter) {
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

    /**
     * Only the reverse-geocoding branch reaches a caller, and it passes the semantic description
     * to event. A manager built with LocationAddressInterface therefore gets nothing from it.
     * Forward geocoding results are only logged.
     */
    OnGetGeoCoderResultListener onGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

            Log.i("onGetGeoCodeResult", "result="+result.toString());
            Log.i("onGetGeoCodeResult", "result="+result.getAddress());

            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {//没有找到检索结果

            }

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
           Log.i("GetReverseGeoCodeResult", "result="+result.toString());

            // An error result returns before the callback, so event never receives a description
            // for a failed lookup.
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }

            if(event != null){
                event.getSematicDescription(result.getSematicDescription());
            }
            Log.i("LocationManager", "onGetReverseGeoCodeResult=="+result.getSematicDescription() + "," + result.getAddress() + "," + result.getBusinessCircle());
        }
    };


    public void onDestory() {
        //停止定位
        onStop();
        // 销毁检索
        if (mSearch != null) {
            mSearch.destroy();
        }
    }

    /**
     * getLocation receives the position as "lat,lon" with six decimals, plus the SDK's location
     * description. getSematicDescription separately receives the reverse-geocoded description.
     */
    public interface LocationInterface {
        void getLocation(String location, String describe);
        void getSematicDescription(String describe);
    }

    /**
     * Receives province, city and district, then latitude and longitude as strings. On a failed
     * fix every argument is "0".
     */
    public interface LocationAddressInterface {
        void getLocation(String province,String city,String district,String latitude,String longitude);
    }

    /**
     * Produces the same "lat,lon" form that stringToLatLng reads back: latitude 29.7 and longitude
     * 106.4 become "29.7,106.4".
     */
    public String latLngToString(LatLng latLng){
        return latLng.latitude + "," +  latLng.longitude;
    }

    /**
     * Without a comma, the array keeps its two null entries and Double.valueOf throws. With a
     * comma, only the first two parts are used.
     */
    public LatLng stringToLatLng(String location){
        String lagLng[] = new String[2];
        if(location.contains(",")){
            lagLng = location.split(",");
        }
        return new LatLng(Double.valueOf(lagLng[0]),Double.valueOf(lagLng[1]));
    }

    /**
     * A flat approximation: the longitude gap is scaled by the cosine of the first latitude only,
     * then combined with the latitude gap by Pythagoras.
     */
    public double  GetShortDistance(double lon1, double lat1, double lon2, double lat2)
    {
        double ew1, ns1, ew2, ns2;
        double dx, dy, dew;
        double distance;
        // 角度转换为弧度
        ew1 = lon1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;
        ew2 = lon2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;
        // 经度差
        dew = ew1 - ew2;
        // 若跨东经和西经180 度，进行调整
        if (dew > DEF_PI)
            dew = DEF_2PI - dew;
        else if (dew < -DEF_PI)
            dew = DEF_2PI + dew;
        // The longitude gap was first wrapped into half a turn. For example, lon1 179 and lon2
        // -179 differ by 358 degrees, which is more than PI radians, so dew becomes 2 PI minus
        // that, which is 2 degrees.
        dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
        dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
        // 勾股定理求斜边长
        distance = Math.sqrt(dx * dx + dy * dy);
        return distance;
    }

    /**
     * Uses the spherical law of cosines: the cosine of the central angle is computed and clamped
     * to [-1, 1], and acos of it times DEF_R gives the great-circle arc length. The clamp stops
     * rounding from pushing the value just past 1 for identical points, where acos would give NaN,
     * so identical points give 0.
     */
    public double  GetLongDistance( double lon1, double lat1, double lon2,  double lat2)
    {
        double ew1, ns1, ew2, ns2;
        double distance;
        // 角度转换为弧度
        ew1 = lon1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;
        ew2 = lon2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;
        // 求大圆劣弧与球心所夹的角(弧度)
        distance = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1) * Math.cos(ns2) * Math.cos(ew1 - ew2);
        // 调整到[-1..1]范围内，避免溢出
        if (distance > 1.0)
            distance = 1.0;
        else if (distance < -1.0)
            distance = -1.0;
        // 求大圆劣弧长度
        distance = DEF_R * Math.acos(distance);
        return distance;
    }

        /**
         * 定位的回调
         * **/
    private class MyLocationListener extends BDAbstractLocationListener {
        /**
         * Every fix from the client lands here. A null fix, or a type other than the three codes
         * accepted below, leads to reStart, so failures keep requesting new fixes.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) {
                Log.i("LocationManager", "LocationListener onReceiveLocation定位信息为空");
                reStart();//重新定位
                return;
            }
            int locationType = bdLocation.getLocType();
            if (locationType == 61 || locationType == 66 || locationType == 161) {//61、66、161 视为定位成功
                // Produces six-decimal strings, for example 29.7277183 becomes "29.727718". The
                // same strings go to both callbacks.
                String latitude = doubleToString("###.000000",bdLocation.getLatitude());//纬度
                String longitude = doubleToString("###.000000",bdLocation.getLongitude());//经度
                String addrStr = bdLocation.getAddrStr();//详细地址信息

                String locationDescribe = bdLocation.getLocationDescribe(); //位置描述

                // Diagnostic only: the distance from the fix to a fixed point is computed by
                // getDistance here and by GetShortDistance on the next line, and both values are
                // only logged.
                Log.i("LocationManager", "计算距离=" + getDistance(new LatLng(29.727718, 106.497796), new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))) + "," + latitude + "|" + longitude);
                Log.i("LocationManager", "LocationListener 定位结果 经度=" + bdLocation.getLongitude() + ",纬度=" + bdLocation.getLatitude() + ",详细经纬度信息=" + addrStr + ",位置描述=" + locationDescribe+","+GetShortDistance(Double.valueOf(longitude),  Double.valueOf(latitude), 106.497796,  29.727718));
                //使用回调 返回数据 给界面
                if(event != null ){
                    event.getLocation(latitude +","+longitude,locationDescribe);
                }
                if(addressEvent != null ){
                    addressEvent.getLocation(bdLocation.getProvince(),bdLocation.getCity(),bdLocation.getDistrict(),latitude,longitude);
                }

            } else {
                //定位失败
                if(addressEvent != null ){
                    // On failure, addressEvent gets "0" for every field before the restart, while
                    // event gets no call.
                    addressEvent.getLocation("0","0","0","0","0");
                }
                reStart();//重新定位
            }
        }
    }
}
