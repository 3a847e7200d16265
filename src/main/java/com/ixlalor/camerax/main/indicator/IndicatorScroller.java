/*
 * Slides the first child, and only when it is an IndicatorView, by setting its translationX;
 * offsets come from the laid-out label positions. A layout change snaps the strip to
 * IndicatorState's current index at once, while scrollToIndex animates over 200 ms and, if the
 * slide is not cut short, saves the index to IndicatorState.cachedIndex before telling the
 * listener.
 */
package com.ixlalor.camerax.main.indicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the IndicatorView and slides it so the selected label sits in the middle. When a slide
 * ends, the ScrollerUiChangeListener is told.
 */
public class IndicatorScroller extends FrameLayout {

    public interface ScrollerUiChangeListener {
        void onScrollUpdate();
    }

    private ScrollerUiChangeListener scrollerUiChangeListener;

    public IndicatorScroller(Context context) {
        super(context);
    }

    public IndicatorScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollerUiChangeListener(ScrollerUiChangeListener listener) {
        this.scrollerUiChangeListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View strip = getChildAt(0);
        if (changed && strip instanceof IndicatorView) {
            // Runs only when the bounds changed, since label positions and this view's width only
            // move then; it snaps without animating so the strip opens on the current mode.
            strip.setTranslationX(offsetFor((IndicatorView) strip, IndicatorState.getCurrentIndex()));
        }
    }

    void scrollToIndex(final int index) {
        View strip = getChildAt(0);
        if (!(strip instanceof IndicatorView)) {
            return;
        }
        // Cancelling first fires onAnimationCancel on the running slide's own listener, whose flag
        // is per listener instance, so only the newest slide reports.
        strip.animate().cancel();
        strip.animate().translationX(offsetFor((IndicatorView) strip, index)).setDuration(200L)
                .setListener(new AnimatorListenerAdapter() {
                    private boolean cancelled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A slide cut short by the next one reports nothing.
                        if (cancelled) {
                            return;
                        }
                        // Reads the index current at the end of the slide, which is this slide's
                        // index unless select ran again meanwhile.
                        IndicatorState.cachedIndex = IndicatorState.getCurrentIndex();
                        if (scrollerUiChangeListener != null) {
                            scrollerUiChangeListener.onScrollUpdate();
                        }
                    }
                }).start();
    }

    // Moves the strip so the centre of label `index` meets the centre of this view.
    private float offsetFor(IndicatorView strip, int index) {
        View label = strip.getChildAt(index);
        if (label == null) {
            return 0.0f;
        }
        // Example: this view 1080 px wide, strip left at 0, label left 400 and width 200 gives 540
        // - 0 - 500 = 40, so the strip moves right by 40. An index with no label gives 0, the
        // strip at rest.
        return getWidth() / 2.0f - strip.getLeft() - (label.getLeft() + label.getWidth() / 2.0f);
    }
}
