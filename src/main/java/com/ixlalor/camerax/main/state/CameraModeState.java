package com.ixlalor.camerax.main.state;

import com.ixlalor.camerax.main.indicator.IndicatorState;
import com.ixlalor.camerax.main.ui.CoolCameraApplication;

/**
 * The camera screen's mode: the indicator mode (0 photo, 1 video, 2 the third mode) and whether
 * the camera is set up for video (sub-mode 1) or for photos (0).
 */
public final class CameraModeState {
    private CameraModeState() {}

    public static int getMode() {
        return IndicatorState.getCurrentIndex();
    }

    public static int getSubMode() {
        return CoolCameraApplication.isVideoMode ? 1 : 0;
    }
}
