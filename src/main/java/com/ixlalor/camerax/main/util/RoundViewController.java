package com.ixlalor.camerax.main.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.ixlalor.camerax.main.ui.module.RoundView;

/**
 * State of the round tilt-shift overlay: its centre and radius, the drag and corner-resize
 * gesture, and its fade animations. The preview's touch handler drives it.
 */
public class RoundViewController {
    /**
     * How close (in px) a touch must be to a corner of the circle's bounding square to resize.
     */
    private static final float CORNER_SLOP = 60.0F;

    public final Context context;
    public final PointF lastPoint = new PointF();
    public final PointF currentPoint = new PointF();
    public final PointF center = new PointF();
    public boolean moved;
    public boolean resizing;
    public long downTime;
    public int resizeCorner;
    public float lastResizeX;
    public float lastResizeY;
    public float radius;
    public RoundView roundView;
    public Animation alphaInAnimation;
    public Animation photoAlphaInAnimation;
    public Animation photoAlphaOutAnimation;

    public RoundViewController(Context context) {
        this.context = context;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        center.set(width / 2, height / 2);
        radius = width * 0.4F;
    }

    /**
     * 1 to 4 for the corners (-r,-r), (+r,-r), (-r,+r), (+r,+r) of the circle's bounding square,
     * 0 when the touch is near none.
     */
    public int getTouchedCorner(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float[][] corners = {
                {center.x - radius, center.y - radius},
                {center.x + radius, center.y - radius},
                {center.x - radius, center.y + radius},
                {center.x + radius, center.y + radius}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) < CORNER_SLOP && Math.abs(y - corners[i][1]) < CORNER_SLOP) {
                return i + 1;
            }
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
                if (mode != 2 && photoAlphaOutAnimation != null) {
                    photoAlphaOutAnimation.setAnimationListener(null);
                    view.startAnimation(photoAlphaOutAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {}
        });
        view.startAnimation(animation);
        refresh();
    }

    /**
     * Redraws the circle at the current centre and radius.
     */
    public void refresh() {
        if (roundView != null) {
            roundView.setCircle(center.x, center.y, radius);
            roundView.invalidate();
        }
    }

    public void initAnimation(Animation animation) {
        if (animation != null) {
            animation.setFillAfter(true);
        }
    }

    /**
     * The preview area changed size; the overlay follows it.
     */
    public void onSizeChanged(int width, int height) {
        if (roundView != null) {
            ViewGroup.LayoutParams params = roundView.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
                roundView.setLayoutParams(params);
            }
        }
        refresh();
    }
}
