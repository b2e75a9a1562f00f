/*
 * An image loading listener whose callbacks all keep the library's empty defaults.
 */
package com.android.jsbcmasterapp.listener;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoadingListenerAdapter extends SimpleImageLoadingListener {
}
