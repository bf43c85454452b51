/*
 * Checks that the boot time and block count round-trip through the helper's static setters and
 * getters. The config is initialised with the test application before any value is written, since
 * the helper is only used once the config has been set up.
 */
package com.calbedor.microvideo.support.block;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.calbedor.microvideo.LvConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferencesHelperTest {

    @Test
    public void storesTheBootTimeAndBlockCount() {
        LvConfig.getInstance().init(RuntimeEnvironment.getApplication());
        SharedPreferencesHelper.setSdkBootTime(1000L);
        SharedPreferencesHelper.setBlockCount(2);
        assertEquals(1000L, SharedPreferencesHelper.getSdkBootTime());
        assertEquals(2, SharedPreferencesHelper.getBlockCount());
    }
}
