/*
 * Static helpers over two kinds of private app storage: typed values in the SharedPreferences file
 * named config, and whole objects written with Java serialization to files in the app's files
 * directory. It also reads the installed package's version name and code.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Utils {
    private static SharedPreferences preferences(Context context) {
        // Every helper opens the same file, so a key must be read with the type it was saved with;
        // getInt on a key saved as a String throws ClassCastException.
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String obtainData(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void saveData(Context context, String key, String value) {
        // apply writes to disk in the background, and a read right after still sees the new value
        // in memory.
        preferences(context).edit().putString(key, value).apply();
    }

    public static int obtainIntData(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }

    public static void saveIntData(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static long obtainLongData(Context context, String key, long defValue) {
        return preferences(context).getLong(key, defValue);
    }

    public static void saveLongData(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static boolean obtainBooleanData(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void saveBooleanData(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String obtainCurrentVersion(Context context) {
        return packageInfo(context).versionName;
    }

    public static int obtainVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static Object readObjectFromFile(Context context, String name) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
            // A missing file, a read error or an unknown class all give null, so callers cannot
            // tell an absent cache from a broken one.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public static void writeObjectToFile(Context context, String name, Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
            // The object graph must be Serializable, as an ArrayList of BaseBean is; otherwise
            // NotSerializableException is only logged and the file holds no complete object.
            out.writeObject(object);
        } catch (IOException e) {
            Log.e("Utils", "writeObjectToFile " + name, e);
        }
    }
}
