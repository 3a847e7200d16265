/*
 * When a sticker is removed from the sticker view, this hides that view and clears the sticker
 * adapter's selection.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.main.sticker.StickerView;

final class StickerRemovedListener implements StickerView.StickerListener {
    final CoolCameraMainActivity activity;

    StickerRemovedListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStickerRemoved() {
        this.activity.stickerView.setVisibility(View.GONE);
        this.activity.stickerAdapter.clearSelection();
    }
}
