/*
 * Holds a start-up count that HomBiz.appServion copies from the version answer.
 */
package com.android.jsbcmasterapp.biz;

public class SystemBiz {
    /** From the version config; positive when the guide may show. */
    public static int AndroidStartUpCount;
}
