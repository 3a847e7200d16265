package com.evnetix.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root view of R.layout.mix_fb_native_ad: holds the recommend container and the close button.
 */
public class MixNativeAdView extends FrameLayout {
    public MixNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
