/*
 * Sets up process-wide state when the app process starts: the application context, the channel
 * database helper and the image loader. It also keeps static fields that screens read and write.
 * The static helpers run only when callers invoke them: getScreenSize fills width and height from
 * an activity, checkPermession asks for missing runtime permissions, and initSetting loads
 * assets/app_setting.json into AppSettingConfig, which needs context to be set first.
 */
package com.android.jsbcmasterapp.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.android.jsbcmasterapp.db.SQLHelper;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.InputStreamReader;
import java.io.Reader;

public class MyApplication extends Application {
    /**
     * Set in onCreate; Res reads it, so a resource lookup made before then throws.
     */
    public static Context context;
    public static SQLHelper helper;
    public static int width, height;
    public static boolean isShortCut;
    public static String publishId;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        helper = new SQLHelper(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static void getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    /** True when all are granted, else they are requested with requestCode. */
    public static boolean checkPermession(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // One missing permission makes it request the whole array, such as both entries of
                // Configs.PERMESSION_ARR; the answer arrives in the activity's
                // onRequestPermissionsResult.
                activity.requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public static void initSetting() {
        try (Reader reader = new InputStreamReader(context.getAssets().open("app_setting.json"), "UTF-8")) {
            JsonObject setting = new Gson().fromJson(reader, JsonObject.class);
            AppSettingConfig.UMAppKeyAndroid = setting.get("UMAppKeyAndroid").getAsString();
            AppSettingConfig.themeUrl = setting.get("themeUrl").getAsString();
            AppSettingConfig.navUpdateTimestamp = setting.get("navUpdateTimestamp").getAsLong();
        } catch (Exception e) {
            // A missing asset, malformed JSON or a missing key (JsonObject.get gives null) all end
            // here, so start-up stops instead of running with null settings.
            throw new IllegalStateException(e);
        }
    }

    public void exit(Activity activity) {
        activity.finish();
    }
}
