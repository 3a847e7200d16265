/*
 * Colour effect picker on the shared picker list, which highlights the tapped row and then calls
 * onItemSelected with its position.
 */
package com.ixlalor.camerax.main.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * Pro-mode colour effect picker.
 */
public class ColorAdapter extends PickerAdapter {

    public interface OnColorSelectedListener {
        void onColorSelected(int position);
    }

    private OnColorSelectedListener listener;

    public ColorAdapter(Context context, List<String> values) {
        super(context, values);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onItemSelected(int position) {
        // With no listener set, a tap still moves the highlight but reports nothing.
        if (listener != null) {
            listener.onColorSelected(position);
        }
    }
}
