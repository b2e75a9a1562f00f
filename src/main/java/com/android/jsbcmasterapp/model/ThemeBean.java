/*
 * Result type of the theme request; it has no fields, so Gson fills nothing.
 */
package com.android.jsbcmasterapp.model;

public class ThemeBean {
}
