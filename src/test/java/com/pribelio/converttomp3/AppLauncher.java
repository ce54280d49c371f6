/*
 * Starts the app in Robolectric the way a launcher would and prints the visible text of the home
 * screen. The start test registers the media provider, grants storage permissions, creates
 * BackgroundService and passes its binder to launch. launch maps that binder to the service's
 * component, starts SplashActivity and advances the paused clock until the splash screen starts
 * another activity. It then builds that activity as HomeActivity, and print walks the visible view
 * tree and writes each non-empty text.
 */
package com.pribelio.converttomp3;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.pribelio.converttomp3.activities.HomeActivity;
import com.pribelio.converttomp3.activities.SplashActivity;
import com.pribelio.converttomp3.services.BackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The start command (README): starts the app the way its host runs it and prints what the home
 * screen shows. Run with: mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // The media provider is registered under the "media" authority.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The service is created directly and its binder passed on, so the app's bindService gets
        // this instance.
        HomeActivity home = launch(Robolectric.buildService(BackgroundService.class).create().get().onBind(null));
        // Gives the home screen one second of clock time before printing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== " + home.getClass().getSimpleName());
        print(home.getWindow().getDecorView());
    }

    /** Launches SplashActivity from the launcher and lets its timers run until it opens Home, bound to the given service. */
    public static HomeActivity launch(IBinder backgroundService) {
        // Frames come with the clock, as on a device: animations take their time.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService for BackgroundService's component is answered with the given binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundService.class),
                backgroundService);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = null;
        // Polls in 100 ms steps of clock time, for at most 200 steps or 20 s, until the splash
        // screen starts its next activity.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        // visible() attaches the window, so views are laid out before anything reads them.
        return Robolectric.buildActivity(HomeActivity.class, next).setup().visible().get();
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; child views are then visited depth-first, in order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
