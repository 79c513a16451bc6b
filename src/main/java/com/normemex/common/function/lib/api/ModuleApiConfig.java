/*
 * Static settings the host module assigns before HttpApi.initEasyHttp runs.
 */
package com.normemex.common.function.lib.api;

/**
 * 公共模块的环境配置，由主模块在 HttpApi.initEasyHttp 之前赋值
 */
public class ModuleApiConfig {

    public static boolean DEBUG = false;

    /** 营销（领券、折扣券）服务地址 */
    public static String MARKETING_HOSTSERVER = "";
}
