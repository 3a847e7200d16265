package com.ixlalor.camerax.main.essential;

import com.ixlalor.camerax.main.glessential.PreviewController;

/**
 * The preview's part in the sleep cover: waking the screen brings the preview back when it was
 * paused while the cover was up.
 */
public class EssentialModule {
    private final PreviewController controller;

    public EssentialModule(PreviewController controller) {
        this.controller = controller;
    }

    public void onWakeup() {
        if (controller.paused && controller.activity != null && !controller.activity.isFinishing()) {
            controller.onResume();
        }
    }
}
