/*
 * Draws a draggable bitmap button on a view and reports taps to a listener. init decodes the
 * normal image, reads the display size and restores the button's center from default shared
 * preferences; onDraw paints the bitmap centered on that point. onTouchEvent runs a press, drag
 * and release cycle: a down inside the bitmap swaps in the pressed image, moves past the touch
 * slop shift the center, and an up either ends the drag or fires the click, then restores the
 * normal image. setImageResource changes the base image, and getPressedRes maps it to its pressed
 * variant.
 */
package com.ixlalor.camerax.main.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.ixlalor.camerax.R;

public class CoolFloatingCameraButton extends View {
    /**
     * Half the bitmap height, used both as the half-width of a square hit box and as the margin
     * that keeps the center away from the screen edges.
     */
    private float halfSize = 0;
    private Paint paint;
    private Bitmap bitmap;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set by a move past the slop and cleared on up or cancel; it decides whether an up counts as
     * a click.
     */
    private boolean dragging = false;
    private int touchSlop;
    private float touchDownX;
    private float touchDownY;
    private float positionX;
    private float positionY;
    Context context;
    private FloatingClickListener clickListener;
    private int imageRes;

    public CoolFloatingCameraButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CoolFloatingCameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CoolFloatingCameraButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        imageRes = R.drawable.ic_floating_take_photo;
        bitmap = BitmapFactory.decodeResource(getResources(), imageRes);
        // Integer division: a 121-pixel-high image gives 60.
        halfSize = bitmap.getHeight() / 2;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        // When nothing is stored, the center starts one half-size from the left edge and halfway
        // down the screen.
        positionX = PreferenceManager.getDefaultSharedPreferences(context).getFloat("float_button_position_x", halfSize);
        positionY = PreferenceManager.getDefaultSharedPreferences(context).getFloat("float_button_position_y", screenHeight / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.RED);
        // Recomputed on each draw because the pressed swap and setImageResource can replace the
        // bitmap.
        halfSize = bitmap.getHeight() / 2;
        canvas.drawBitmap(bitmap, positionX - halfSize, positionY - halfSize,
                paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getVisibility() != View.VISIBLE) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                // Hit test against the square around the center: with center (100, 500) and
                // half-size 60, x from 40 to 160 and y from 440 to 560 are accepted. Returning
                // false here means the view does not receive the rest of this gesture.
                if (touchDownY < positionY - halfSize || touchDownY > positionY + halfSize
                        || touchDownX < positionX - halfSize || touchDownX > positionX + halfSize) {
                    return false;
                }
                bitmap = BitmapFactory.decodeResource(getResources(), getPressedRes());
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // Only start dragging once the finger moved beyond the touch slop
                if (Math.abs(moveX - touchDownX) > touchSlop || Math.abs(moveY - touchDownY) > touchSlop) {
                    dragging = true;
                    // Each axis moves only while the finger is strictly inside the margin, so at
                    // an edge the center stays at its last in-range value. View-local coordinates
                    // are compared with the display size.
                    if (moveX > halfSize && moveX < screenWidth - halfSize) {
                        positionX = moveX;
                    }
                    if (moveY > halfSize && moveY < screenHeight - halfSize) {
                        positionY = moveY;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up after a drag only ends the drag; without the flag, every drag would also
                // fire a click.
                if (dragging) {
                    dragging = false;
                } else {
                    clickListener.onFloatingButtonClick();
                }
                bitmap = BitmapFactory.decodeResource(getResources(), imageRes);
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                bitmap = BitmapFactory.decodeResource(getResources(), imageRes);
                break;
        }
        // Redraws after each handled event so position and image changes appear.
        invalidate();
        return true;
    }

    public void setOnFloatingCBClickListener(FloatingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setImageResource(int resId) {
        this.imageRes = resId;
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    /**
     * Any base image not listed falls back to the generic take-photo pressed image.
     */
    public int getPressedRes() {
        switch (imageRes) {
            case R.drawable.ic_record:
                return R.drawable.ic_record_pressed;
            case R.drawable.ic_floating_take_photo:
                return R.drawable.ic_floating_take_photo_pressed;
            case R.drawable.ic_record_end:
                return R.drawable.ic_record_end_pressed;
            default:
                return R.drawable.ic_take_photo_pressed;
        }
    }

    public float getFloatButtonPositionX() {
        return positionX;
    }

    public float getFloatButtonPositionY() {
        return positionY;
    }

    interface FloatingClickListener {
        void onFloatingButtonClick();
    }

}
