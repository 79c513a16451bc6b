package com.drabenix.ads;

/**
 * 隐私开关：由 App 决定广告 SDK 能否使用位置、设备状态、WiFi 状态、GAID、OAID。
 */
public interface DrabenixCustomController {
    boolean isCanUseLocation();

    boolean isCanUsePhoneState();

    boolean isCanUseWifiState();

    boolean isCanUseGaid();

    boolean isCanUseOaid();
}
