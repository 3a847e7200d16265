package com.ixlalor.camerax.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Mask over the preview in collage mode. It draws the cells of the layout (setLayout) and frames the
 * cell the next shot goes to, and shows the automatic shot interval of the collage (flag 1: 125 ms,
 * 2: 500 ms, 3: 2 s); flag 0 is manual and shows nothing. Layout 0 is no collage and draws nothing.
 */
public class CollageMaskView extends View {
    private static final String[] INTERVALS = {null, "125ms", "500ms", "2s"};
    /** Columns and rows of each layout: none, 1x2, 2x1, 2x2, 1x3, 3x1, 3x3 (columns x rows, as 4x3 is width x height). */
    public static final int[][] GRIDS = {{1, 1}, {1, 2}, {2, 1}, {2, 2}, {1, 3}, {3, 1}, {3, 3}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int collageFlag;
    public int layout;
    /** The cell the next shot goes to, from 0, row by row. */
    public int nextCell;

    public CollageMaskView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14.0F * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setShadowLayer(2.0F, 0.0F, 0.0F, Color.BLACK);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setCollageFlag(int flag) {
        collageFlag = flag;
        invalidate();
    }

    /** A new layout starts again at its first cell. */
    public void setLayout(int flag) {
        layout = flag;
        nextCell = 0;
        invalidate();
    }

    public void setNextCell(int cell) {
        nextCell = cell;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout <= 0 || layout >= GRIDS.length) {
            return;
        }
        int columns = GRIDS[layout][0];
        float width = getWidth() / (float) columns;
        float height = getHeight() / (float) GRIDS[layout][1];
        for (int cell = 0; cell < columns * GRIDS[layout][1]; cell++) {
            float left = cell % columns * width;
            float top = cell / columns * height;
            canvas.drawRect(left, top, left + width, top + height, linePaint);
            if (cell == nextCell) {
                canvas.drawRect(left + 4 * linePaint.getStrokeWidth(), top + 4 * linePaint.getStrokeWidth(),
                        left + width - 4 * linePaint.getStrokeWidth(), top + height - 4 * linePaint.getStrokeWidth(), linePaint);
            }
        }
        if (collageFlag > 0 && collageFlag < INTERVALS.length) {
            canvas.drawText(INTERVALS[collageFlag], getWidth() / 2.0F, paint.getTextSize() * 2.0F, paint);
        }
    }
}
