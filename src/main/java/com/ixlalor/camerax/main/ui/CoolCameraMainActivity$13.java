package com.ixlalor.camerax.main.ui;

import com.ixlalor.camerax.main.sticker.StickerView;

final class CoolCameraMainActivity$13 implements StickerView.StickerListener {
    final CoolCameraMainActivity activity;

    CoolCameraMainActivity$13(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStickerRemoved() {
        // Removing the sticker hides the sticker view and clears the list selection, so neither
        // keeps showing the removed sticker.
        this.activity.stickerView.setVisibility(8);
        this.activity.stickerAdapter.clearSelection();
    }
}
