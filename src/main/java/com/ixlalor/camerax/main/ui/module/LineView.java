/*
 * Draws two full-width horizontal lines a set distance apart around a centre Y; setLine moves
 * them.
 */
package com.ixlalor.camerax.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Guide of the line tilt-shift blur: the two edges of the horizontal band that stays sharp.
 */
public class LineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerY;
    private float lineWidth;

    public LineView(Context context, int width, int height) {
        super(context);
        centerY = height / 2.0F;
        lineWidth = width * 0.4F;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xCCFFFFFF);
        paint.setStrokeWidth(3.0F * context.getResources().getDisplayMetrics().density);
    }

    public void setLine(float centerY, float lineWidth) {
        this.centerY = centerY;
        // The new values appear at the next draw; this method requests none.
        this.lineWidth = lineWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With centerY 500 and lineWidth 400, the lines are drawn at Y 300 and Y 700.
        float top = centerY - lineWidth / 2.0F;
        float bottom = centerY + lineWidth / 2.0F;
        canvas.drawLine(0, top, getWidth(), top, paint);
        canvas.drawLine(0, bottom, getWidth(), bottom, paint);
    }
}
