/*
 * Draws a track with sectionCount + 1 step dots and optional labels, and turns touches into a
 * value between min and max rounded to the nearest step. setRange, setProgress and touch moves all
 * pass values through snap, so progress stays on a step. Only touch changes call the listener; the
 * setters change the value silently. Drawing maps values to x with the same left and right insets
 * that touch handling inverts, so dots, labels and the thumb line up.
 */
package com.ixlalor.camerax.main.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A seek bar from min to max split into sections. The thumb snaps to section steps, the labels
 * come from a SectionTextProvider, and each new step is reported to an OnProgressChangedListener.
 * While dragged, a bubble shows the value.
 */
public class BubbleSeekBar extends View {

    /** Gives the labels shown under the section steps, keyed by step index. */
    public interface SectionTextProvider {
        @NonNull
        SparseArray<String> getSectionTexts();
    }

    /** Told the value of each step the thumb lands on. */
    public interface OnProgressChangedListener {
        void onProgressChanged(float progress);
    }

    private float min = 0.0f;
    private float max = 100.0f;
    private int sectionCount = 10;
    private float progress = 0.0f;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; it enlarges the thumb and shows the
     * bubble.
     */
    private boolean dragging;
    private SectionTextProvider sectionTextProvider;
    private OnProgressChangedListener progressListener;
    /**
     * Labels keyed by step index 0..sectionCount; an index with no entry draws no label. setRange
     * fetches them again from the provider.
     */
    private SparseArray<String> sectionTexts = new SparseArray<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setRange(float min, float max, int sectionCount) {
        this.min = min;
        this.max = max;
        // At least one section, so the step in snap and the division in onDraw never divide by
        // zero; 0 becomes 1.
        this.sectionCount = Math.max(1, sectionCount);
        // Re-fits the old value to the new range without telling the listener, e.g. progress 50
        // with range 0..10 becomes 10.
        this.progress = snap(progress);
        if (sectionTextProvider != null) {
            sectionTexts = sectionTextProvider.getSectionTexts();
        }
        invalidate();
    }

    public void setCustomSectionTextArray(SectionTextProvider provider) {
        this.sectionTextProvider = provider;
        sectionTexts = provider != null ? provider.getSectionTexts() : new SparseArray<String>();
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.progressListener = listener;
    }

    public void setProgress(float value) {
        progress = snap(value);
        invalidate();
    }

    public float getProgressFloat() {
        return progress;
    }

    private float snap(float value) {
        value = Math.max(min, Math.min(max, value));
        float step = (max - min) / sectionCount;
        // When max is at or below min there are no steps, and every value maps to min.
        if (step <= 0.0f) {
            return min;
        }
        // With min 0, max 100 and 10 sections the step is 10, so 47 rounds to 50 and 130 is first
        // clamped to 100.
        return min + Math.round((value - min) / step) * step;
    }

    private float left() {
        // A 12dp inset at each end leaves room for the end dots and the thumb, whose radius is at
        // most 9dp.
        return getPaddingLeft() + 12 * density;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 12 * density;
    }

    private float trackY() {
        return getHeight() / 2.0f;
    }

    private float xOf(float value) {
        // An empty range puts the thumb at the left end instead of dividing by zero.
        return max == min ? left() : left() + (right() - left()) * (value - min) / (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 72dp unless the parent fixes the height. With the track at the centre
        // (36dp), the 12dp bubble centred 24dp above reaches the top edge, and labels sit 20dp
        // below.
        int height = resolveSize(Math.round(72 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = trackY();
        paint.setColor(0x80FFFFFF);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(left(), y, right(), y, paint);
        paint.setTextSize(11 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= sectionCount; i++) {
            // Step i sits at the x that xOf gives for min + i * step, so a snapped thumb lands on
            // a dot.
            float x = left() + (right() - left()) * i / sectionCount;
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, 2 * density, paint);
            String text = sectionTexts.get(i);
            if (text != null) {
                canvas.drawText(text, x, y + 20 * density, paint);
            }
        }
        float thumbX = xOf(progress);
        paint.setColor(0xFFFFD600);
        canvas.drawLine(left(), y, thumbX, y, paint);
        canvas.drawCircle(thumbX, y, (dragging ? 9 : 7) * density, paint);
        if (dragging) {
            // The bubble above the thumb shows the current value.
            canvas.drawCircle(thumbX, y - 24 * density, 12 * density, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(progress), thumbX, y - 20 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking over the drag; released again on UP or
                // CANCEL.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                float value = min + (max - min) * (event.getX() - left()) / (right() - left());
                float snapped = snap(value);
                // Only a change of step reaches the listener, so moves within one step fire
                // nothing. A DOWN that lands on a new step reports too.
                if (snapped != progress) {
                    progress = snapped;
                    if (progressListener != null) {
                        progressListener.onProgressChanged(progress);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                return true;
            default:
                // Other actions, such as extra pointers, go to the default View handling.
                return super.onTouchEvent(event);
        }
    }
}
