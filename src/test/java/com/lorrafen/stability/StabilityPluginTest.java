/*
 * Checks that StabilityPlugin reports free disk space as the data partition's available blocks
 * times the block size.
 */
package com.lorrafen.stability;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.lorrafen.stability.unity.StabilityPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StabilityPluginTest {

    @Test
    public void freeDiskSpaceIsTheDataPartitionsAvailableBytes() {
        // Registers 1000 total, 400 free and 300 available blocks, so the result must be 300 times
        // BLOCK_SIZE and not based on the 400 free blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);
        assertEquals(300L * ShadowStatFs.BLOCK_SIZE, StabilityPlugin.GetAvailableDiskMemoryBytes());
    }
}
