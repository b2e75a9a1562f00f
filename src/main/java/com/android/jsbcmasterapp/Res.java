/*
 * Looks up resource ids by name at run time through the application context, so callers name
 * layouts, views, strings and images as text. MyApplication.onCreate must have set
 * MyApplication.context before any call.
 */
package com.android.jsbcmasterapp;

import android.content.Context;

import com.android.jsbcmasterapp.application.MyApplication;

public class Res {
    private static int getID(String name, String type) {
        Context context = MyApplication.context;
        // An unknown name yields 0, and getString then throws Resources.NotFoundException for that
        // id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutID(String name) {
        return getID(name, "layout");
    }

    public static int getWidgetID(String name) {
        return getID(name, "id");
    }

    public static int getStringID(String name) {
        return getID(name, "string");
    }

    public static int getMipMapID(String name) {
        return getID(name, "mipmap");
    }

    public static int getDrawableID(String name) {
        return getID(name, "drawable");
    }

    public static String getString(String name) {
        return MyApplication.context.getString(getStringID(name));
    }
}
