// Stand-in for the analytics SDK, which no registry serves: it keeps the key and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static String appKey;

    /**
     * Ignores the flag, unlike the real SDK, which switches its log output on or off.
     */
    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, int deviceType, String appKey) {
        UMConfigure.appKey = appKey;
    }
}
