/*
 * Draws the stickers in insertion order over the preview and routes touches to the selected one. A
 * down event first checks the delete mark of the current sticker, then hit-tests all stickers.
 * Move events apply a drag delta with one finger, or scale and angle deltas with two, each
 * measured against the values stored at the previous event. Removal clears the selection and
 * notifies the listener only when the bank ends up empty.
 */
package com.ixlalor.camerax.main.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;

/**
 * The sticker layer over the preview. Stickers are dragged with one finger, scaled and turned
 * with two, and removed with the mark on their top-left corner. When the last one goes, the
 * StickerListener is told.
 */
public class StickerView extends View {

    public interface StickerListener {
        void onStickerRemoved();
    }

    /**
     * Ids only grow, and insertion order is both draw order and hit-test order.
     */
    private final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    private int nextId = 0;
    private StickerItem current;
    private StickerListener stickerListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float deleteRadius;
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 12 dp mark: at density 3 that is a 36 px radius, and the tap zone below is 54 px.
        deleteRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setStickerListener(StickerListener listener) {
        this.stickerListener = listener;
    }

    /** Puts a sticker in the middle of the layer and selects it. */
    public void addSticker(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Before the first layout the width and height are 0, so the sticker is centred on (0, 0).
        current = new StickerItem(bitmap, getWidth() / 2.0f, getHeight() / 2.0f);
        bank.put(nextId++, current);
        invalidate();
    }

    /** Stickers added before the first layout were placed about (0, 0); they move to the middle. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the change from 0×0 counts; later resizes do not move stickers.
        if (oldw == 0 && oldh == 0) {
            for (StickerItem item : bank.values()) {
                item.translate(w / 2.0f, h / 2.0f);
            }
        }
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    public void clear() {
        bank.clear();
        current = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerItem item : bank.values()) {
            item.draw(canvas, paint, item == current, framePaint);
        }
        if (current != null) {
            float[] corner = current.corner();
            paint.setColor(0xFFFF3B30);
            canvas.drawCircle(corner[0], corner[1], deleteRadius, paint);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(deleteRadius / 4);
            // With a 36 px radius, each stroke of the cross runs 18 px from the centre each way
            // and is 9 px wide.
            float d = deleteRadius / 2;
            canvas.drawLine(corner[0] - d, corner[1] - d, corner[0] + d, corner[1] + d, paint);
            canvas.drawLine(corner[0] - d, corner[1] + d, corner[0] + d, corner[1] - d, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                if (current != null) {
                    float[] corner = current.corner();
                    if (Math.hypot(x - corner[0], y - corner[1]) <= deleteRadius * 1.5) {
                        remove(current);
                        return true;
                    }
                }
                // With no break, the last match in the bank overrides earlier ones. A tap on empty
                // space leaves nothing selected.
                current = null;
                // The sticker drawn last lies on top, so it is hit first.
                for (StickerItem item : bank.values()) {
                    if (item.contains(x, y)) {
                        current = item;
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                // Returning false when nothing is hit means this view gets no further events of
                // that gesture.
                return current != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Baselines are taken only when the second finger lands; a third finger does not
                // reset them.
                if (event.getPointerCount() == 2) {
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return false;
                }
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    float angle = angle(event);
                    // Skips scaling when the two fingers started on the same point, which would
                    // divide by zero.
                    if (lastDistance > 0) {
                        current.scale(distance / lastDistance);
                    }
                    // Going from 10° to 25° turns the sticker 15°. A jump across ±180°, say from
                    // 179° to -179°, gives -358°, which is the same turn as 2°.
                    current.rotate(angle - lastAngle);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    current.translate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Dragging goes on with the finger that stays.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                // Resetting the baseline to the remaining finger stops the next move from jumping
                // by the gap between the two fingers.
                lastX = event.getX(index);
                lastY = event.getY(index);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void remove(StickerItem item) {
        // Removes the entry whose value is this item; its id is not reused.
        bank.values().remove(item);
        current = null;
        invalidate();
        // Removing a sticker that leaves others does not notify, and clear never does.
        if (bank.isEmpty() && stickerListener != null) {
            stickerListener.onStickerRemoved();
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Degrees in -180..180 of the line from pointer 0 to pointer 1; only the change between
        // events is used.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
