package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.main.util.CameraUtils;
import com.umeng.analytics.MobclickAgent;

final class StickerButtonListener implements View.OnClickListener {
    final CoolCameraMainActivity activity;

    StickerButtonListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(this.activity, "main_click_sealsticker");
        // The click is logged before the busy check, so it is counted even when the camera is busy
        // and nothing else happens.
        if (!CameraUtils.isCameraBusy(CoolCameraApplication.appContext)) {
            if (this.activity.isMorePanelShown()) {
                this.activity.hideMorePanel();
            }
            this.activity.hideVideoSizeLayout();
            // The effect scroll and sticker tab list are shown, and the filter list, beauty layout and
            // sticker list are hidden.
            this.activity.filterRecyclerView.setVisibility(View.INVISIBLE);
            this.activity.effectScrollView.setVisibility(View.VISIBLE);
            this.activity.beautyLayout.setVisibility(View.INVISIBLE);
            this.activity.showStickerTabs();
            this.activity.stickerRecycler.setVisibility(View.INVISIBLE);
            this.activity.stickerTabRecycler.setVisibility(View.VISIBLE);
            this.activity.showEffectDividers();
            // effectActive takes priority over hasAppliedFilter. If neither is set, both panels
            // keep their current visibility.
            if (this.activity.effectActive) {
                this.activity.effectPanel.setVisibility(View.VISIBLE);
                this.activity.filterPanel.setVisibility(View.INVISIBLE);
            } else if (this.activity.hasAppliedFilter) {
                this.activity.filterPanel.setVisibility(View.INVISIBLE);
            }
        }
    }
}
