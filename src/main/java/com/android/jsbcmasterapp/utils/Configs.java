/*
 * Holds the permission array that WelcomeTest expects to be requested, in this order.
 */
package com.android.jsbcmasterapp.utils;

import android.Manifest;

public class Configs {
    /** Runtime permissions asked at start. */
    public static final String[] PERMESSION_ARR = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
