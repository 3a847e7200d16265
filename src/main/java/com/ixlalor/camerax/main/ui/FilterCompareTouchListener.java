/*
 * Shows the unfiltered preview while the compare button is held down and the filtered one again on
 * release or cancel, swapping the button icon to match.
 */
package com.ixlalor.camerax.main.ui;

import android.view.MotionEvent;
import android.view.View;

import com.ixlalor.camerax.R;

final class FilterCompareTouchListener implements View.OnTouchListener {

    final CoolCameraMainActivity activity;

    FilterCompareTouchListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.activity.showOriginalPreview();
                this.activity.compareButton.setImageResource(R.drawable.ic_compare_pressed);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.activity.showFilteredPreview();
                this.activity.compareButton.setImageResource(R.drawable.ic_compare);
                break;
            default:
                break;
        }
        // Returning true consumes every event, including the down event, so this view keeps
        // receiving the rest of the gesture up to its up or cancel.
        return true;
    }
}
