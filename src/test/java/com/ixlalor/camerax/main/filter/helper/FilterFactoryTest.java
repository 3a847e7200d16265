/*
 * Builds every filter type through the factory and drives each through init, a 64 by 64 output
 * size and one draw, in the order a render pass uses, then checks where the enum's built-in
 * filters end and its store groups begin.
 */
package com.ixlalor.camerax.main.filter.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixlalor.camerax.main.filter.gpu.GPUImageFilter;
import com.ixlalor.camerax.main.filter.gpu.effect.VignetteFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterFactoryTest {
    @Test
    public void everyFilterTypeBuildsAndDrawsAFilter() {
        for (FilterType type : FilterType.values()) {
            GPUImageFilter filter = FilterFactory.create(type);
            filter.init();
            filter.onOutputSizeChanged(64, 64);
            filter.onDraw(1, GPUImageFilter.createBuffer(GPUImageFilter.CUBE), GPUImageFilter.createBuffer(GPUImageFilter.TEXTURE));
            // The type name is the failure message, so a filter that does not initialise is named
            // in the report.
            assertTrue(type.name(), filter.isInitialized());
        }
        assertTrue(FilterFactory.create(FilterType.VIGNETTE_FILTER) instanceof VignetteFilter);
        // the random filter button and the filter list take the first 95 as the built-in list
        assertNull(FilterType.values()[94].shopGroup);
        assertNotNull(FilterType.values()[95].shopGroup);
        assertEquals(6, FilterHelper.getShopFilterTypes("season").size());
    }
}
