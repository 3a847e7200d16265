package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.main.util.CameraUtils;
import com.umeng.analytics.MobclickAgent;

final class CoolCameraMainActivity$119 implements View.OnClickListener {
    final CoolCameraMainActivity activity;

    CoolCameraMainActivity$119(CoolCameraMainActivity activity) {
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
            // Visibility codes are 0 visible, 4 invisible and 8 gone. The effect scroll and frame
            // list are shown, and the filter list, beauty layout and second effect list are
            // hidden.
            this.activity.filterRecyclerView.setVisibility(4);
            this.activity.effectScrollView.setVisibility(0);
            this.activity.beautyLayout.setVisibility(4);
            this.activity.showStickerTabs();
            this.activity.stickerRecycler.setVisibility(4);
            this.activity.stickerTabRecycler.setVisibility(0);
            this.activity.showEffectDividers();
            // effectActive takes priority over hasAppliedFilter. If neither is set, both panels
            // keep their current visibility.
            if (this.activity.effectActive) {
                this.activity.effectPanel.setVisibility(0);
                this.activity.filterPanel.setVisibility(4);
            } else if (this.activity.hasAppliedFilter) {
                this.activity.filterPanel.setVisibility(4);
            }
        }
    }
}
