/*
 * Runs the app's launch screen: it asks the server for version data, gates start-up on a one-time
 * privacy consent and on permissions, then shows a rotating start image with a seconds countdown
 * before it opens the guide or the main screen. appVersion's callback leads to continueAppVersion,
 * which lays out the screen and calls showStartImage and obtainNav. The channel reply goes to
 * WelcomeNavsListener, which calls back into checkItemExist and error and starts the countdown
 * through the shared handler. The handler, adTime1 and the PASS_TIME message code form the
 * countdown, and redirect cancels it so the activity is left once. Tapping the skip control or an
 * ad ends the countdown early.
 */
package com.android.jsbcmasterapp.moduleconfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.ThemeBean;
import com.android.jsbcmasterapp.model.home.AppVersionBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.service.LoginService;
import com.android.jsbcmasterapp.service.ParseAreaService;
import com.android.jsbcmasterapp.sort.ChannelManage;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.android.jsbcmasterapp.view.SecretDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in fields so that the asynchronous callbacks and the handler can reach it; a
 * few are package-private because WelcomeNavsListener reads them.
 */
public class Welcome extends BaseCompatActivity {

    /**
     * Area above the bottom strip. showStartImage adds the full-size ad image into it, and
     * continueAppVersion shrinks it to the screen height minus bottomHeight when the strip is
     * shown.
     */
    private ViewGroup top_layout;
    /**
     * Shows the seconds left, as in "3s", and is updated on each handler tick.
     */
    private TextView passtime_tv;

    /**
     * Seconds left in the countdown. The server's loadingTime overwrites it, with 0 there mapped
     * to 3, and each tick lowers it until it reaches 0.
     */
    public int adTime1 = 2;
    /** Used as the Handler message code, not as a delay. */
    static final int PASS_TIME = 500;

    private ColorFilterImageView ad_view;

    /**
     * Chooses how the start image loads: true shows it as is (Glide for .gif URLs), and false
     * loads it through imageLoader with a listener that sizes and animates it.
     */
    boolean isNormalAdImg = true;

    /**
     * Height of the bottom strip in pixels, scaled from 316 on a 1920-pixel-tall screen.
     */
    private int bottomHeight;
    private ViewGroup bottom_layout;
    private ColorFilterImageView bottom_img, bottom_img_bg;


    private TextView version_tv;
    /**
     * Skip control, package-private because WelcomeNavsListener makes it visible when the
     * countdown starts.
     */
    LinearLayout redirecting_tv;
    private ColorFilterImageView phototopleft_image;

    /**
     * Intent extras handed on unchanged: pushdata goes to the next activity and publishId to
     * MyApplication.
     */
    private String pushdata,publishId;
    private boolean isShortCut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getContentViews() {
        Log.i("TAG", "JINLAILE");
        // Window features have to be requested before the window's content is set, so this runs
        // before the layout ID is handed back.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        isImageTranslucentTheme = true;
        return Res.getLayoutID("welcome");
    }

    @Override
    protected void initViews() {
        top_layout = getView(Res.getWidgetID("top_layout"));
        passtime_tv = getView(Res.getWidgetID("passtime_tv"));
        redirecting_tv = getView(Res.getWidgetID("redirecting_tv"));

        phototopleft_image = getView(Res.getWidgetID("phototopleft_image"));
        // This lookup is replaced by a new view in continueAppVersion.
        bottom_img = getView(Res.getWidgetID("bottom_img"));
        bottom_img_bg = getView(Res.getWidgetID("bottom_img_bg"));


        version_tv = getView(Res.getWidgetID("version_tv"));
    }

    @Override
    protected void initListener() {
        MyApplication.getScreenSize(this);
        // Skipping ends the countdown at once and leaves for the next screen.
        redirecting_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(PASS_TIME);
                redirect();
            }
        });

        // 初始化服务器地址
        ApiRequest.getInstace().init(this, Urls.SERVER);
    }

    @Override
    protected void initData() {
        // onRequestPermissionsResult calls initData again, so everything here, the version request
        // included, repeats after a permission prompt.
        isShortCut = getIntent().getBooleanExtra("isShortCut", false);
        publishId = getIntent().getStringExtra("id");
        // 第一次安装App记录首次使用的时间。
        if (Utils.obtainLongData(this, "firstCome", 0) == 0) {
            Utils.saveLongData(this, "firstCome", System.currentTimeMillis() / 1000);
        }
        // Scales the strip to the screen height: 1920 px gives 316 px, and 2400 px gives
        // 2400*316/1920 = 395 with integer division.
        bottomHeight = MyApplication.height * 316 / 1920;

        bottom_layout = getView(Res.getWidgetID("bottom_layout"));
        LayoutParams params1 = bottom_layout.getLayoutParams();
        params1.height = bottomHeight;
        bottom_layout.setLayoutParams(params1);


        pushdata = getIntent().getStringExtra("pushdata");
        // The rest of start-up runs from the version request's callback.
        appVersion();

    }

    /**
     * The dialog is shown until the user accepts once. Accepting saves showSecret, so appVersion
     * skips the dialog on later launches; exit closes the app.
     */
    private void showSecretDialog(final AppVersionBean bean) {
        SecretDialog dialog = new SecretDialog(this, Res.getString("secret_text"));
        dialog.onSureClickListener = new SecretDialog.OnSureClickListener() {
            @Override
            public void onSure() {
                Utils.saveBooleanData(Welcome.this, "showSecret", true);
                // Same sequence as appVersion's consented path. It goes on only when
                // checkPermession returns true; otherwise start-up resumes only through
                // onRequestPermissionsResult.
                if (MyApplication.checkPermession(Welcome.this, Configs.PERMESSION_ARR, 1000)) {
                    MyApplication.initSetting();
                    version_tv.setText("v" + Utils.obtainCurrentVersion(Welcome.this));
                    UMConfigure.setLogEnabled(false);
                    UMConfigure.init(Welcome.this.getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, AppSettingConfig.UMAppKeyAndroid);
                    continueAppVersion(bean);
                }
            }

            @Override
            public void onExit() {
                application.exit(Welcome.this);
            }
        };
        dialog.show();
    }

    /** A denial closes the app; else start-up runs again. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array passes the loop, so initData runs again.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                application.exit(this);
                return;
            }
        }
        initData();
    }



    private void appVersion() {
        // bean can be null, and continueAppVersion then shows error(0).
        HomBiz.getInstance().appServion(this, new OnHttpRequestListener<AppVersionBean>() {
            @Override
            public void onResult(int code, String message, final AppVersionBean bean) {

                // showSecret defaults to false, so until consent is saved the privacy dialog comes
                // before any setup.
                if (!Utils.obtainBooleanData(Welcome.this, "showSecret", false)) {
                    showSecretDialog(bean);
                } else if (MyApplication.checkPermession(Welcome.this, Configs.PERMESSION_ARR, 1000)) {
                    MyApplication.initSetting();
                    version_tv.setText("v" + Utils.obtainCurrentVersion(Welcome.this));
                    UMConfigure.setLogEnabled(false);
                    UMConfigure.init(Welcome.this.getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, AppSettingConfig.UMAppKeyAndroid);
                    continueAppVersion(bean);
                }
            }
        });
    }

    /**
     * Runs only after consent and permissions. It sets up the screen and starts the two services,
     * then either starts image and channel loading or, for a null bean, shows the retry dialog.
     */
    private void continueAppVersion(AppVersionBean bean) {
        refreshTheme();

        // A fresh image view replaces the bottom_img reference and is added centered in the strip
        // at 70% size.
        bottom_img = new ColorFilterImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        bottom_layout.addView(bottom_img, params);
        bottom_img.setScaleX(0.7f);
        bottom_img.setScaleY(0.7f);
        bottom_img.setImageResource(Res.getMipMapID("start"));


        // Both services start before the null check, so they run even when the version data is
        // missing.
        startService(new Intent(this, ParseAreaService.class));
        startService(new Intent(this, LoginService.class));

        if (bean != null) {
            // Kept for obtainNav, which compares them with the stored nav_update_time.
            NavUpdateTime = bean.navUpdateTimestamp;
            IsNavUpdated = bean.isNavUpdated;
        }

        // A nonzero isHalfStartPhoto keeps the logo strip and gives the top area the rest, 1920 -
        // 316 = 1604 px on a 1920-pixel screen. Zero hides the strip so the image covers the
        // screen.
        if (HomBiz.isHalfStartPhoto != 0) {
            bottom_layout.setVisibility(View.VISIBLE);
            bottom_img_bg.setBackgroundColor(Color.WHITE);
            LayoutParams params2 = top_layout.getLayoutParams();
            params2.height = MyApplication.height - bottomHeight;
            top_layout.setLayoutParams(params2);
        } else {
            bottom_layout.setVisibility(View.GONE);
            bottom_img_bg.setBackgroundResource(Res.getDrawableID("video_bottom_bg"));
        }


        if (bean != null) {
            adTime1 = bean.loadingTime;
            // A loadingTime of 0 would make the first tick redirect straight away, so 3 seconds is
            // used instead.
            if (adTime1 == 0) {
                adTime1 = 3;
            }
            // Shows the starting value before the first tick arrives.
            passtime_tv.setText(adTime1 + "s");
            versionBean = bean;
            // versionBean must be set before showStartImage, which reads the photo list from it.
            showStartImage();
            obtainNav();
        } else {
            error(0);
        }
    }

    /**
     * Server version data, kept for showStartImage and its image listener.
     */
    public AppVersionBean versionBean;

    /**
     * Flag 0 marks the version request, and retry calls appVersion again. For flag 1, which
     * WelcomeNavsListener passes, retry only closes the dialog. Exit closes the app.
     */
    final void error(final int flag) {
        // Skips the dialog when the activity is already finishing, as it is after redirect.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so back cannot dismiss it and the user must pick exit or
        // retry.
        builder.setTitle(Res.getStringID("prompt")).setMessage(Res.getStringID("appversion_error"))
                .setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert);

        builder.setPositiveButton(Res.getStringID("exit"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                application.exit(Welcome.this);
            }
        }).setNegativeButton(Res.getStringID("retry"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (flag == 0) {
                    appVersion();
                }
            }
        }).show();
    }

    private void refreshTheme() {
        // The theme is fetched only when JsonUtils.checkStringIsNull accepts themeUrl.
        if (JsonUtils.checkStringIsNull(AppSettingConfig.themeUrl)) {
            // refresh theme color
            HomBiz.getInstance().getTheme(this, new OnHttpRequestListener<ThemeBean>() {
                @Override
                public void onResult(int code, String message, ThemeBean result) {


                }
            });
        }
    }

    /**
     * Copied from the version data in continueAppVersion. A value of 1 allows obtainNav to clear
     * the stored channels.
     */
    private int IsNavUpdated;
    /**
     * Server timestamp for the channel list. It is package-private because WelcomeNavsListener
     * saves it as nav_update_time.
     */
    long NavUpdateTime;

    /**
     * Picks fresh tabs or cached ones, decides whether to clear the stored channels, then requests
     * the channels. The countdown starts from the tab callback or the channel callback.
     */
    private void obtainNav() {

        long navUpdateTime = Utils.obtainLongData(getApplicationContext(), "navUpdateTimestamp", 0);
        // Fresh tabs are fetched only when a timestamp was saved before and the configured one is
        // newer. Saved 100 with config 120 refreshes; saved 0, as on a first run, reads the cache
        // file.
        if (navUpdateTime > 0 && AppSettingConfig.navUpdateTimestamp > navUpdateTime) {
            refreshTabs();
        } else {
            // read cached tabs from file
            Object readObjectFromFile = Utils.readObjectFromFile(Welcome.this,
                    "index_tabs");
            if (readObjectFromFile != null && readObjectFromFile instanceof ArrayList) {
                ModuleConfig.moduleBean.tabs = (ArrayList) readObjectFromFile;
            }
            // The configured timestamp is saved only on this cache branch.
            Utils.saveLongData(getApplicationContext(), "navUpdateTimestamp", AppSettingConfig.navUpdateTimestamp);
        }

        // The saved value is an int, widened here, and WelcomeNavsListener stores it with an int
        // cast.
        boolean isUpdate = NavUpdateTime > (Utils.obtainIntData(getApplicationContext(),
                "nav_update_time", 0));
        boolean is_updates = IsNavUpdated == 1;

        // Stored channels are cleared only when the server marks the list as updated and its
        // timestamp is newer than the saved one.
        if (is_updates && isUpdate) {
            ChannelManage.getManage(MyApplication.helper).deleteAll();
        }
        // WelcomeNavsListener merges the server's channels and starts the countdown.
        HomBiz.getInstance().obtainNavs(this, new WelcomeNavsListener(this));
    }

    /**
     * channels and values are parallel lists of server channels and their values. A stored channel
     * missing from values is deleted from the selected table, except index 0 when a chanelname is
     * saved. A matching channel is removed from both lists, so channels ends up holding only new ones.
     */
    final void checkItemExist(ArrayList<ChannelItem> list, ArrayList<ChannelItem> channels, List<String> values, String selected) {
        // i is the position in the stored list, so the exemption for index 0 covers only that
        // list's first channel.
        for (int i = 0; i < list.size(); i++) {
            ChannelItem item = list.get(i);
            if (!values.contains(item.getValue())) {
                // Read for each missing item. A non-empty chanelname keeps the first stored
                // channel even when the server no longer lists it.
                String chanelname = Utils.obtainData(this, "chanelname", "");
                if (TextUtils.isEmpty(chanelname)) {
                    ChannelManage.getManage(MyApplication.helper).deleteChannel(String.valueOf(item.id),
                            selected);
                } else {
                    if (i != 0) {
                        ChannelManage.getManage(MyApplication.helper).deleteChannel(String.valueOf(item.id),
                                selected);
                    }
                }
            } else {
                // The index is looked up in values before it is changed, which keeps the two lists
                // aligned.
                channels.remove(values.indexOf(item.getValue()));
                // Example: values [a, b, c] with channels [A, B, C] and a stored item b. Index 1
                // is removed from channels, giving [A, C], then b from values, giving [a, c].
                values.remove(item.getValue());
            }
        }
    }

    private void refreshTabs() {
        HomBiz.getInstance().obtainTabs(this,
                new OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onResult(int code, String message, BaseBean result) {
                        // Whatever the reply, the countdown starts one second later. The channel
                        // listener sends the same message, and the handler's removeMessages folds
                        // the two into one chain of ticks.
                        handler.sendEmptyMessageDelayed(PASS_TIME, 1000);
                        redirecting_tv.setVisibility(View.VISIBLE);
                    }
                });
    }


    private void showStartImage() {
        // Nothing is shown for a missing or empty photo list; the countdown still runs from the
        // channel callback.
        if (versionBean != null && versionBean.startPhotoList != null&&!versionBean.startPhotoList.isEmpty()) {
            ad_view = new ColorFilterImageView(this);
            ad_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            top_layout.addView(ad_view, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            /** 显示启动页图 */
            int start_image_index = Utils.obtainIntData(this, "start_image_index", 0);
            // The saved index is the photo to show, 0 once it is past the end of the list, so get()
            // stays in range even if the list shrinks. The next index is saved.
            if (start_image_index >= versionBean.startPhotoList.size()) {
                start_image_index = 0;
            }
            // Example with three photos: a saved 3 becomes 0, so the first photo shows and 1 is
            // saved. The next launch shows the second photo and saves 2.
            Utils.saveIntData(this, "start_image_index", (start_image_index + 1));

            final AppVersionBean.ImgBean bean = versionBean.startPhotoList
                    .get(start_image_index);
            if (isNormalAdImg) {
                // Only URLs ending in .gif go to Glide as animated GIFs, cached from the source.
                // Other URLs, and empty ones, go to imageLoader.
                if (!TextUtils.isEmpty(bean.url) && bean.url.endsWith(".gif")) {
                    Glide.with(this)
                            .load(bean.url)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(ad_view);
                } else {
                    imageLoader.displayImage(bean.url, ad_view);
                }
                // Here the click is bound right away; in the other branch it is bound only after
                // the image has loaded.
                adImgClick(bean);
            } else {
                imageLoader.displayImage(bean.url, ad_view, options,
                        new ImageLoadingListenerAdapter() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                // A null bitmap leaves the image unsized and without a click.
                                if (loadedImage != null) {
                                    if (versionBean.CanHorizontalMove == 1) {
                                        LayoutParams params = view.getLayoutParams();
                                        // Fits the height to the screen and keeps the aspect
                                        // ratio: a 1200x1600 bitmap on a 1080x1920 screen gets
                                        // width 1920*1200/1600 = 1440.
                                        params.height = MyApplication.height;
                                        params.width = MyApplication.height * loadedImage.getWidth() / loadedImage.getHeight();
                                        view.setLayoutParams(params);
                                        if (params.width > MyApplication.width) {
                                            // Centers the wide image: d = (1440 - 1080) / 2 = 180.
                                            // The view starts 180 px to the left, and transImage
                                            // slides it 180 px right, so it ends with its left
                                            // edge at the screen edge.
                                            int d = (params.width - MyApplication.width) / 2;
                                            view.setX(-d);
                                            transImage(d);
                                        }
                                    } else {
                                        // Images that may not move get a slow 10% zoom instead.
                                        scaleImage();
                                    }
                                    adImgClick(bean);
                                }
                            }
                        });
            }
        }
    }
    /**
     * Links only images whose globalId is positive and whose getGlobalId passes checkStringIsNull.
     * Other images stay unclickable and the countdown runs on.
     */
    private void adImgClick(final AppVersionBean.ImgBean bean) {
        if (bean != null && bean.globalId > 0 && JsonUtils.checkStringIsNull(bean.getGlobalId())) {
            ad_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The countdown is cancelled here, so isClickAd makes onResume redirect when
                    // the user comes back from the routed screen.
                    isClickAd = true;
                    handler.removeMessages(PASS_TIME);
                    bean.Route(Welcome.this, bean);
                }
            });
        }
    }

    private void scaleImage() {
        // animate() returns the view's single animator, so the three calls set up one 2-second
        // scale to 110%, which starts on its own.
        ad_view.animate().setDuration(2000);
        ad_view.animate().scaleX(1.1f);
        ad_view.animate().scaleY(1.1f);
    }

    /**
     * The handler is created on the main thread along with the activity, so ticks run there and
     * may touch views. Each PASS_TIME message is one tick of the countdown.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PASS_TIME) {
                // With adTime1 at 3, the ticks show 3s, 2s and 1s a second apart and the fourth
                // tick redirects. A finishing activity stops the chain.
                if (adTime1 > 0 && !Welcome.this.isFinishing()) {
                    passtime_tv.setText(adTime1 + "s");
                    // Keeps one chain of ticks.
                    handler.removeMessages(PASS_TIME);
                    handler.sendEmptyMessageDelayed(PASS_TIME, 1000);
                    adTime1--;
                } else if (!isFinishing()) {
                    redirect();
                }
            }
            super.handleMessage(msg);
        }
    };

    private boolean isClickAd;

    @Override
    protected void onResume() {
        super.onResume();
        // isClickAd is true only after an ad tap, so a normal resume leaves the countdown running.
        if (isClickAd) {
            redirect();
        }
    }

    /**
     * 跳转
     */
    private void redirect() {
        // Cancels any pending tick so the countdown cannot call redirect a second time.
        handler.removeMessages(PASS_TIME);
        int guide_init = Utils.obtainIntData(this, "guide_init", 0);
        // The guide opens when AndroidStartUpCount is positive and the saved guide_init differs
        // from the current version code. Otherwise MainActivity opens, with the shortcut flag and
        // the publish id left in MyApplication.
        if (SystemBiz.AndroidStartUpCount > 0
                && guide_init != (Utils.obtainVersionCode(this))) {
            startActivity(new Intent(this, GuideActivity.class).putExtra("pushdata",pushdata));
        } else {
            MyApplication.isShortCut=isShortCut;
            MyApplication.publishId=publishId;
            startActivity(new Intent(this, MainActivity.class).putExtra("pushdata",pushdata));
        }
        // finish removes the launch screen so back does not return to it.
        finish();
    }

    /**
     * 位移动画
     */
    private void transImage(final int d) {
        Animation animation = new TranslateAnimation(0, d, 0, 0);//平移动画效果
        animation.setDuration(3000);//时间控制
        ad_view.setAnimation(animation);
        animation.setFillEnabled(true);//使可以填充效果
        animation.setFillAfter(true);//使填充效果为动画结束后的效果
        animation.startNow();
    }
}
