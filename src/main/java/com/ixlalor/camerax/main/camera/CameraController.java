/*
 * Drives one android.hardware.Camera for the camera screen and keeps a working Camera.Parameters
 * copy beside it. open releases any earlier camera, picks the first camera of the wanted facing,
 * sets the display rotation, builds the parameters from defaults and saved preferences, commits
 * them and publishes the camera's lists and ranges into the activity's PreviewController. Setters
 * change the working copy and push it with commitParameters or setParameters; most read it again
 * from the camera first through fresh, so values set elsewhere survive. Preview state lives in
 * isPreviewing and is mirrored into the controller's previewStarted and faceDetectionRunning
 * flags.
 */
package com.ixlalor.camerax.main.camera;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.Surface;

import com.ixlalor.camerax.main.encoder.VideoRecorder;
import com.ixlalor.camerax.main.glessential.GLRender;
import com.ixlalor.camerax.main.glessential.PreviewController;
import com.ixlalor.camerax.main.ui.CoolCameraApplication;
import com.ixlalor.camerax.main.ui.CoolCameraMainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns the android.hardware.Camera of the camera screen: open and release, preview start and
 * stop, and all parameters (preview size, zoom, flash, focus, exposure, scene, white balance,
 * colour effect, ISO). Focus and flash modes are handled under the app's names ("focus_mode_auto",
 * "flash_off"), which map to the camera values ("auto", "off").
 */
public final class CameraController {
    /**
     * The prefixes turn camera values into app names and back, for example "continuous-picture"
     * into "focus_mode_continuous_picture".
     */
    private static final String FOCUS_PREFIX = "focus_mode_";
    private static final String FLASH_PREFIX = "flash_";
    /**
     * Not a camera mode: the app's name for auto focus without any automatic run, offered only
     * where auto exists.
     */
    private static final String FOCUS_LOCKED = "focus_mode_locked";

    public final CoolCameraMainActivity activity;
    public PreviewController.RenderRequestListener renderRequestListener;
    public PreviewController.PreviewSizeListener previewSizeListener;
    public GLRender glRender;
    public Camera camera;
    /**
     * Working copy of the camera's parameters, null until a camera has been opened; changes reach
     * the camera only when committed.
     */
    public Camera.Parameters parameters;
    public Camera.Size previewSize;
    public int cameraId;
    public boolean opened;
    public boolean isPreviewing;
    /**
     * Last zoom index actually applied, clamped to 0..getMaxZoom by applyZoom.
     */
    public int zoomIndex;
    /**
     * Zoom position as a fractional index, so small pinch steps add up.
     */
    public double zoomValue;
    public int displayOrientation;
    public final Settings settings = new Settings();
    /**
     * True after setFocusMode("focus_mode_locked"); the camera is then in auto mode, so
     * getFocusMode and the focus checks read this flag before the parameters.
     */
    private boolean focusLocked;

    public CameraController(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Synchronized like release, startPreview and stopPreview, so these four never interleave on
     * one controller.
     */
    public final synchronized void open(boolean front) {
        release();
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // When no camera has the wanted facing, camera 0 is used with an assumed orientation of
        // 90.
        int id = 0;
        int orientation = 90;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
                orientation = info.orientation;
                break;
            }
        }
        // A failed open leaves camera null, and the method returns before any parameter work.
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            // the camera is in use or not allowed: the screen stays without preview
            camera = null;
        }
        cameraId = id;
        opened = camera != null;
        if (!opened) {
            return;
        }
        // Display rotation in degrees; without an activity it counts as 0.
        int degrees = 0;
        if (activity != null) {
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        // the front camera is mirrored, so its rotation is counted the other way
        displayOrientation = front ? (360 - (orientation + degrees) % 360) % 360 : (orientation - degrees + 360) % 360;
        // Traced through the formula above: a back camera with orientation 90 on an unrotated
        // display gives (90 - 0 + 360) % 360 = 90, and a front camera with orientation 270 gives
        // (360 - 270) % 360 = 90.
        camera.setDisplayOrientation(displayOrientation);
        // A new camera starts unzoomed and unlocked.
        zoomIndex = 0;
        zoomValue = 0.0;
        focusLocked = false;
        // The order is needed: resetParameters must load the camera's parameters before
        // applyDefaults and applySettings edit them, one commit pushes all changes, and
        // publishCapabilities then reads the committed copy.
        resetParameters();
        applyDefaults();
        applySettings(settings.isHdrMode);
        commitParameters();
        publishCapabilities(front);
        // Skipped when no size is known; a 1920x1080 preview, for example, is reported as 1080
        // wide and 1920 high.
        if (previewSizeListener != null && previewSize != null) {
            // the preview is shown in portrait, so width and height are swapped
            previewSizeListener.onPreviewSizeChanged(previewSize.height, previewSize.width);
        }
    }

    /**
     * Hands the camera's lists and ranges to the preview controller, which answers the screen's
     * queries (flash, focus modes, zoom ratios, exposure range).
     */
    private void publishCapabilities(boolean front) {
        // Without a controller or parameters nothing is published and the screen keeps its earlier
        // lists.
        PreviewController controller = activity != null ? activity.essentialController : null;
        if (controller == null || parameters == null) {
            return;
        }
        Camera.Parameters p = parameters;
        controller.frontCamera = front;
        controller.cameraId = cameraId;
        // A camera without focus modes leaves the list null, which the auto check below tolerates.
        controller.supportedFocusModes = toAppNames(p.getSupportedFocusModes(), FOCUS_PREFIX);
        // The locked mode is added only beside auto, because setFocusMode maps it to auto.
        if (controller.supportedFocusModes != null && controller.supportedFocusModes.contains("focus_mode_auto")) {
            controller.supportedFocusModes.add(FOCUS_LOCKED);
        }
        controller.supportedFlashModes = toAppNames(p.getSupportedFlashModes(), FLASH_PREFIX);
        controller.supportedPreviewSizes = p.getSupportedPreviewSizes();
        controller.supportedPictureSizes = p.getSupportedPictureSizes();
        controller.supportedSceneModes = p.getSupportedSceneModes();
        controller.supportedWhiteBalanceModes = p.getSupportedWhiteBalance();
        controller.supportedColorEffects = p.getSupportedColorEffects();
        String isoValues = p.get("iso-values");
        // ISO values come from the raw "iso-values" parameter split at commas; a camera without
        // that key offers none (null).
        controller.supportedIsoValues = isoValues != null ? java.util.Arrays.asList(isoValues.split(",")) : null;
        controller.supportedAntibandingModes = p.getSupportedAntibanding();
        controller.zoomSupported = p.isZoomSupported();
        controller.maxZoomIndex = controller.zoomSupported ? p.getMaxZoom() : 0;
        controller.zoomRatios = controller.zoomSupported ? p.getZoomRatios() : null;
        controller.minExposureCompensation = p.getMinExposureCompensation();
        controller.maxExposureCompensation = p.getMaxExposureCompensation();
        // A range of 0..0 is how the camera says it has no exposure compensation.
        controller.exposureCompensationSupported = controller.minExposureCompensation != 0 || controller.maxExposureCompensation != 0;
        controller.exposureCompensationStep = p.getExposureCompensationStep();
        controller.exposureCompensation = p.getExposureCompensation();
        controller.autoExposureLockSupported = p.isAutoExposureLockSupported();
        controller.autoExposureLocked = false;
        if (glRender != null) {
            glRender.hasExposureControl = controller.exposureCompensationSupported;
        }
        // the saved focus mode is applied to the new camera; the index is cleared first because
        // the list has changed
        controller.focusModeIndex = -1;
        String focusMode = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_focus_mode", "focus_mode_continuous_picture");
        // Falls back to continuous picture when the controller rejects the saved mode, for example
        // one the new camera lacks.
        if (!controller.setFocusMode(focusMode, true, false)) {
            controller.setFocusMode("focus_mode_continuous_picture", true, false);
        }
    }

    /**
     * A null list stays null, so "not supported" remains distinct from an empty list; dashes
     * become underscores, so "red-eye" with "flash_" gives "flash_red_eye".
     */
    private static List<String> toAppNames(List<String> values, String prefix) {
        if (values == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (String value : values) {
            names.add(prefix + value.replace('-', '_'));
        }
        return names;
    }

    /**
     * The reverse of toAppNames: "flash_red_eye" gives "red-eye"; a name without the prefix only
     * has its underscores turned into dashes.
     */
    private static String toCameraValue(String appName, String prefix) {
        if (appName.startsWith(prefix)) {
            appName = appName.substring(prefix.length());
        }
        return appName.replace('_', '-');
    }

    /**
     * Always leaves opened and isPreviewing false, even when no camera was open.
     */
    public final synchronized void release() {
        if (camera != null) {
            stopPreview();
            try {
                // The frame callback is removed before release, so no frame reaches VideoRecorder
                // once the camera is gone; errors from a failing camera are swallowed.
                camera.setPreviewCallback(null);
                camera.release();
            } catch (RuntimeException ignored) {
            }
            camera = null;
        }
        opened = false;
        isPreviewing = false;
    }

    /**
     * No-op without a camera or while previewing, which also keeps face detection and the render
     * request from starting twice.
     */
    public final synchronized void startPreview() {
        if (camera == null || isPreviewing) {
            return;
        }
        SurfaceTexture texture = glRender != null ? glRender.surfaceTexture : null;
        try {
            // Without a surface texture the preview starts with no texture set.
            if (texture != null) {
                camera.setPreviewTexture(texture);
            }
        } catch (IOException ignored) {
        }
        // without the encoder path, preview frames feed the byte-frame recorder, which drops them
        // unless it is recording
        camera.setPreviewCallback(CoolCameraMainActivity.useEncoderRecording ? null : new Camera.PreviewCallback() {
            @Override
            public final void onPreviewFrame(byte[] data, Camera cam) {
                if (data != null) {
                    VideoRecorder.encodeFrame(data);
                }
            }
        });
        // The callback is set before the preview starts, so the first frame already reaches the
        // recorder path.
        camera.startPreview();
        isPreviewing = true;
        PreviewController controller = activity != null ? activity.essentialController : null;
        if (controller != null) {
            controller.previewStarted = true;
            // Face detection is started only after startPreview, as the camera requires a running
            // preview for it.
            startFaceDetection(controller);
        }
        if (renderRequestListener != null) {
            renderRequestListener.requestRender();
        }
    }

    private void startFaceDetection(final PreviewController controller) {
        // Skipped when the camera detects no faces or detection already runs.
        if (parameters == null || parameters.getMaxNumDetectedFaces() <= 0 || controller.faceDetectionRunning) {
            return;
        }
        final PreviewController.FaceListener faceListener = new PreviewController.FaceListener();
        try {
            camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
                @Override
                public final void onFaceDetection(Camera.Face[] faces, Camera cam) {
                    // Each camera face is copied into a FaceData holding its rectangle and score,
                    // and the count also goes to the renderer.
                    FaceData[] data = new FaceData[faces.length];
                    for (int i = 0; i < faces.length; i++) {
                        data[i] = new FaceData(faces[i].rect, faces[i].score);
                    }
                    faceListener.onFacesDetected(data);
                    if (glRender != null) {
                        glRender.faceCount = faces.length;
                    }
                }
            });
            // If the camera refuses, faceDetectionRunning stays false, so the next startPreview
            // tries again.
            camera.startFaceDetection();
            controller.faceDetectionRunning = true;
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * The state is cleared even when stopPreview throws or no camera is open.
     */
    public final synchronized void stopPreview() {
        if (camera != null && isPreviewing) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
        }
        isPreviewing = false;
        PreviewController controller = activity != null ? activity.essentialController : null;
        if (controller != null) {
            // Cleared, so the next startPreview starts face detection again.
            controller.previewStarted = false;
            controller.faceDetectionRunning = false;
        }
    }

    /**
     * Starts the preview again after a mode switch, unless it runs already.
     */
    public final void resumePreview() {
        // The render flag is cleared even if the preview still runs, in which case startPreview
        // returns at once.
        if (glRender != null) {
            glRender.previewStopped = false;
        }
        startPreview();
    }

    /**
     * A picture needs a running preview; otherwise the call is ignored and no callback fires.
     */
    public final void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback jpeg) {
        if (camera == null || !isPreviewing) {
            return;
        }
        // the camera stops its preview when it takes a picture
        isPreviewing = false;
        // Only shutter and JPEG callbacks are given; the preview stays stopped until startPreview
        // or resumePreview runs.
        camera.takePicture(shutter, null, jpeg);
    }

    // ---- parameters ----

    /**
     * Starts again from the camera's current parameters.
     */
    public final void resetParameters() {
        // Without a camera the earlier copy stays.
        if (camera != null) {
            parameters = camera.getParameters();
        }
    }

    /**
     * Preview and picture size for the current mode and ratio, the saved flash mode and zoom.
     */
    public final void applyDefaults() {
        if (parameters == null) {
            return;
        }
        // The wanted width-to-height ratio for the sizes below, and a preview width limit of 1920
        // outside video mode.
        double ratio;
        int maxWidth = 1920;
        if (CoolCameraApplication.isVideoMode) {
            // the preview frames are what the recorder encodes: the chosen video size, turned to
            // the camera's landscape
            VideoRecorder.configureVideoSize(glRender != null && glRender.isFrontCamera);
            ratio = (double) VideoRecorder.getHeight() / VideoRecorder.getWidth();
            // For example, a 720 wide, 1280 high video gives ratio 1280 / 720 ≈ 1.78 and limits
            // the preview width to 1280.
            maxWidth = VideoRecorder.getHeight();
        } else if (CoolCameraMainActivity.isFullRatio) {
            // The screen ratio is used only when it is landscape-like (above 1.0); otherwise 16:9.
            ratio = CoolCameraMainActivity.screenAspectRatio > 1.0 ? CoolCameraMainActivity.screenAspectRatio : 16.0 / 9.0;
        } else if (CoolCameraMainActivity.is1x1Mode) {
            ratio = 1.0;
        } else {
            ratio = 4.0 / 3.0;
        }
        // For example, at ratio 4/3 with sizes 1920x1080, 1440x1080 and 640x480, the ratio
        // difference rules out 1920x1080 and the larger area picks 1440x1080.
        Camera.Size size = chooseSize(parameters.getSupportedPreviewSizes(), ratio, maxWidth);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            previewSize = size;
        } else {
            // When no size fits, the camera's current preview size is kept and reported.
            previewSize = parameters.getPreviewSize();
        }
        // Pictures have no width limit: the largest size with the closest ratio wins.
        Camera.Size pictureSize = chooseSize(parameters.getSupportedPictureSizes(), ratio, Integer.MAX_VALUE);
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        if (parameters.isZoomSupported()) {
            // The zoom kept in zoomIndex is clamped to the camera's range; open has reset it to 0.
            parameters.setZoom(Math.min(zoomIndex, parameters.getMaxZoom()));
        }
        String flash = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_flash", "flash_off");
        List<String> flashModes = parameters.getSupportedFlashModes();
        // The saved flash is applied only when the camera lists it: "flash_auto" becomes "auto";
        // otherwise the camera's mode stays.
        if (flashModes != null && flashModes.contains(toCameraValue(flash, FLASH_PREFIX))) {
            parameters.setFlashMode(toCameraValue(flash, FLASH_PREFIX));
        }
    }

    /**
     * The largest size within maxWidth whose ratio is closest to the wanted one.
     */
    private static Camera.Size chooseSize(List<Camera.Size> sizes, double ratio, int maxWidth) {
        // Returns null for a null list or when every size is wider than maxWidth.
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (size.width > maxWidth) {
                continue;
            }
            double diff = Math.abs((double) size.width / size.height - ratio);
            // A size replaces the best only when it is closer by more than 0.01, or equally close
            // within 0.01 and larger in area, so ratios 1.333 and 1.340 count as a tie.
            if (best == null || diff < bestDiff - 0.01 || (Math.abs(diff - bestDiff) <= 0.01 && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * The pro-mode choices (scene, white balance, colour effect, ISO). With hdr the scene is
     * "hdr" where the camera has it.
     */
    public final void applySettings(boolean hdr) {
        // The hdr choice is stored even without parameters, so open and updateParameters apply it
        // later.
        settings.isHdrMode = hdr;
        if (parameters == null) {
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // hdr overrides the saved scene; each value below is set only when the camera lists it,
        // otherwise the previous value stays.
        String scene = hdr ? "hdr" : preferences.getString("preference_scene", "auto");
        if (contains(parameters.getSupportedSceneModes(), scene)) {
            parameters.setSceneMode(scene);
        }
        String whiteBalance = preferences.getString("preference_white_balance", "auto");
        if (contains(parameters.getSupportedWhiteBalance(), whiteBalance)) {
            parameters.setWhiteBalance(whiteBalance);
        }
        String color = preferences.getString("preference_color", "none");
        if (contains(parameters.getSupportedColorEffects(), color)) {
            parameters.setColorEffect(color);
        }
        String iso = preferences.getString("preference_iso", "auto");
        String isoValues = parameters.get("iso-values");
        // ISO has no typed accessor, so the raw "iso" key is set and checked against the raw
        // "iso-values" list.
        if (isoValues != null && contains(java.util.Arrays.asList(isoValues.split(",")), iso)) {
            parameters.set("iso", iso);
        }
    }

    private static boolean contains(List<String> values, String value) {
        // Null-tolerant, so a camera that lists no modes simply skips the setting.
        return values != null && value != null && values.contains(value);
    }

    /**
     * The working parameters, read again from the camera: other code (the exposure lock) may
     * have set the camera directly.
     */
    private Camera.Parameters fresh() {
        // If reading fails, the previous copy is kept and returned.
        if (camera != null) {
            try {
                parameters = camera.getParameters();
            } catch (RuntimeException ignored) {
            }
        }
        return parameters;
    }

    /**
     * Refusals are swallowed here; setExposureCompensation, setFocusMode and setFocusAreas call
     * setParameters directly, so their refusals reach the caller.
     */
    public final void commitParameters() {
        if (camera != null && parameters != null) {
            try {
                camera.setParameters(parameters);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Pushes the pro-mode choices to the camera.
     */
    public final void updateParameters() {
        // Read again first, so settings made elsewhere, such as the exposure lock, are not
        // overwritten by a stale copy.
        fresh();
        applySettings(settings.isHdrMode);
        commitParameters();
    }

    // ---- zoom ----

    public final void zoomBy(float delta) {
        // delta is a fraction of the full zoom range.
        if (parameters == null || !parameters.isZoomSupported()) {
            return;
        }
        int maxZoom = parameters.getMaxZoom();
        // For example, with maxZoom 60 a delta of 0.01 adds 0.6 to zoomValue, which rounds to
        // index 1; a second equal step gives 1.2, which still rounds to 1.
        zoomValue = Math.max(0.0, Math.min(maxZoom, zoomValue + delta * maxZoom));
        applyZoom((int) Math.round(zoomValue));
    }

    /**
     * Sets the zoom index (0 is no zoom).
     */
    public final void setZoom(int index) {
        // zoomValue takes the index unclamped; applyZoom clamps what reaches the camera.
        zoomValue = index;
        applyZoom(index);
    }

    /**
     * Sets the zoom to the camera ratio closest to the given factor (1.0 is no zoom).
     */
    public final void setZoom(float ratio) {
        if (parameters == null || !parameters.isZoomSupported()) {
            return;
        }
        // Ratios are in hundredths: with 100, 150 and 200, a factor of 1.6 picks index 1 (150);
        // ties keep the lower index because the test is strict.
        List<Integer> ratios = parameters.getZoomRatios();
        int best = 0;
        for (int i = 0; i < ratios.size(); i++) {
            if (Math.abs(ratios.get(i) / 100.0F - ratio) < Math.abs(ratios.get(best) / 100.0F - ratio)) {
                best = i;
            }
        }
        setZoom(best);
    }

    private void applyZoom(int index) {
        // fresh runs before the zoom is set, so it also refreshes parameters for the support
        // check.
        if (camera == null || fresh() == null || !parameters.isZoomSupported()) {
            return;
        }
        index = Math.max(0, Math.min(parameters.getMaxZoom(), index));
        zoomIndex = index;
        parameters.setZoom(index);
        commitParameters();
    }

    // ---- flash and exposure ----

    public final void setFlashMode(String flashMode) {
        if (camera == null || fresh() == null) {
            return;
        }
        // An unsupported mode is ignored without error.
        String value = toCameraValue(flashMode, FLASH_PREFIX);
        if (contains(parameters.getSupportedFlashModes(), value)) {
            parameters.setFlashMode(value);
            commitParameters();
        }
    }

    public final ExposureInfo getExposureInfo() {
        if (parameters == null) {
            return null;
        }
        int min = parameters.getMinExposureCompensation();
        int max = parameters.getMaxExposureCompensation();
        // Null means the camera has no exposure compensation, matching publishCapabilities.
        if (min == 0 && max == 0) {
            return null;
        }
        ExposureInfo info = new ExposureInfo();
        info.minCompensation = min;
        info.maxCompensation = max;
        info.step = parameters.getExposureCompensationStep();
        return info;
    }

    /**
     * Throws RuntimeException when the camera refuses the value.
     */
    public final void setExposureCompensation(int value) {
        if (camera == null || fresh() == null) {
            return;
        }
        // Clamped to the camera's range: with -12..12, a value of 20 becomes 12.
        value = Math.max(parameters.getMinExposureCompensation(), Math.min(parameters.getMaxExposureCompensation(), value));
        parameters.setExposureCompensation(value);
        // The controller learns the value only after the camera has accepted it.
        camera.setParameters(parameters);
        PreviewController controller = activity != null ? activity.essentialController : null;
        if (controller != null) {
            controller.exposureCompensation = value;
        }
    }

    // ---- focus ----

    public final String getFocusMode() {
        // Reports the locked name even though the camera itself is in auto mode.
        if (focusLocked) {
            return FOCUS_LOCKED;
        }
        if (parameters == null || parameters.getFocusMode() == null) {
            // An empty string stands for an unknown mode.
            return "";
        }
        return FOCUS_PREFIX + parameters.getFocusMode().replace('-', '_');
    }

    /**
     * Throws RuntimeException when the camera refuses the mode. "focus_mode_locked" is the auto
     * mode without any automatic focus run.
     */
    public final void setFocusMode(String focusMode) {
        if (camera == null || fresh() == null) {
            return;
        }
        // Other names lose their prefix: "focus_mode_continuous_video" becomes "continuous-video".
        focusLocked = FOCUS_LOCKED.equals(focusMode);
        parameters.setFocusMode(focusLocked ? Camera.Parameters.FOCUS_MODE_AUTO : toCameraValue(focusMode, FOCUS_PREFIX));
        camera.setParameters(parameters);
    }

    public final boolean isContinuousFocusMode() {
        // A locked focus counts neither as continuous nor as auto focusing, so no automatic focus
        // run is started for it.
        if (parameters == null || focusLocked) {
            return false;
        }
        String mode = parameters.getFocusMode();
        return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(mode) || Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(mode);
    }

    public final boolean supportsAutoFocus() {
        if (parameters == null || focusLocked) {
            return false;
        }
        // Only auto and macro need an explicit autoFocus call; continuous and fixed modes focus by
        // themselves or not at all.
        String mode = parameters.getFocusMode();
        return Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
    }

    public final void autoFocus(Camera.AutoFocusCallback callback) {
        if (camera == null) {
            return;
        }
        // When the camera throws, the callback still gets a failed result, so the caller's focus
        // flow finishes.
        try {
            camera.autoFocus(callback);
        } catch (RuntimeException e) {
            // a camera that cannot focus now reports a failed focus
            callback.onAutoFocus(false, camera);
        }
    }

    public final void cancelAutoFocus() {
        if (camera == null) {
            return;
        }
        try {
            camera.cancelAutoFocus();
        } catch (RuntimeException ignored) {
        }
    }

    public final void setFocusMoveCallback(final FocusMoveCallback callback) {
        if (camera == null) {
            return;
        }
        // A null callback removes the camera's move listener.
        try {
            if (callback == null) {
                camera.setAutoFocusMoveCallback(null);
            } else {
                camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {
                    @Override
                    public final void onAutoFocusMoving(boolean start, Camera cam) {
                        callback.onFocusMoving(start);
                    }
                });
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Returns false when the camera has no focus areas.
     */
    public final boolean setFocusAreas(List<Camera.Area> areas) {
        if (camera == null || fresh() == null || parameters.getMaxNumFocusAreas() <= 0) {
            return false;
        }
        // Metering follows the same areas where the camera supports it, so exposure follows the
        // focus point.
        parameters.setFocusAreas(areas);
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
        }
        camera.setParameters(parameters);
        return true;
    }

    public final void clearFocusAreas() {
        if (camera == null || fresh() == null) {
            return;
        }
        boolean changed = false;
        // Null areas return the camera to its own choice; the commit happens only when something
        // was cleared.
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(null);
            changed = true;
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(null);
            changed = true;
        }
        // A camera with neither focus nor metering areas is not touched.
        if (changed) {
            commitParameters();
        }
    }

    public final void stopFaceDetection() {
        if (camera == null) {
            return;
        }
        try {
            // The flag is cleared even when stopping fails, so the next startPreview starts
            // detection again.
            camera.stopFaceDetection();
        } catch (RuntimeException ignored) {
        }
        if (activity != null && activity.essentialController != null) {
            activity.essentialController.faceDetectionRunning = false;
        }
    }

    public static final class Settings {
        public boolean isHdrMode;
    }

    public static final class ExposureInfo {
        public int minCompensation;
        public int maxCompensation;
        /**
         * EV per compensation step: an index of 3 with a step of 0.333 is about 1 EV.
         */
        public float step;
    }

    /**
     * One detected face: its rectangle in camera coordinates (-1000..1000) and its score.
     */
    public static final class FaceData {
        public final Rect rect;
        public final int score;

        public FaceData(Rect rect, int score) {
            this.rect = rect;
            this.score = score;
        }
    }

    /**
     * Gets the camera's flag: true when automatic focus starts moving, false when it stops.
     */
    public interface FocusMoveCallback {
        void onFocusMoving(boolean moving);
    }

    public interface FaceDetectionListener {
        void onFacesDetected(FaceData[] faces);
    }
}
