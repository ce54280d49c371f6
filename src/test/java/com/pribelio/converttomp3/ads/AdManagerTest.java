/*
 * Robolectric tests checking that AdManager.showAd runs the caller's job once, after the ad closes
 * when AdsHelper.init has loaded one, and at once when nothing is loaded. Each test clears the
 * singleton by reflection so no loading state carries over between tests.
 */
package com.pribelio.converttomp3.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.matrixad.MatrixAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> finished = new ArrayList<>();

    @Before
    public void freshManager() {
        // Clearing the private static field makes getInstance build a new manager for this test.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
    }

    private void showAd() {
        AdManager.getInstance().showAd(activity, () -> finished.add("finished"));
    }

    @Test
    public void interstitialLoadedAtHomeShowsBeforeTheJobThenFinishes() {
        AdsHelper.init(activity);
        // Drains the main-looper tasks queued during init, so the load finishes before showAd is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        showAd();
        // The ad is on screen: the job waits for it to close.
        assertEquals(List.of(), finished);
        // Draining again delivers the ad's callbacks, and the close releases the job.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("finished"), finished);
    }

    @Test
    public void jobStillStartsWhenNoAdLoaded() {
        // Before any init nothing is loaded, so the job runs synchronously inside showAd.
        showAd();
        assertEquals(List.of("finished"), finished);

        // Networks not started: every unit is skipped and the load fails.
        MatrixAdManager.instance.adMobReady = false;
        MatrixAdManager.instance.adFamilyReady = false;
        // Clears the singleton again so init runs anew with both networks flagged not ready.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        AdsHelper.init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        showAd();
        assertEquals(List.of("finished", "finished"), finished);
    }
}
