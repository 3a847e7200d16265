/*
 * ISO picker on the shared picker list; each tapped row position goes to the registered ISO
 * listener.
 */
package com.ixlalor.camerax.main.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * Pro-mode ISO picker.
 */
public class ISOAdapter extends PickerAdapter {

    public interface OnIsoSelectedListener {
        void onIsoSelected(int position);
    }

    private OnIsoSelectedListener listener;

    public ISOAdapter(Context context, List<String> values) {
        super(context, values);
    }

    public void setOnIsoSelectedListener(OnIsoSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onItemSelected(int position) {
        // A null listener leaves the tap with only its highlight change.
        if (listener != null) {
            listener.onIsoSelected(position);
        }
    }
}
