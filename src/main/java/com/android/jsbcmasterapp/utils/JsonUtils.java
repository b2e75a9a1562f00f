/*
 * One string check with no trimming: "null" gives false, and " " gives true.
 */
package com.android.jsbcmasterapp.utils;

public class JsonUtils {
    /** True when the string has content: not null, not empty and not the JSON text "null". */
    public static boolean checkStringIsNull(String str) {
        return str != null && !str.isEmpty() && !"null".equals(str);
    }
}
