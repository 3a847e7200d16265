package com.ixlalor.camerax.main.ui;

final class CoolCameraMainActivity$129$1 implements Runnable {
    final CoolCameraMainActivity$129 this$0;

    CoolCameraMainActivity$129$1(CoolCameraMainActivity$129 this$1) {
        this.this$0 = this$1;
    }

    @Override
    public final void run() {
        // Checked when the delayed task runs, because the helper may have been cleared since the
        // task was posted.
        if (this.this$0.activity.orientationHelper != null) {
            this.this$0.activity.orientationHelper.update();
        }
    }
}
