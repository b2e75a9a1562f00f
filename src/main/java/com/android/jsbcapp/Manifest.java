/*
 * Declares one constant that holds the name of a custom push-message permission.
 */
package com.android.jsbcapp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="jinhu.app.jsbc.permission.JPUSH_MESSAGE";
    }
}
