/*
 * Holds the app's package name and a product code as shared static strings.
 */
package com.selriza.android.safe.constant;

/**
 * AppConstant App 公用参数类
 */
public class AppConstant {

    public static String PACKAGE = "com.selriza.android.safe";
    public static String PROD_JOB = "prod_job";

}
