/*
 * Focus mode picker on the shared picker list; it changes only the row label and forwards taps to
 * its listener.
 */
package com.ixlalor.camerax.main.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * Pro-mode focus mode picker; the values carry the "focus_mode_" prefix, which the label drops.
 */
public class FocusAdapter extends PickerAdapter {

    public interface OnFocusSelectedListener {
        void onFocusSelected(int position);
    }

    private OnFocusSelectedListener listener;

    public FocusAdapter(Context context, List<String> values) {
        super(context, values);
    }

    public void setOnFocusSelectedListener(OnFocusSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    String getLabel(String value) {
        // The prefix is 11 characters long, so "focus_mode_auto" is passed on as "auto"; a value
        // without the prefix passes unchanged.
        return super.getLabel(value.startsWith("focus_mode_") ? value.substring(11) : value);
    }

    @Override
    void onItemSelected(int position) {
        if (listener != null) {
            listener.onFocusSelected(position);
        }
    }
}
