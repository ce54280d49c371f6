/*
 * Checks that the manifest's application class is in use and that Preferences works before any
 * screen has started.
 */
package com.pribelio.converttomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.pribelio.converttomp3.common.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationFromManifestPreparesPreferencesBeforeAnyScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ConvertApplication);
        // A value put through the singleton must read back the same, 42 instead of the default 0.
        Preferences.getInstance().putLong("last_used", 42L);
        assertEquals(42L, Preferences.getInstance().getLong("last_used", 0L));
    }
}
