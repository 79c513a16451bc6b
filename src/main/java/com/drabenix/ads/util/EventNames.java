/*
 * One public static array holding the codes, in the order the comment gives.
 */
package com.drabenix.ads.util;

/**
 * 需要本地保存并上传到事件服务器的事件码：分发、SDK 请求、展示、点击、SDK 失败
 */
public class EventNames {
    public static final String[] NAMES = {"230.000", "255.200", "280.300", "290.300", "280.500"};
}
