/*
 * Refreshes the more-options list and positions the filter layout. The compare mask is hidden, and
 * the filter auxiliary layout is moved up at once by a zero-duration animation. The distance it
 * moves depends on the screen aspect ratio.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.image.singleselector.util.DpUtil;
import com.ixlalor.camerax.R;

final class FilterLayoutTask implements Runnable {
    final CoolCameraMainActivity mainActivity;

    FilterLayoutTask(CoolCameraMainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void run() {
        this.mainActivity.moreAdapter.notifyDataSetChanged();
        // Tall screens place the filter layout relative to the shutter button, others by a fixed dp offset
        if (CoolCameraMainActivity.screenAspectRatio > 2.05) {
            this.mainActivity.findViewById(R.id.compare_mask_view).setVisibility(View.GONE);
            // The layout moves up by 2.7 times the shutter button height; a 100 px button gives
            // 270 px. If the button has not been laid out yet its height is 0 and the layout does
            // not move.
            this.mainActivity.findViewById(R.id.filter_auxiliary_layout).animate().translationY(-Math.round(this.mainActivity.takePhotoButton.getHeight() * 2.7f)).setDuration(0).start();
        } else if (CoolCameraMainActivity.screenAspectRatio > 1.9 && CoolCameraMainActivity.screenAspectRatio <= 2.05) {
            this.mainActivity.findViewById(R.id.compare_mask_view).setVisibility(View.GONE);
            this.mainActivity.findViewById(R.id.filter_auxiliary_layout).animate().translationY(-Math.round(this.mainActivity.takePhotoButton.getHeight() * 2.7f)).setDuration(0).start();
        } else {
            this.mainActivity.findViewById(R.id.compare_mask_view).setVisibility(View.GONE);
            // Ratios of 1.9 or less use a fixed 180 dp, converted to pixels for this display.
            this.mainActivity.findViewById(R.id.filter_auxiliary_layout).animate().translationY(-DpUtil.dpToPx(this.mainActivity, 180.0f)).setDuration(0).start();
        }
    }
}
