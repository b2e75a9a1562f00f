/*
 * These stay null or 0 until initSetting runs; HomBiz reads themeUrl.
 */
package com.android.jsbcmasterapp.utils;

/** Set by MyApplication.initSetting from assets/app_setting.json. */
public class AppSettingConfig {
    public static String UMAppKeyAndroid;
    public static String themeUrl;
    public static long navUpdateTimestamp;
}
