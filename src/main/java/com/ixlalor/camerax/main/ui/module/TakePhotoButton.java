/*
 * Turns raw touches into four kinds of callbacks. A down schedules a delayed runnable that flags
 * recording; an upward drag past the touch slop cancels it and starts zooming; up or cancel stops
 * a record, ends a zoom, or, if neither happened and the finger lifted, counts as a shutter click.
 * The recording and zooming flags are reset on each down.
 */
package com.ixlalor.camerax.main.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * The shutter button. A tap is a shutter click, a press held past the long-press time starts a
 * record and its release stops it, and dragging upwards while pressed zooms.
 */
public class TakePhotoButton extends ImageView {

    public interface ShutterListener {
        void onShutterClick();
    }

    public interface PressListener {
        void onPressed();

        void onReleased();
    }

    public interface RecordListener {
        void onRecordStart();

        void onRecordStop();
    }

    public interface ZoomListener {
        void onZoomChanged(float zoomRatio);

        void onZoomFinished();
    }

    private ShutterListener shutterListener;
    private PressListener pressListener;
    private RecordListener recordListener;
    private ZoomListener zoomListener;

    /**
     * Raw screen Y at the down event; moves are measured from it.
     */
    private float downY;
    private boolean recording;
    private boolean zooming;
    private final int touchSlop;

    /**
     * Runs once the long-press timeout passes, unless a drag or release removes it first.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            recording = true;
            if (recordListener != null) {
                recordListener.onRecordStart();
            }
        }
    };

    public TakePhotoButton(Context context) {
        this(context, null);
    }

    public TakePhotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setShutterListener(ShutterListener listener) {
        this.shutterListener = listener;
    }

    public void setPressListener(PressListener listener) {
        this.pressListener = listener;
    }

    public void setRecordListener(RecordListener listener) {
        this.recordListener = listener;
    }

    public void setZoomListener(ZoomListener listener) {
        this.zoomListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled button does not consume the touch.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                recording = false;
                zooming = false;
                if (pressListener != null) {
                    pressListener.onPressed();
                }
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Screen Y grows downwards, so this is positive when the finger has moved up.
                float distance = downY - event.getRawY();
                if (!zooming && distance > touchSlop) {
                    // A drag is a zoom, not a press that should start a record.
                    zooming = true;
                    removeCallbacks(longPressRunnable);
                }
                // With height 200, a 300 drag gives 2.5; dragging back below the start clamps to
                // 1.0, and a zero height is treated as 1.
                if (zooming && zoomListener != null) {
                    // Each button height dragged upwards adds 1x.
                    zoomListener.onZoomChanged(1.0f + Math.max(0.0f, distance) / Math.max(1, getHeight()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancelled first so a short tap cannot start a record after the finger is lifted.
                removeCallbacks(longPressRunnable);
                if (pressListener != null) {
                    pressListener.onReleased();
                }
                // A started record is stopped instead of firing a click; a cancel or a zoom drag
                // never counts as a click.
                if (recording) {
                    recording = false;
                    if (recordListener != null) {
                        recordListener.onRecordStop();
                    }
                } else if (!zooming && event.getActionMasked() == MotionEvent.ACTION_UP && shutterListener != null) {
                    shutterListener.onShutterClick();
                }
                // A drag begun after the record started sets both flags, so one release can report
                // both record stop and zoom finished.
                if (zooming) {
                    zooming = false;
                    if (zoomListener != null) {
                        zoomListener.onZoomFinished();
                    }
                }
                return true;
            default:
                // Other actions, such as extra pointers, go to the normal ImageView handling.
                return super.onTouchEvent(event);
        }
    }
}
