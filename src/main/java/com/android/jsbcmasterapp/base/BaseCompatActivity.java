/*
 * Base for screens that fixes the order of set-up inside onCreate: the subclass supplies its
 * layout id, then finds its views, then attaches listeners, then loads data. It also gives
 * subclasses the shared image loader with simple display options and the typed application.
 */
package com.android.jsbcmasterapp.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.android.jsbcmasterapp.application.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseCompatActivity extends Activity {
    protected boolean isImageTranslucentTheme;
    protected MyApplication application;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options = DisplayImageOptions.createSimple();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MyApplication) getApplication();
        // getContentViews runs before the flag check, so a subclass may set
        // isImageTranslucentTheme there; the window flag has to be added before setContentView.
        int layout = getContentViews();
        if (isImageTranslucentTheme) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(layout);
        initViews();
        initListener();
        initData();
    }

    protected abstract int getContentViews();

    protected abstract void initViews();

    protected abstract void initListener();

    protected abstract void initData();

    protected <T extends View> T getView(int id) {
        return findViewById(id);
    }
}
