/*
 * The parsed version answer; keys absent from the answer stay 0 or null. HomBiz copies two counts
 * to statics, and ImgBean is one start photo with an id.
 */
package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.ArrayList;

public class AppVersionBean {
    public int loadingTime, isNavUpdated, isHalfStartPhoto, AndroidStartUpCount, CanHorizontalMove;
    public long navUpdateTimestamp;
    public ArrayList<ImgBean> startPhotoList;

    public static class ImgBean extends BaseBean {
        public String url;
    }
}
