/*
 * Robolectric test of CoolStickerTabAdapter's pack download failure on a bare Activity. It binds a
 * holder at position 8 and clicks it. It then waits for the "wave" preference to go from
 * "downloading" to removed once the request fails. Finally it checks that the adapter switched to
 * its US address list and showed the busy dialog.
 */
package com.ixlalor.camerax.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.camerax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CoolStickerTabAdapterTest {
    @Test
    public void failedPackDownloadFreesTheTabAndSwitchesServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoolStickerTabAdapter adapter = new CoolStickerTabAdapter(activity);
        // A plain FrameLayout is enough as the parent, and view type 0 is used.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 8);
        holder.itemView.performClick();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("downloading", preferences.getString("wave", null));
        // the pack's address stays encoded (nothing is decoded), so the request fails
        for (int i = 0; i < 250 && preferences.getString("wave", null) != null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(preferences.getString("wave", null));
        // assertSame requires the field to hold the same list object, not an equal copy.
        assertSame(adapter.usStickerUrls, adapter.stickerUrls);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals("The server is busy, please try later", content.getText().toString());
    }
}
