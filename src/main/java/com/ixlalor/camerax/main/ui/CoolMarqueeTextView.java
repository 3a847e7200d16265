/*
 * Text view that reports itself as focused at all times, so text set to scroll as a marquee keeps
 * running even while another view holds input focus.
 */
package com.ixlalor.camerax.main.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class CoolMarqueeTextView extends AppCompatTextView {
    public CoolMarqueeTextView(Context context) {
        super(context);
    }

    public CoolMarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CoolMarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Always report focus so the marquee keeps scrolling
    @Override
    public boolean isFocused() {
        return true;
    }
}
