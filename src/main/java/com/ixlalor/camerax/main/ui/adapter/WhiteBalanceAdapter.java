/*
 * White balance picker on the shared picker list; the tapped row position is reported, and the
 * shown handler uses it as an index into the activity's white-balance values.
 */
package com.ixlalor.camerax.main.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * Pro-mode white balance picker.
 */
public class WhiteBalanceAdapter extends PickerAdapter {

    public interface OnWhiteBalanceSelectedListener {
        void onWhiteBalanceSelected(int position);
    }

    private OnWhiteBalanceSelectedListener listener;

    public WhiteBalanceAdapter(Context context, List<String> values) {
        super(context, values);
    }

    public void setOnWhiteBalanceSelectedListener(OnWhiteBalanceSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onItemSelected(int position) {
        // A null listener means taps only highlight.
        if (listener != null) {
            listener.onWhiteBalanceSelected(position);
        }
    }
}
