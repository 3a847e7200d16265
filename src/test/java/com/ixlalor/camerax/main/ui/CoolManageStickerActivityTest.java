/*
 * Robolectric tests for downloading online stickers and managing them. The first test serves a zip
 * from a local JDK HttpServer and points both region server settings at it. It downloads the pack
 * through the main camera screen's sticker tabs, then deletes the folder through
 * CoolManageStickerActivity. The second test checks that a reload broadcast puts in a new adapter
 * rather than changing the one on screen. The static helpers idleUntil and click are shared with
 * the other screen tests.
 */
package com.ixlalor.camerax.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.openglfilter.effects.EffectDirs;
import com.ixlalor.camerax.main.util.ResourceSync;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CoolManageStickerActivityTest {
    /**
     * Polls up to 200 times at 50 ms, about 10 s of real time, idling the main looper each round
     * so results posted from background threads are delivered; the final assert fails the test if
     * the condition never held.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Idles first to apply pending adapter changes, then forces a 2000x300 measure and layout so
     * holders exist for visible positions; without it findViewHolderForAdapterPosition returns
     * null. The last idle runs work the click posts.
     */
    public static void click(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shopDownloadIsListedAndDeletedInTheManager() throws Exception {
        // the server of the shops: summer item 1 is a zip holding one folder named after its key
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // A folder entry followed by a file inside it, the layout that should unpack to online
            // effects/summer_1/summer_1.png.
            out.putNextEntry(new ZipEntry("summer_1/"));
            out.putNextEntry(new ZipEntry("summer_1/summer_1.png"));
            out.write(new byte[]{1, 2, 3});
        }
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/effects/summer/summer_1.zip", exchange -> {
            // The declared length equals the zip's size, so the body is sent with a fixed length.
            exchange.sendResponseHeaders(200, zip.size());
            exchange.getResponseBody().write(zip.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/effects/";
            // Both region keys point at the same local base, so whichever region is used hits this
            // server; commit writes synchronously before the activity is built.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("resource_server_cn_url", base)
                    .putString("resource_server_us_url", base).putBoolean("prime_is_need_to_show_rate_dialog", false).commit();
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            CoolCameraMainActivity activity = Robolectric.buildActivity(CoolCameraMainActivity.class).setup().get();
            // the start-up job fills ResourceSync's lists from the setting
            idleUntil(() -> ResourceSync.summerUsUrls.contains(base + "summer/summer_1.zip"));

            activity.findViewById(R.id.ib_sticker).performClick();
            // Tab position 3 and its first item are the summer pack served above, as the folder
            // checks below require.
            click(activity.stickerTabRecycler, 3);
            click(activity.effectList, 0);
            File folder = new File(EffectDirs.getOnlineEffectDir(), "summer_1");
            idleUntil(() -> activity.currentOnlineEffect != null);
            assertTrue(new File(folder, "summer_1.png").isFile());
            assertEquals(folder.getPath(), activity.currentOnlineEffect.path);
            // The downloaded zip is not left in files/camera after it is unpacked.
            assertFalse(new File(app.getFilesDir(), "camera/summer_1.zip").exists());

            // the downloaded list: slot 0 opens the manager
            click(activity.stickerTabRecycler, 0);
            // Position 0 of the downloaded list is the manager slot, so the first downloaded pack
            // is at index 1.
            assertEquals("summer_1", activity.onlineEffectNames.get(1));
            click(activity.effectList, 0);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(CoolManageStickerActivity.class.getName(), intent.getComponent().getClassName());

            CoolManageStickerActivity manager = Robolectric.buildActivity(CoolManageStickerActivity.class, intent).setup().get();
            RecyclerView list = manager.findViewById(R.id.sticker_list);
            // The manager fills its list asynchronously; the wait ends once one item is shown.
            idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
            click(list, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
            assertFalse(folder.exists());
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            // The server is stopped even when an assertion fails, which frees the port.
            server.stop(0);
        }
    }

    @Test
    public void reloadAfterADownloadLeavesTheShownListAlone() throws Exception {
        // No server is used here; the folders are created directly in the online effect directory.
        File dir = new File(EffectDirs.getOnlineEffectDir());
        new File(dir, "frame_1").mkdirs();
        new File(dir, "frame_2").mkdirs();
        CoolManageStickerActivity manager = Robolectric.setupActivity(CoolManageStickerActivity.class);
        RecyclerView list = manager.findViewById(R.id.sticker_list);
        idleUntil(() -> list.getAdapter() != null);
        // A reference to the first adapter is kept so the reload can be compared against it.
        RecyclerView.Adapter shown = list.getAdapter();
        // a download finishes: one more folder, and the screen is told to reload
        new File(dir, "frame_3").mkdirs();
        LocalBroadcastManager.getInstance(manager).sendBroadcast(new Intent("update_download_stickers"));
        // A new adapter object must replace the old one; the old one still reports 2 items, so it
        // was not changed in place.
        idleUntil(() -> list.getAdapter() != shown);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(2, shown.getItemCount());
    }
}
