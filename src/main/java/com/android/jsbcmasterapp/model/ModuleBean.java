/*
 * A bean carrying the tab list that HomBiz.obtainTabs fetches and caches.
 */
package com.android.jsbcmasterapp.model;

import java.util.ArrayList;

public class ModuleBean extends BaseBean {
    public ArrayList<BaseBean> tabs;
}
