/*
 * Opens the filter panel, or closes it on a repeat click. The click is logged and ignored while
 * PhotoFolderHelper.isBusy is true. With isLowerPanelOpen and filterPanelShown both set, it only
 * restores the bottom controls and clears filterPanelShown. Otherwise it closes the more panel and
 * the video size layout. If filtering is allowed it sets filterPanelShown, loads the filters,
 * shows only the filter list and random button, and hides the bottom controls. The first open also
 * shows a tip dialog once, tracked by a shared preference. When filterDisabled is set it only
 * shows the bottom controls.
 */
package com.ixlalor.camerax.main.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.image.singleselector.util.DpUtil;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.util.PhotoFolderHelper;
import com.umeng.analytics.MobclickAgent;

final class FilterClickListener implements View.OnClickListener {

    final CoolCameraMainActivity activity;

    FilterClickListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(activity, "main_click_filters");
        // The event above is already logged when a busy result ends the click, with no change to
        // the UI.
        if (PhotoFolderHelper.isBusy(CoolCameraApplication.photoPath)) {
            return;
        }

        // While isLowerPanelOpen is set and the panel is showing, this click only brings back the bottom
        // controls and marks the panel closed.
        if (activity.isLowerPanelOpen) {
            // Runs whenever isLowerPanelOpen is set. If filterPanelShown was false the click goes
            // on to open the panel, and hideBottomControls below hides the controls again.
            activity.showBottomControls();
            if (activity.filterPanelShown) {
                activity.filterPanelShown = false;
                return;
            }
        }
        if (activity.isMorePanelShown()) {
            activity.hideMorePanel();
        }
        activity.hideVideoSizeLayout();
        // A set filterDisabled skips the whole panel setup and falls through to showBottomControls
        // at the end.
        if (!activity.filterDisabled) {
            activity.filterPanelShown = true;
            activity.loadFilters();
            activity.effectScrollView.setVisibility(View.INVISIBLE);
            activity.effectList.setVisibility(View.INVISIBLE);
            activity.effectRecycler.setVisibility(View.INVISIBLE);
            activity.filterRecyclerView.setVisibility(View.VISIBLE);
            activity.stickerRecycler.setVisibility(View.INVISIBLE);
            activity.stickerTabRecycler.setVisibility(View.INVISIBLE);
            activity.beautyLayout.setVisibility(View.INVISIBLE);
            activity.randomFilterButton.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
            activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
            activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
            activity.hideBottomControls();
            // If hasAppliedFilter is set, filterPanel is shown. Otherwise effectActive only hides
            // effectPanel and leaves filterPanel as it was.
            if (activity.hasAppliedFilter) {
                activity.filterPanel.setVisibility(View.VISIBLE);
                activity.effectPanel.setVisibility(View.INVISIBLE);
            } else if (activity.effectActive) {
                activity.effectPanel.setVisibility(View.INVISIBLE);
            }
            // The key defaults to true, so the tip appears on the first open when the key has
            // never been written.
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_first_open_filter", true)) {
                View tipView = View.inflate(activity, R.layout.dialog_tip, null);
                TextView titleView = tipView.findViewById(R.id.tip_title);
                TextView msgView = tipView.findViewById(R.id.tip_msg);
                LinearLayout okLayout = tipView.findViewById(R.id.tip_ok);
                titleView.setText(R.string.filter_favorite_title);
                msgView.setText(R.string.filter_favorite_msg);
                Dialog dialog = new Dialog(activity);
                dialog.setContentView(tipView);
                // Only the tip layout's own background is visible.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The platform title divider is looked up by name at run time, and the null check
                // covers a dialog without that view.
                View titleDivider = dialog.findViewById(activity.getResources().getIdentifier("android:id/titleDivider", null, null));
                if (titleDivider != null) {
                    titleDivider.setBackgroundColor(Color.TRANSPARENT);
                }
                // The listener is given the dialog so that the tip's OK layout dismisses it.
                okLayout.setOnClickListener(new FilterTipDismissListener(this, dialog));
                try {
                    dialog.show();
                    // Size is set after show(): 330 dp wide. For example, at density 3.0 the width
                    // is 990 px.
                    WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                    attributes.width = Math.round(DpUtil.dpToPx(activity, 330.0f));
                    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    attributes.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(attributes);
                } catch (Exception e) {
                }
                // Written after the try block even if show threw, so the tip is tried only once.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("preference_first_open_filter", false).apply();
                // Both return paths leave the filter panel open with the bottom controls hidden.
                // The showBottomControls call below is reached only when filterDisabled is set.
                return;
            }
            return;
        }
        activity.showBottomControls();
    }
}
