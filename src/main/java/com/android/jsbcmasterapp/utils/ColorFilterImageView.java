/*
 * An ImageView subclass with no added behaviour; the AttributeSet constructor lets XML layouts
 * inflate it.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ColorFilterImageView extends ImageView {
    public ColorFilterImageView(Context context) {
        super(context);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
