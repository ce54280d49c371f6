/*
 * Splash timing tests driven by the main looper's clock. On a first launch, with preferences left
 * at their defaults, the splash opens home after 2 s without showing the ad layout. On a later
 * launch, where first_time_use_application is false, it shows an ad with a 9 s countdown. When
 * frames run freely, that countdown finishes during setup; when the choreographer is paused,
 * nothing has started by 6 s and skip opens home at once.
 */
package com.pribelio.converttomp3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.common.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void firstLaunchOpensHomeAfterTwoSecondsWithoutAd() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1900 ms and then another 200 ms bracket the 2000 ms delay: nothing has started at 1.9 s,
        // and home has started by 2.1 s. peek leaves the queue untouched, so the later get still
        // finds the intent.
        idle(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_ads_layout).getVisibility());
    }

    @Test
    public void laterLaunchCountsTheAdDownForNineSecondsThenOpensHome() {
        // Setting the flag to false makes this run count as a later launch, which shows the ad.
        Preferences.getInstance().putBoolean("first_time_use_application", false);
        long start = SystemClock.uptimeMillis();
        // Frames run back to back here, so the fade-in and the whole countdown play out at once.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_ads_layout).getVisibility());
        assertEquals("0", ((TextView) splash.findViewById(R.id.splash_countdown_text)).getText().toString());
        // The looper clock moved at least 9000 ms during setup alone, so the whole countdown ran
        // before setup returned.
        assertTrue(SystemClock.uptimeMillis() - start >= 9000);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchShowsAdCountdownAndSkipOpensHome() {
        Preferences.getInstance().putBoolean("first_time_use_application", false);
        // Frames come with the clock, so the fade-in and countdown take their real time.
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 6 s is past the 5 s fallback but short of the 9 s countdown, so no activity may have
        // started yet.
        idle(6000);
        // The loaded ad holds the 5 s fallback; its 9 s countdown runs instead.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_ads_layout).getVisibility());
        splash.findViewById(R.id.splash_skip).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
