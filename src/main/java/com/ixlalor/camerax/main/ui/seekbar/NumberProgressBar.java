/*
 * Draws a pink reached line, the percent text right after it, and a grey unreached line to the
 * right, so the text moves along with the progress. The track width leaves out the text and two
 * gaps, so the text never runs past the right side.
 */
package com.ixlalor.camerax.main.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar from 0 to 100 with the percentage written after the reached part.
 */
public class NumberProgressBar extends View {

    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
    }

    public void setProgress(int progress) {
        // Values outside 0..100 are clamped, e.g. 150 shows as 100%.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(20 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = paint.measureText(text);
        float gap = 3 * density;
        float left = getPaddingLeft();
        // Only the line length: the text width and a gap on each side are taken out, so at 100%
        // the text ends one gap before the right padding.
        float width = getWidth() - getPaddingRight() - left - textWidth - 2 * gap;
        float y = getHeight() / 2.0f;
        float reachedEnd = left + width * progress / 100.0f;
        paint.setStrokeWidth(2 * density);
        paint.setColor(0xFFFF3D7F);
        // At 0 the reached line is skipped, and the text starts one gap from the left padding.
        if (progress > 0) {
            canvas.drawLine(left, y, reachedEnd, y, paint);
        }
        // Shifting by half of descent + ascent centres the text vertically on the line.
        canvas.drawText(text, reachedEnd + gap, y - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(0xFFCCCCCC);
        // Starts after the text and its gaps and ends at the right padding; at 100% it has zero
        // length.
        canvas.drawLine(reachedEnd + textWidth + 2 * gap, y, left + width + textWidth + 2 * gap, y, paint);
    }
}
