package com.ixlalor.camerax.main.glessential;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The GL preview view. Its height follows the preview's aspect ratio; on screens taller than the
 * 16:9 preview it is widened by twice the offset, and the offset listener moves its container so
 * the preview stays centred while it fills the height.
 */
public class GLRootView extends GLSurfaceView {
    public int previewWidth;
    public int previewHeight;
    /**
     * Preview width over height, as shown (portrait).
     */
    public double aspectRatio;
    public int offset;
    public boolean hasOffset;
    public OnOffsetListener offsetListener;

    public GLRootView(Context context) {
        super(context);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (previewWidth == 0 || previewHeight == 0 || aspectRatio <= 0.0) {
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (hasOffset) {
            // the screen width plus the offset on both sides
            width = getResources().getDisplayMetrics().widthPixels + offset * 2;
        }
        setMeasuredDimension(width, (int) (width / aspectRatio));
    }

    public interface OnOffsetListener {
        void onOffsetChanged(int offset);
    }
}
