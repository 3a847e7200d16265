/*
 * Opens the beauty panel. It logs a front or rear analytics event, then stops if
 * PurchaseChecker.isBlocked says so. Otherwise it cancels any pending controls hide, closes the
 * more panel and video size layout, hides the effect, filter and sticker lists, the two panels and
 * the dividers, shows beautyLayout and hides the bottom controls. On the rear camera with
 * isAutoBeauty set and no effect active it applies mode 10001 once, then calls updateBeautyPanel.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.util.PurchaseChecker;
import com.umeng.analytics.MobclickAgent;

final class BeautyClickListener implements View.OnClickListener {

    final CoolCameraMainActivity activity;

    BeautyClickListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.glRender.isFrontCamera) {
            MobclickAgent.onEvent(activity, "main_click_beauty_front");
        } else {
            MobclickAgent.onEvent(activity, "main_click_beauty_rear");
        }
        // The event above is already logged when this check ends the click, so blocked clicks are
        // still counted.
        if (PurchaseChecker.isBlocked(activity.appPath)) {
            return;
        }

        if (activity.isControlsHidePending()) {
            activity.cancelControlsHide();
        }
        if (activity.isMorePanelShown()) {
            activity.hideMorePanel();
        }
        activity.hideVideoSizeLayout();
        activity.effectScrollView.setVisibility(View.INVISIBLE);
        activity.effectList.setVisibility(View.INVISIBLE);
        activity.effectRecycler.setVisibility(View.INVISIBLE);
        activity.filterRecyclerView.setVisibility(View.INVISIBLE);
        activity.stickerRecycler.setVisibility(View.INVISIBLE);
        activity.stickerTabRecycler.setVisibility(View.INVISIBLE);
        activity.beautyLayout.setVisibility(View.VISIBLE);
        activity.hideBottomControls();
        activity.filterPanel.setVisibility(View.INVISIBLE);
        activity.effectPanel.setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
        // Auto beauty is applied once, and only on the rear camera with no effect active. Clearing
        // isAutoBeauty stops later clicks from applying it again.
        if (!activity.glRender.isFrontCamera && activity.isAutoBeauty && !activity.effectActive) {
            activity.applyBeautyForMode(10001);
            activity.isAutoBeauty = false;
        }
        // Runs on every click that gets past the check, and after any auto beauty call above.
        activity.updateBeautyPanel();
    }
}
