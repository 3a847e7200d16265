/*
 * Reuses one view holder for two binds in each of the online frame and glasses adapters, first to
 * row 0 and then to row 16, and clicks the row's effect_root view after the second bind. The
 * selected index must stay -1, so a click on the placeholder row must not select row 0, whose data
 * the same view showed before. Both adapters depend on the default counts loaded by ResourceSync
 * and on frame_1 and glasses_1 folders in the online effect directory.
 */
package com.ixlalor.camerax.main.openglfilter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.openglfilter.effects.EffectDirs;
import com.ixlalor.camerax.main.util.ResourceSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OnlineEffectPlaceholderTest {
    @Test
    public void placeholderRowsDoNotActForTheItemTheirViewShowedBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("prime_is_need_to_show_rate_dialog", false).commit();
        // the default counts (15) are under 20, so rows from frame / glasses 16 on are placeholders
        ResourceSync.loadFrames(activity);
        ResourceSync.loadGlasses(activity);
        // Creating frame_1 and glasses_1 gives row 0 a folder on disk before the first bind.
        new File(EffectDirs.getOnlineEffectDir(), "frame_1").mkdirs();
        new File(EffectDirs.getOnlineEffectDir(), "glasses_1").mkdirs();

        CoolOnlineFrameEffectAdapter frames = new CoolOnlineFrameEffectAdapter(activity);
        RecyclerView.ViewHolder holder = frames.onCreateViewHolder(new FrameLayout(activity), 0);
        frames.onBindViewHolder(holder, 0);
        frames.onBindViewHolder(holder, 16);
        holder.itemView.findViewById(R.id.effect_root).performClick();
        assertEquals(-1, frames.selectedIndex);

        CoolOnlineGlassesEffectAdapter glasses = new CoolOnlineGlassesEffectAdapter(activity);
        holder = glasses.onCreateViewHolder(new FrameLayout(activity), 0);
        glasses.onBindViewHolder(holder, 0);
        glasses.onBindViewHolder(holder, 16);
        holder.itemView.findViewById(R.id.effect_root).performClick();
        assertEquals(-1, glasses.selectedIndex);
    }
}
