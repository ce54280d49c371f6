/*
 * Tests how push messages are handled, using Robolectric. Each message test builds a data-message
 * bundle and hands it to MyFCMService, which is expected to start FCMJobService. The helpers run
 * that job by hand and then read the notifications posted to the shadow NotificationManager. The
 * tests cover a custom notification with a downloaded image, a notification whose image cannot be
 * loaded, a message that opens its link instead of notifying, and a message that does nothing. The
 * remaining tests check that a new token is stored under the device's ANDROID_ID and that a splash
 * launch carrying the same extras runs the job.
 */
package com.android.library.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.pribelio.converttomp3.activities.SplashActivity;
import com.pribelio.converttomp3.services.MyFCMService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a data message to MyFCMService, runs the job it schedules and returns the posted notifications. */
    private List<Notification> deliver(String... keyValues) throws Exception {
        Bundle bundle = new Bundle();
        // A data message is built from a Bundle, as the platform delivers it, and "from" gives it
        // a topic sender.
        bundle.putString("from", "/topics/ads");
        // keyValues is read in pairs, with the key at an even index and its value after it, so
        // ("title", "Try it") becomes putString("title", "Try it"); an odd count throws on the
        // last key.
        for (int i = 0; i < keyValues.length; i += 2) bundle.putString(keyValues[i], keyValues[i + 1]);
        Robolectric.buildService(MyFCMService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        // onMessageReceived only starts the job service, so nothing is posted until that job is
        // run here.
        runStartedJob();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for up to 500 rounds of a main-looper idle plus 10 ms, stopping at the first
        // posted notification; tests that expect none therefore wait the full five seconds before
        // the empty list is returned.
        for (int i = 0; i < 500 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(nm).getAllNotifications();
    }

    private void runStartedJob() {
        // getNextStartedService removes the intent from the shadow's queue, so each delivered
        // message can be run only once; if no service was started, the intent is null and
        // getComponent throws.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FCMJobService.class.getName(), started.getComponent().getClassName());
        // The job is built with the very intent that was started, so the message extras reach it;
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(FCMJobService.class, started).create().startCommand(0, 1);
    }

    private View inflate(Notification n) {
        assertEquals(R$layout.notificationLayout, n.contentView.getLayoutId());
        // The RemoteViews are applied into a throwaway FrameLayout, so findViewById works on real
        // views.
        return n.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void adMessageWithShowNotificationPostsCustomNotificationWithImageFromUrl() throws Exception {
        File png = new File(app.getCacheDir(), "ad.png");
        // Needs ffmpeg on the PATH: it writes a single-frame 32x32 solid-colour PNG, and the file:
        // URI lets the image download run without a network.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
                "color=c=0x1E88E5:s=32x32", "-frames:v", "1", png.getAbsolutePath()).inheritIO().start();
        // A nonzero exit code fails the test before any message is sent.
        assertEquals(0, ffmpeg.waitFor());
        List<Notification> posted = deliver("title", "Try it", "body", "A new app", "url_ads", "https://example.com/app",
                "url_image", png.toURI().toString(), "call_to_action", "Install", "show_notification", "true");
        assertEquals(1, posted.size());
        View view = inflate(posted.get(0));
        assertEquals("Try it", ((TextView) view.findViewById(R$id.titleId)).getText().toString());
        assertEquals("Install", ((TextView) view.findViewById(R$id.callToActionId)).getText().toString());
        assertNotNull(((ImageView) view.findViewById(R$id.imageId)).getDrawable());
        // getSavedIntent unwraps the PendingIntent, so a tap is expected to open url_ads.
        Intent click = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("https://example.com/app", click.getDataString());
    }

    @Test
    public void failedImageDownloadStillPostsTheNotificationWithoutImage() throws Exception {
        // The image URI points at a file that is never created, so the image load must fail.
        List<Notification> posted = deliver("title", "Try it", "body", "A new app", "url_ads", "https://example.com/app",
                "url_image", new File(app.getCacheDir(), "missing.png").toURI().toString(), "show_notification", "true");
        assertEquals(1, posted.size());
        // The notification is still posted, with an ImageView that has no drawable.
        assertNull(((ImageView) inflate(posted.get(0)).findViewById(R$id.imageId)).getDrawable());
    }

    @Test
    public void openWebViewOpensTheLinkAndNeitherFlagDoesNothing() throws Exception {
        // With open_web_view, no notification is posted and an ACTION_VIEW activity for url_ads is
        // started instead.
        assertTrue(deliver("url_ads", "https://example.com/app", "open_web_view", "true").isEmpty());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/app", opened.getDataString());

        // With neither show_notification nor open_web_view, neither a notification nor an activity
        // appears.
        assertTrue(deliver("url_ads", "https://example.com/app").isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newTokenIsStoredUnderTheRegistrationPath() throws Exception {
        // Fixing ANDROID_ID makes the key of the stored record known in advance.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device42");
        Robolectric.buildService(MyFCMService.class).create().get().onNewToken("tok-1");
        // The stored data is read back from firebase_database.json in the app's files folder and
        // is expected under video_convert, then the device id.
        JSONObject db = new JSONObject(new String(Files.readAllBytes(new File(app.getFilesDir(), "firebase_database.json").toPath())));
        JSONObject user = db.getJSONObject("video_convert").getJSONObject("device42");
        assertEquals("tok-1", user.getString("token"));
        assertEquals(app.getPackageName(), user.getString("packageName"));
    }

    @Test
    public void splashLaunchIntentWithExtrasRunsTheJobService() throws Exception {
        // The launch intent carries the same extras a push message does, and the splash screen is
        // expected to pass them to the job service.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("url_ads", "https://example.com/app").putExtra("open_web_view", "true");
        Robolectric.buildActivity(SplashActivity.class, launch).create();
        runStartedJob();
        // The job then opens the link, as in the open_web_view message test.
        assertEquals("https://example.com/app", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
