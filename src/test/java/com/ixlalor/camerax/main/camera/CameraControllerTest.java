/*
 * Robolectric tests that drive CoolCameraMainActivity with clicks and touch events. Each checks
 * the effect on the android.hardware.Camera held by the screen's CameraController. Setup registers
 * a back camera (id 0, orientation 90) and a front camera (id 1, orientation 270). It gives camera
 * 0 zoom, focus-mode and exposure-lock parameters, then builds the screen. Every test reads the
 * controller's camera parameters or ShadowCamera's record of opened and released cameras.
 */
package com.ixlalor.camerax.main.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.ui.CoolCameraMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {
    private CoolCameraMainActivity activity;
    private CameraController controller;

    @Before
    public void openCameraScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Ids 0 and 1 get facing 0 and 1, the values of CAMERA_FACING_BACK and
        // CAMERA_FACING_FRONT.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        // the back camera's parameters, kept by the host for the camera the screen opens
        Camera camera = Camera.open(0);
        Camera.Parameters p = camera.getParameters();
        p.set("zoom-supported", "true");
        p.set("max-zoom", "30");
        // Ratios are in hundredths: 100 for index 0, then 110, 120 and so on, up to 400 at index
        // 30, so there is one ratio per index of max-zoom 30.
        StringBuilder ratios = new StringBuilder("100");
        for (int i = 1; i <= 30; i++) {
            ratios.append(',').append(100 + i * 10);
        }
        p.set("zoom-ratios", ratios.toString());
        p.set("focus-mode-values", "auto,continuous-picture");
        p.set("auto-exposure-lock-supported", "true");
        // Released so that the screen can open id 0 itself.
        camera.release();
        activity = Robolectric.buildActivity(CoolCameraMainActivity.class).setup().get();
        // Tests read state straight from the controller's fields.
        controller = activity.essentialController.cameraController;
    }

    @Test
    public void screenOpensAndSwitchesCameraThroughController() {
        assertTrue(controller.opened);
        assertTrue(controller.isPreviewing);
        // The screen opens the back camera first.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(controller.camera).isPreviewing());
        // 90 matches the sensor orientation given to camera 0 above.
        assertEquals(90, shadowOf(controller.camera).getDisplayOrientation());
        // continuous-picture is chosen from the two focus modes offered.
        assertEquals("continuous-picture", controller.camera.getParameters().getFocusMode());
        // The back camera object is kept so the test can check that switching releases it.
        Camera back = controller.camera;

        activity.findViewById(R.id.switch_camera).performClick();
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The GL renderer must also know that the front camera is now in use.
        assertTrue(activity.glRender.isFrontCamera);
        assertTrue(controller.isPreviewing);
    }

    @Test
    public void tapOnPreviewSetsFocusAreaAndFocuses() {
        long now = SystemClock.uptimeMillis();
        android.view.View preview = activity.findViewById(R.id.gl_root_view);
        // A down at (100,200) and an up 50 ms later at (102,201) make a short, nearly still press
        // that reaches the screen as a tap.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 102, 201, 0));
        ShadowLooper.idleMainLooper();

        Camera.Parameters p = controller.camera.getParameters();
        assertNotNull(p.getFocusAreas());
        // 1000 is the highest weight a Camera.Area may have.
        assertEquals(1000, p.getFocusAreas().get(0).weight);
        // The mode drops to auto for the tap focus, then autoFocus is requested.
        assertEquals("auto", p.getFocusMode());
        assertTrue(shadowOf(controller.camera).hasRequestedAutoFocus());
        assertTrue(activity.essentialController.hasFocusArea);
        assertTrue(activity.essentialController.isFocusing());

        // Success is reported through the camera's auto-focus callback, as the hardware would do.
        shadowOf(controller.camera).invokeAutoFocusCallback(true, controller.camera);
        assertTrue(activity.essentialController.isFocusSucceeded());
        // three seconds later the chosen continuous mode comes back
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("continuous-picture", controller.camera.getParameters().getFocusMode());
    }

    /**
     * Builds an event whose pointers sit at y 400 around x 300: pointer 0 at 300 - half and
     * pointer 1 at 300 + half, so two fingers are 2 * half apart.
     */
    private static MotionEvent pinch(int action, int fingers, float half) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 300 + (i == 0 ? -half : half);
            at[i].y = 400;
        }
        long now = SystemClock.uptimeMillis();
        // The remaining arguments are meta state, button state, x and y precision of 1, device id,
        // edge flags, source and flags.
        return MotionEvent.obtain(now, now, action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void zoomFlashAndExposureControlsChangeCameraParameters() {
        activity.findViewById(R.id.rear_zoom_2x).performClick();
        // The 2x button sets zoom index 15, which is ratio 250 in the list above.
        assertEquals(15, controller.camera.getParameters().getZoom());
        // a pinch on the preview spreading two fingers from 300 to 600 px apart
        android.view.View preview = activity.findViewById(R.id.gl_root_view);
        preview.dispatchTouchEvent(pinch(MotionEvent.ACTION_DOWN, 1, 100));
        // The second finger's pointer index, 1, is shifted into the action's index bits for
        // ACTION_POINTER_DOWN.
        preview.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100));
        // The down events put the fingers 200 px apart; the two moves spread them to 300 px and
        // then 600 px.
        preview.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 2, 150));
        preview.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 2, 300));
        // The pinch takes the zoom from index 15 to 30, the max-zoom set up above.
        assertEquals(30, controller.camera.getParameters().getZoom());

        assertEquals("off", controller.camera.getParameters().getFlashMode());
        // One click steps the flash mode from off to auto.
        activity.findViewById(R.id.ib_flash).performClick();
        assertEquals("auto", controller.camera.getParameters().getFlashMode());

        SeekBar exposure = activity.exposureSeekBar;
        // The listener is called directly with progress 9 and fromUser true; the screen turns that
        // into compensation 3.
        shadowOf(exposure).getOnSeekBarChangeListener().onProgressChanged(exposure, 9, true);
        assertEquals(3, controller.camera.getParameters().getExposureCompensation());

        // The lock button toggles: the first click locks auto exposure and the second click
        // unlocks it.
        activity.findViewById(R.id.ib_exposure_lock).performClick();
        assertTrue(controller.camera.getParameters().getAutoExposureLock());
        activity.findViewById(R.id.ib_exposure_lock).performClick();
        assertFalse(controller.camera.getParameters().getAutoExposureLock());
    }

    @Test
    public void videoSizeChoiceSetsThePreviewSizeTheRecorderTakes() {
        Camera.Parameters p = controller.camera.getParameters();
        // Four preview sizes are offered before the size choice, including 1280x720.
        p.set("preview-size-values", "1920x1080,1440x1440,1280x720,640x480");
        controller.camera.setParameters(p);
        ((android.view.ViewGroup) activity.findViewById(R.id.indicator_view)).getChildAt(1).performClick();
        // Idling lets the mode change from the indicator's second child run before a size is
        // chosen.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.vidoe_size_hd_layout).performClick();
        // Two seconds of idling let posted work reach the camera parameters.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // The HD choice must pick 1280x720 out of the four offered sizes.
        assertEquals(1280, controller.camera.getParameters().getPreviewSize().width);
        assertEquals(720, controller.camera.getParameters().getPreviewSize().height);
        ((android.view.ViewGroup) activity.findViewById(R.id.indicator_view)).getChildAt(0).performClick(); // the screens after this one start in the photo mode again
    }
}
