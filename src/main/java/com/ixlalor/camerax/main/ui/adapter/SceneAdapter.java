/*
 * Scene picker on the shared picker list; a tapped row position is handed to the registered scene
 * listener.
 */
package com.ixlalor.camerax.main.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * Pro-mode scene picker.
 */
public class SceneAdapter extends PickerAdapter {

    public interface OnSceneSelectedListener {
        void onSceneSelected(int position);
    }

    private OnSceneSelectedListener listener;

    public SceneAdapter(Context context, List<String> values) {
        super(context, values);
    }

    public void setOnSceneSelectedListener(OnSceneSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onItemSelected(int position) {
        // Without a listener the tap only moves the highlight.
        if (listener != null) {
            listener.onSceneSelected(position);
        }
    }
}
