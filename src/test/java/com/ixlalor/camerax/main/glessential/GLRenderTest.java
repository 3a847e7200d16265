/*
 * Opens the main camera activity with camera permission granted and the
 * prime_is_need_to_show_rate_dialog preference set to false, taps the filter button, and clicks
 * the AMARO row in the filter list. It then checks that the render object holds that type and
 * filter, with the filter also in pipeline slot 1. Last, it calls the renderer callbacks directly
 * and expects the chosen filter to be initialised after one frame.
 */
package com.ixlalor.camerax.main.glessential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.filter.gpu.effect.ColorMatrixFilter;
import com.ixlalor.camerax.main.filter.helper.FilterType;
import com.ixlalor.camerax.main.ui.CoolCameraMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GLRenderTest {
    @Test
    public void filterChosenInListIsDrawnByRenderPipeline() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prime_is_need_to_show_rate_dialog", false).commit();
        CoolCameraMainActivity activity = Robolectric.buildActivity(CoolCameraMainActivity.class).setup().get();
        GLRender render = activity.glRender;

        activity.findViewById(R.id.ib_filter).performClick();
        RecyclerView list = activity.filterRecyclerView;
        // the built-in filters only: no store group is bought
        assertEquals(95, list.getAdapter().getItemCount());
        // The test relies on the list position matching the enum ordinal. Scrolling, idling the
        // main looper and a manual measure and layout are all needed before
        // findViewHolderForAdapterPosition returns a holder for that row.
        list.scrollToPosition(FilterType.AMARO.ordinal());
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        list.layout(0, 0, 4000, 300);
        list.findViewHolderForAdapterPosition(FilterType.AMARO.ordinal()).itemView.performClick();

        assertEquals(FilterType.AMARO, render.filterType);
        assertTrue(render.currentFilter instanceof ColorMatrixFilter);
        assertSame(render.currentFilter, render.filterPipeline.getFilter(1));

        // the next frame on the GL thread compiles and draws the chosen filter
        render.onSurfaceCreated(null, null);
        render.onSurfaceChanged(null, 720, 960);
        render.onDrawFrame(null);
        assertTrue(render.currentFilter.isInitialized());
    }
}
