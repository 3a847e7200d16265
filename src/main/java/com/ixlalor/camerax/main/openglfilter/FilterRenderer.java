/*
 * Defines a renderer fed raw preview frame buffers with their size, rotation and mirroring. It
 * also has start, stop and destroy calls, takes a mode bitmask, and searches arrays of face
 * points.
 */
package com.ixlalor.camerax.main.openglfilter;

import android.graphics.PointF;

import com.ixlalor.camerax.main.constant.Rotation;

public interface FilterRenderer {
    void destroy();

    int findNearestPoint(PointF[][] facePoints, int x, int y, int faceCount);

    void onFrame(int previewWidth, int previewHeight, Rotation rotation, boolean mirror, byte[] buffer);

    void setMode(int modeMask);

    void start();

    void stop();

    public interface FilterCallback {
        void onComplete();
    }
}
