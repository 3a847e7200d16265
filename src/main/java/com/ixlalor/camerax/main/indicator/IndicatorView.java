/*
 * Builds one TextView per entry of the indicator_modes array, so a child's position is its mode
 * index in IndicatorState. Taps, scrollToNext and scrollToPrevious all end in select, which stores
 * the index, recolours the labels, tells the listener and only then asks the parent scroller to
 * slide. The setter of IndicatorState's current index is package-private, so code outside this
 * package changes it only through this view.
 */
package com.ixlalor.camerax.main.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlalor.camerax.R;

/**
 * The photo / video / third-mode strip. A tap on a label or scrollToNext/scrollToPrevious selects
 * a mode, tells the StatusChangeListener and lets the parent IndicatorScroller centre the label.
 */
public class IndicatorView extends LinearLayout {

    public interface StatusChangeListener {
        void onStatusChange();
    }

    private StatusChangeListener statusChangeListener;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        String[] modes = getResources().getStringArray(R.array.indicator_modes);
        // 12 dp in pixels; at density 3 that is 36 px left and right and 18 px top and bottom.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < modes.length; i++) {
            // A final copy, so each click listener keeps its own label's index.
            final int index = i;
            TextView label = new TextView(context);
            label.setText(modes[i]);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setPadding(padding, padding / 2, padding, padding / 2);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        updateLabels();
    }

    public void setStatusChangeListener(StatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public void scrollToNext(int count) {
        // Clamped to the last label: from index 1 with count 5 and three labels, min(6, 2) selects
        // 2. At the end already, select returns and nothing is told.
        select(Math.min(IndicatorState.getCurrentIndex() + count, getChildCount() - 1));
    }

    public void scrollToPrevious(int count) {
        // Clamped at 0, so a count past the first label selects the first.
        select(Math.max(IndicatorState.getCurrentIndex() - count, 0));
    }

    public void select(int index) {
        // Tapping the selected label neither notifies nor slides.
        if (index == IndicatorState.getCurrentIndex()) {
            return;
        }
        IndicatorState.setCurrentIndex(index);
        updateLabels();
        if (statusChangeListener != null) {
            statusChangeListener.onStatusChange();
        }
        if (getParent() instanceof IndicatorScroller) {
            ((IndicatorScroller) getParent()).scrollToIndex(index);
        }
    }

    private void updateLabels() {
        int selected = getResources().getColor(R.color.indicator_text_selected);
        int normal = getResources().getColor(R.color.indicator_text_normal);
        // Colours are read on every call; the cast holds because the constructor adds only
        // TextViews.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == IndicatorState.getCurrentIndex() ? selected : normal);
        }
    }
}
