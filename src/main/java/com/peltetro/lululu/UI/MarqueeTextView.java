package com.peltetro.lululu.UI;

import android.content.Context;
import android.util.AttributeSet;

import com.ixlalor.camerax.main.ui.CoolMarqueeTextView;

/**
 * Text view whose marquee keeps scrolling; it is the app's CoolMarqueeTextView under the name
 * the layouts use.
 */
public class MarqueeTextView extends CoolMarqueeTextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
