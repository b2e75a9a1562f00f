package com.android.jsbcmasterapp.model;

public class ThemeBean {
    public String themeColor;
}
