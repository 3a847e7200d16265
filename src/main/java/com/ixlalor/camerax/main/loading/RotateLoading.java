/*
 * Draws a white 270-degree arc whose start angle steps 10 degrees on each draw while running, each
 * onDraw asking for the next animation frame. stop ends that loop at the next draw and leaves the
 * view INVISIBLE, so it keeps its layout space.
 */
package com.ixlalor.camerax.main.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while something loads. start() shows it and spins it, stop() hides it.
 */
public class RotateLoading extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean running;
    private float angle;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        running = true;
        setVisibility(VISIBLE);
        // Starts the loop, since only onDraw schedules further frames.
        invalidate();
    }

    public void stop() {
        running = false;
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by a full stroke width so the stroke, centred on the bounds edge, stays inside
        // the view.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270.0f, false, paint);
        if (running) {
            // Wraps at 360; 36 draws make one turn, about 0.6 s at 60 frames per second.
            angle = (angle + 10.0f) % 360.0f;
            postInvalidateOnAnimation();
        }
    }
}
