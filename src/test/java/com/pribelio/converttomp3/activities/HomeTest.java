/*
 * Robolectric tests that drive HomeActivity against a real BackgroundService. Each test builds and
 * starts the service, passes its binder to AppLauncher.launch to get the screen, then taps views
 * and checks which activity intent comes out. The helpers home, idle, tap and tapSheet share the
 * main looper's paused clock, so posted work runs only when idle advances it. The service field
 * keeps the instance from the last home call, so a test can later check it, stop its engine or
 * inspect its listeners. The tests cover a held permission, a request followed by a grant, a
 * permanent denial, a running job, and the exit dialog on back.
 */
package com.pribelio.converttomp3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.matrixad.dialog.AdDialog;
import com.android.providers.media.MediaProvider;
import com.pribelio.converttomp3.AppLauncher;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.TestMedia;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.model.EditData;
import com.pribelio.converttomp3.services.BackgroundService;
import com.pribelio.converttomp3.ui.dialog.CompressBottomSheet;
import com.pribelio.converttomp3.ui.main.NonSwipeViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Granted as a pair through the shadow app, and also passed as the permissions array to
     * onRequestPermissionsResult, so its two entries line up with the two-element grant-result
     * arrays in the tests.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private Application app;
    /**
     * Assigned by each home() call and read afterwards to assert isRunning, call stopEngine in a
     * finally block, or read its listeners by reflection.
     */
    private BackgroundService service;

    @Before
    public void setUp() {
        // Frames come with the clock, so the flying icons animate only as time passes.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        // Registers MediaProvider under the "media" authority, so content-resolver queries the
        // screen makes on start resolve inside the test process.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    private HomeActivity home(Intent serviceIntent) {
        // The service gets onCreate and then startCommand(0, 1) with the given intent. That intent
        // is null in most tests and is the recorded engine intent in the job test. The binder
        // onBind returns for the same intent is what the launcher turns into HomeActivity.
        service = Robolectric.buildService(BackgroundService.class, serviceIntent).create().startCommand(0, 1).get();
        HomeActivity home = AppLauncher.launch(service.onBind(serviceIntent));
        // 500 ms of looper time lets the launch's posted work, including ad loading and the pager
        // move, finish before any tap.
        idle(500);
        return home;
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that window.
     * With the choreographer paused, this also delivers the frames for that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps a view and names the screen it opened with its mode or tab. */
    private static String tap(Activity activity, View view) {
        view.performClick();
        idle(100);
        // getNextStartedActivity removes the intent it returns, so each tap sees only the
        // activities started since the previous one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null; // nothing, or the system's permission prompt
        }
        // Only the value of the first extra key is appended. A ChooseActivity intent whose single
        // mode extra is "single_choice_trim" gives ".activities.ChooseActivity
        // single_choice_trim", and an intent with no extras gives just
        // ".activities.SettingActivity". With several extras, the one chosen depends on the
        // bundle's key order.
        String extra = next.getExtras() == null ? "" : " " + next.getExtras().get(next.getExtras().keySet().iterator().next());
        return next.getComponent().getShortClassName() + extra;
    }

    /**
     * Clicks the compress row, idles so the bottom sheet is added, finds it among the fragment
     * manager's fragments, and taps the chosen view inside it. If no CompressBottomSheet was
     * added, sheet stays null and the lookup throws.
     */
    private static String tapSheet(HomeActivity home, int choice) {
        home.findViewById(R.id.compress).performClick();
        idle(100);
        CompressBottomSheet sheet = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CompressBottomSheet) {
                sheet = (CompressBottomSheet) f;
            }
        }
        return tap(home, sheet.getView().findViewById(choice));
    }

    /**
     * With storage granted up front, each row starts its tool directly. Most rows carry a mode
     * extra into ChooseActivity, the studio row carries tab 0, and settings carries no extras.
     */
    @Test
    public void rowsOpenTheirToolsWhenPermissionIsHeld() {
        shadowOf(app).grantPermissions(STORAGE);
        HomeActivity home = home(null);
        assertEquals(".activities.ChooseActivity single_choice_trim", tap(home, home.findViewById(R.id.trim)));
        assertEquals(".activities.ChooseActivity single_choice_audio", tap(home, home.findViewById(R.id.video_to_audio)));
        assertEquals(".activities.ChooseActivity single_choice_mp4_excluded", tap(home, home.findViewById(R.id.video_to_mp4)));
        assertEquals(".activities.ChooseActivity single_choice_compress", tapSheet(home, R.id.compress_single));
        assertEquals(".activities.ChooseActivity multi_choice_compress", tapSheet(home, R.id.compress_multiple));
        assertEquals(".activities.StudioActivity 0", tap(home, home.findViewById(R.id.my_studio)));
        assertEquals(".activities.SettingActivity", tap(home, home.findViewById(R.id.setting)));
        // ResultActivity's back comes in as a studio action and opens that tab.
        home.onNewIntent(new Intent(HomeActivity.ACTION_OPEN_MY_AUDIO_STUDIO));
        assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra(StudioActivity.EXTRA_OPEN_DEFAULT_TAB, -1));
        // The sponsor pager moves to the ad page once its ad has loaded.
        assertEquals(1, ((NonSwipeViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        // The trigger ad is ready, so its gift shows.
        assertEquals(View.VISIBLE, home.findViewById(R.id.trigger_ad).getVisibility());
    }

    @Test
    public void withoutPermissionTheRowAsksAndAGrantOpensTheTool() {
        // No permission is granted here, so the tap starts nothing visible to the test. It leaves
        // a permission request tagged with the video-to-audio request code.
        HomeActivity home = home(null);
        assertNull(tap(home, home.findViewById(R.id.video_to_audio)));
        assertEquals(HomeActivity.KEY_REQUEST_STORAGE_PERMISSION_ACTION_VIDEO_TO_AUDIO,
                shadowOf(home).getLastRequestedPermission().requestCode);

        // The shadow app is granted the permissions too, so the state the screen can query matches
        // the PERMISSION_GRANTED results delivered next. The request code alone decides that audio
        // mode is opened.
        shadowOf(app).grantPermissions(STORAGE);
        home.onRequestPermissionsResult(HomeActivity.KEY_REQUEST_STORAGE_PERMISSION_ACTION_VIDEO_TO_AUDIO, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("single_choice_audio", next.getStringExtra(ChooseActivity.EXTRA_MODE));
    }

    @Test
    public void aPermanentDenialOffersTheAppSettings() {
        HomeActivity home = home(null);
        // Both results are denied for the trim request code, with no earlier prompt, and this
        // alone brings up an AlertDialog.
        home.onRequestPermissionsResult(HomeActivity.KEY_REQUEST_STORAGE_PERMISSION_ACTION_TRIM, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent next = shadowOf(home).getNextStartedActivity();
        // The dialog's positive button starts the system app-details settings screen. Its data URI
        // is "package:" followed by the application id.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:com.pribelio.converttomp3", next.getDataString());
    }

    @Test
    public void whileAJobRunsTheRowsShowAToastAndTheBarOpensItsProgress() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // The input clip is written to the parent of the studio folder, not inside the studio.
        File input = TestMedia.video(new File(new File(MediaFileUtils.getDefaultStudioPath()).getParentFile(), "in.mp4"));
        EditData data = new EditData(input.getPath());
        data.setStartTime(0);
        data.setEndTime(6000);
        // A 0 to 6000 span plus a compress height of 240 make up the single EditData job the
        // engine receives.
        data.setCompressHeight(240);
        java.util.ArrayList<EditData> list = new java.util.ArrayList<>();
        list.add(data);
        // startEngine starts the service through the app, and the shadow records the intent.
        // getNextStartedService hands that same intent to home(), so the service built there
        // starts the job.
        BackgroundService.startEngine(app, list);
        HomeActivity home = home(shadowOf(app).getNextStartedService());
        try {
            assertTrue(service.isRunning());
            // While the job runs, a row tap starts no activity and asks for no permission. It only
            // shows the job-is-running toast.
            assertNull(tap(home, home.findViewById(R.id.trim)));
            assertEquals(app.getString(R.string.job_is_running), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(home).getLastRequestedPermission());
            View bar = home.findViewById(R.id.layout_bg_progress);
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals(".activities.BackgroundActivity", tap(home, bar));
        } finally {
            // Stops the engine in finally, so the running job ends even when an assertion fails.
            service.stopEngine();
        }
    }

    @Test
    public void backShowsTheExitDialogAndItsCancelClosesTheApp() {
        HomeActivity home = home(null);
        home.onBackPressed();
        AdDialog dialog = (AdDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking the library dialog's view with this id is what finishes the activity.
        dialog.findViewById(com.android.library.admatrix.R.id.c).performClick();
        assertTrue(home.isFinishing());
        // Closed, the screen is destroyed and no longer hears the service, which keeps running.
        ReflectionHelpers.<org.robolectric.android.controller.ActivityController<?>>getField(shadowOf(home), "controller")
                .pause().stop().destroy();
        // listeners is a private service field, read by reflection. The list must no longer
        // contain this activity once its controller has taken it through pause, stop and destroy.
        assertFalse(((java.util.List<?>) ReflectionHelpers.getField(service, "listeners")).contains(home));
    }
}
