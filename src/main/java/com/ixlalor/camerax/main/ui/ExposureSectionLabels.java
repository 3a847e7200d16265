package com.ixlalor.camerax.main.ui;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.ixlalor.camerax.main.ui.seekbar.BubbleSeekBar;

final class ExposureSectionLabels implements BubbleSeekBar.SectionTextProvider {
    final CoolCameraMainActivity activity;
    final int sectionCount;
    final int minIndex;

    ExposureSectionLabels(CoolCameraMainActivity coolCameraMainActivity, int sectionCount, int minIndex) {
        this.activity = coolCameraMainActivity;
        this.sectionCount = sectionCount;
        this.minIndex = minIndex;
    }

    @Override
    @NonNull
    public final SparseArray<String> getSectionTexts() {
        SparseArray<String> sparseArray = new SparseArray<>();
        // The loop includes sectionCount, giving sectionCount + 1 positions.
        for (int i = 0; i <= this.sectionCount; i++) {
            // Example: with minIndex -6 and a compensation step of 0.5, step 2 gives -2.0 and gets a label,
            // while step 1 gives -2.5 and stays blank.
            float value = (this.minIndex + i) * this.activity.essentialController.exposureCompensationStep;
            // Only label whole-number steps
            if (Math.abs(value - (int) value) < 0.01f) {
                sparseArray.put(i, String.valueOf(CoolCameraMainActivity.roundEv(value)));
            }
        }
        return sparseArray;
    }
}
