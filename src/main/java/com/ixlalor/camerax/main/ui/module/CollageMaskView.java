package com.ixlalor.camerax.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Mask over the preview in collage mode. It shows the automatic shot interval of the collage
 * (flag 1: 125 ms, 2: 500 ms, 3: 2 s); flag 0 is manual and shows nothing.
 */
public class CollageMaskView extends View {
    private static final String[] INTERVALS = {null, "125ms", "500ms", "2s"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int collageFlag;

    public CollageMaskView(Context context) {
        super(context);
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14.0F * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setShadowLayer(2.0F, 0.0F, 0.0F, 0xFF000000);
    }

    public void setCollageFlag(int flag) {
        collageFlag = flag;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (collageFlag > 0 && collageFlag < INTERVALS.length) {
            canvas.drawText(INTERVALS[collageFlag], getWidth() / 2.0F, paint.getTextSize() * 2.0F, paint);
        }
    }
}
