package com.ixlalor.camerax.main.glessential;

import com.ixlalor.camerax.main.camera.CameraController;

/**
 * First GL-thread step of a mode switch: the camera is opened again with the new mode's preview
 * size and runs, while the screen holds the old picture (previewStopped) until
 * CameraController.resumePreview shows the preview again.
 */
public final class ReopenCameraTask implements Runnable {
    final GLRender render;

    public ReopenCameraTask(GLRender render) {
        this.render = render;
    }

    @Override
    public final void run() {
        render.previewStopped = true;
        CameraController holder = render.cameraHolder;
        if (holder == null) {
            return;
        }
        holder.open(render.isFrontCamera);
        render.setupPreview(holder.previewSize, render.isFrontCamera, !render.isFrontCamera);
        holder.startPreview();
    }
}
