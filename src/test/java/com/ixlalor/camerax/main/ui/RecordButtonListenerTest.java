/*
 * Robolectric test of hold-to-record on the main screen's shutter. It grants camera and audio
 * permission and fakes free storage and an AVC encoder. It presses the shutter and feeds three
 * preview frames from the shadow camera. After two real seconds it releases and expects the video
 * preview screen to start with a file path and a length of at least 2, a file the recorder thread
 * then fills.
 */
package com.ixlalor.camerax.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixlalor.camerax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordButtonListenerTest {
    @Test
    public void holdRecordsAndReleaseOpensVideoScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the host's storage reports no free space unless told, and its codec takes 512-byte buffers
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // A 480x640 YUV 4:2:0 frame holds 480 * 640 luma bytes plus half as many chroma bytes,
        // 460800 in all.
        byte[] frame = new byte[480 * 640 * 3 / 2];
        // The fake encoder copies each input buffer to the output unchanged, with both buffers one
        // frame in size.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frame.length, frame.length, (in, out) -> out.put(in)));
        CoolCameraMainActivity activity = Robolectric.buildActivity(CoolCameraMainActivity.class).setup().get();
        View shutter = activity.findViewById(R.id.tpb);
        long t = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // 800 ms of simulated time lets the press be handled as a hold, so recording has started
        // before frames are fed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(CoolCameraMainActivity.isRecording);
        // the camera's preview frames reach the recorder
        for (int i = 0; i < 3; i++) {
            shadowOf(activity.essentialController.cameraController.camera).invokePreviewCallback(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // the listener measures the hold in wall-clock time
        Thread.sleep(2000);
        t = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoolCameraShowVideoActivity.class.getName(), next.getComponent().getClassName());
        File video = new File(next.getStringExtra("saved_media_file"));
        // The two-second sleep before release is why the reported length must be at least 2.
        assertTrue(next.getIntExtra("video_time", -1) >= 2);
        // the recorder's thread has muxed the frames into the file
        CoolManageStickerActivityTest.idleUntil(() -> video.length() > 0);
    }
}
