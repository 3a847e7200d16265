/*
 * Draws one stroked circle whose centre and radius start from the given size and can be replaced
 * with setCircle.
 */
package com.ixlalor.camerax.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Guide of the round tilt-shift blur: the circle that stays sharp.
 */
public class RoundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;

    public RoundView(Context context, int width, int height) {
        super(context);
        centerX = width / 2.0F;
        centerY = height / 2.0F;
        // The default radius is 40% of the width, so a width of 1000 gives a circle 800 across.
        radius = width * 0.4F;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xCCFFFFFF);
        paint.setStrokeWidth(3.0F * context.getResources().getDisplayMetrics().density);
    }

    public void setCircle(float centerX, float centerY, float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        // The new circle appears at the next draw; this method requests none.
        this.radius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
