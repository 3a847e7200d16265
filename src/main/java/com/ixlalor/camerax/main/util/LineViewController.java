package com.ixlalor.camerax.main.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.ixlalor.camerax.main.ui.module.LineView;

/**
 * State of the line (horizontal band) tilt-shift overlay: its centre and band width, the drag
 * and edge-resize gesture, and its fade animations. The preview's touch handler drives it.
 */
public class LineViewController {
    /**
     * How close (in px) a touch must be to an edge of the band to resize it.
     */
    private static final float EDGE_SLOP = 60.0F;

    public final Context context;
    public final PointF lastPoint = new PointF();
    public final PointF currentPoint = new PointF();
    public final PointF center = new PointF();
    public float downX;
    public float downY;
    public boolean moved;
    public boolean resizing;
    public long downTime;
    public int resizeEdge;
    public float lastResizeX;
    public float lastResizeY;
    public float lineWidth;
    /**
     * The band width is kept between 20% and 60% of this.
     */
    public float maxWidth;
    public LineView lineView;
    public Animation lineAlphaInAnimation;
    public Animation alphaInLineAnimation;
    public Animation lineAlphaOutAnimation;

    public LineViewController(Context context) {
        this.context = context;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        maxWidth = width;
        center.set(width / 2, height / 2);
        lineWidth = width * 0.4F;
    }

    /**
     * 1 for the top edge of the band, 2 for the bottom edge, 0 for neither.
     */
    public int getTouchedEdge(MotionEvent event) {
        float y = event.getY();
        if (Math.abs(y - (center.y - lineWidth / 2.0F)) < EDGE_SLOP) {
            return 1;
        }
        if (Math.abs(y - (center.y + lineWidth / 2.0F)) < EDGE_SLOP) {
            return 2;
        }
        return 0;
    }

    /**
     * Shows view with animation. Mode 2 keeps it shown (a drag is going on); any other mode fades
     * it out again when the animation ends.
     */
    public void startAnimation(final View view, Animation animation, final int mode) {
        if (view == null || animation == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.clearAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {}

            @Override
            public void onAnimationEnd(Animation a) {
                if (mode != 2 && lineAlphaOutAnimation != null) {
                    lineAlphaOutAnimation.setAnimationListener(null);
                    view.startAnimation(lineAlphaOutAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {}
        });
        view.startAnimation(animation);
        refresh();
    }

    /**
     * Redraws the band at the current centre and width.
     */
    public void refresh() {
        if (lineView != null) {
            lineView.setLine(center.y, lineWidth);
            lineView.invalidate();
        }
    }

    public void initAnimation(Animation animation) {
        if (animation != null) {
            animation.setFillAfter(true);
        }
    }

    /**
     * The preview area changed size; the overlay and the width limits follow it.
     */
    public void onSizeChanged(int width, int height) {
        maxWidth = width;
        if (lineView != null) {
            ViewGroup.LayoutParams params = lineView.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
                lineView.setLayoutParams(params);
            }
        }
        refresh();
    }
}
