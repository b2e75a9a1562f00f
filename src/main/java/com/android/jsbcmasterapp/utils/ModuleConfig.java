/*
 * Shared ModuleBean; HomBiz.obtainTabs replaces its tabs after each answer.
 */
package com.android.jsbcmasterapp.utils;

import com.android.jsbcmasterapp.model.ModuleBean;

public class ModuleConfig {
    public static ModuleBean moduleBean = new ModuleBean();
}
