/*
 * Issues the start-up requests through the ApiRequest singleton: version, theme, tabs and
 * navigation channels. Each method wraps the caller's listener so its own side effects run first,
 * copying version flags to statics or caching tabs. The caller then always gets the code and
 * message, with a null result when the request fails. ApiRequest must already be initialised, and
 * callbacks arrive on the main thread.
 */
package com.android.jsbcmasterapp.model.home;

import android.content.Context;

import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.ModuleBean;
import com.android.jsbcmasterapp.model.ThemeBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class HomBiz {
    public static int isHalfStartPhoto;
    private static final HomBiz instance = new HomBiz();

    public static HomBiz getInstance() {
        return instance;
    }

    public interface OnNavsListener<T> {
        void onResult(int code, String message, ArrayList<T> channels, List<String> values);
    }

    /**
     * context is not used. When bean is null the copies are skipped, so the statics keep their
     * earlier values after a failed request.
     */
    public void appServion(Context context, final OnHttpRequestListener<AppVersionBean> listener) {
        ApiRequest.getInstace().get("appVersion", AppVersionBean.class,
                new OnHttpRequestListener<AppVersionBean>() {
                    @Override
                    public void onResult(int code, String message, AppVersionBean bean) {
                        if (bean != null) {
                            isHalfStartPhoto = bean.isHalfStartPhoto;
                            SystemBiz.AndroidStartUpCount = bean.AndroidStartUpCount;
                        }
                        listener.onResult(code, message, bean);
                    }
                });
    }

    public void getTheme(Context context, OnHttpRequestListener<ThemeBean> listener) {
        // themeUrl comes from initSetting, so that must run first; a whole URL here overrides the
        // Retrofit base URL.
        ApiRequest.getInstace().get(AppSettingConfig.themeUrl, ThemeBean.class, listener);
    }

    /** Also caches the tabs in "index_tabs", the file Welcome reads. */
    public void obtainTabs(final Context context, final OnHttpRequestListener<BaseBean> listener) {
        ApiRequest.getInstace().get("tabs", ModuleBean.class, new OnHttpRequestListener<ModuleBean>() {
            @Override
            public void onResult(int code, String message, ModuleBean bean) {
                if (bean != null) {
                    // Replaces the shared tab list only on success; a failure leaves the earlier
                    // list in place.
                    ModuleConfig.moduleBean.tabs = bean.tabs;
                    Utils.writeObjectToFile(context, "index_tabs", bean.tabs);
                }
                listener.onResult(code, message, bean);
            }
        });
    }

    public void obtainNavs(Context context, final OnNavsListener<ChannelItem> listener) {
        // An anonymous TypeToken keeps the element type, so Gson builds ChannelItem objects
        // instead of maps.
        ApiRequest.getInstace().get("navs", new TypeToken<ArrayList<ChannelItem>>() {
        }.getType(), new OnHttpRequestListener<ArrayList<ChannelItem>>() {
            @Override
            public void onResult(int code, String message, ArrayList<ChannelItem> channels) {
                // values stays empty, never null, on failure; otherwise it lists each channel's
                // value in answer order.
                List<String> values = new ArrayList<>();
                if (channels != null) {
                    for (ChannelItem item : channels) {
                        values.add(item.getValue());
                    }
                }
                listener.onResult(code, message, channels, values);
            }
        });
    }
}
