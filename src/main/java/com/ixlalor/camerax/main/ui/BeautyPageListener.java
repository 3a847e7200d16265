/*
 * Keeps the four beauty selection flags in step with the pager whenever the selected page changes.
 * Page 0 maps to smooth, 1 to tone, 2 to eyes and 3 to face, which are the same indices the four
 * tab listeners pass to setCurrentItem. Each case leaves exactly one flag set and then refreshes
 * the panel. Scroll callbacks are left empty.
 */
package com.ixlalor.camerax.main.ui;

import androidx.viewpager.widget.ViewPager;

final class BeautyPageListener implements ViewPager.OnPageChangeListener {
    final CoolCameraMainActivity mainActivity;

    BeautyPageListener(CoolCameraMainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Unlike the tab listeners, this method logs no analytics event and does not move the
        // pager, because the page has already changed.
        switch (position) {
            case 0:
                this.mainActivity.beautySmoothSelected = true;
                this.mainActivity.beautyToneSelected = false;
                this.mainActivity.beautyEyesSelected = false;
                this.mainActivity.beautyFaceSelected = false;
                this.mainActivity.updateBeautyPanel();
                return;
            case 1:
                this.mainActivity.beautySmoothSelected = false;
                this.mainActivity.beautyToneSelected = true;
                this.mainActivity.beautyEyesSelected = false;
                this.mainActivity.beautyFaceSelected = false;
                this.mainActivity.updateBeautyPanel();
                return;
            case 2:
                this.mainActivity.beautySmoothSelected = false;
                this.mainActivity.beautyToneSelected = false;
                this.mainActivity.beautyEyesSelected = true;
                this.mainActivity.beautyFaceSelected = false;
                this.mainActivity.updateBeautyPanel();
                return;
            case 3:
                this.mainActivity.beautySmoothSelected = false;
                this.mainActivity.beautyToneSelected = false;
                this.mainActivity.beautyEyesSelected = false;
                this.mainActivity.beautyFaceSelected = true;
                this.mainActivity.updateBeautyPanel();
                return;
            // Any other position leaves both the flags and the panel as they are.
            default:
                return;
        }
    }
}
