/*
 * Paths are joined to SERVER. SERVER is not final, so tests point it elsewhere.
 */
package com.android.jsbcmasterapp.utils;

public class Urls {
    /** The app's server, the content server on this machine. */
    public static String SERVER = "http://localhost:8080/";
    public static final String LOGIN = "login";
    public static final String CONTENT = "content/";
}
