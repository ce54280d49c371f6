/*
 * Runs a real edit job the way a tool screen starts one. startJob creates BackgroundService once
 * per test, binds its binder, starts BackgroundActivity for a single file and then runs the engine
 * start command by hand. idleUntil advances the main looper while real time passes, so the ffmpeg
 * work on other threads can progress. The first test follows a trim to its result screen, its
 * media-store entry and a notification that reopens the result. The second replaces a running
 * compress job with a new batch, cancels that one and checks that the partial outputs, the
 * notification and any result screen are all gone.
 */
package com.pribelio.converttomp3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.TestMedia;
import com.pribelio.converttomp3.media2.FormatUtils;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.media2.MediaStoreHelper;
import com.pribelio.converttomp3.model.EditData;
import com.pribelio.converttomp3.services.BackgroundService;
import com.pribelio.converttomp3.ui.item.VideoFileView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A job runs as a tool screen starts it: BackgroundActivity → BackgroundService → VideoKit (real ffmpeg). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobTest {
    private Application app;
    private BackgroundService service;
    /**
     * The controller is kept for the whole test, so a second startJob reaches the same service
     * instance.
     */
    private ServiceController<BackgroundService> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers the media provider, which the media-store query in the trim test needs.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // A wall-clock limit of 60 s; each round moves the main looper clock 10 ms and sleeps 5 ms
        // for worker threads.
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        // Fails here if the condition is still false when time runs out.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Starts the job from a tool screen: the progress screen binds the service (made once) and hands it the batch. */
    private BackgroundActivity startJob(EditData data) {
        if (controller == null) controller = Robolectric.buildService(BackgroundService.class).create();
        service = controller.get();
        // Every bind to BackgroundService returns this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundService.class), service.onBind(null));
        Activity tool = Robolectric.buildActivity(Activity.class).setup().get();
        BackgroundActivity.startForSingleFileAction(tool, data);
        // The progress screen is built from the intent the tool screen started.
        BackgroundActivity progress = Robolectric.buildActivity(BackgroundActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The started-service list also holds the bind intent: take the engine start.
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // Only the last started intent, the engine start, is run.
        controller.withIntent(started.get(started.size() - 1)).startCommand(0, 1);
        return progress;
    }

    @Test
    public void trimJobEndsInResultScreenAndNotification() throws Exception {
        // The input sits in the parent of the studio folder, so listings of the studio folder see
        // only outputs.
        String input = TestMedia.video(new File(new File(MediaFileUtils.getDefaultStudioPath()).getParentFile(), "in.mp4")).getPath();
        EditData data = new EditData(input);
        data.setStartTime(1000);
        // A 1000 to 3000 ms span leaves a file smaller than the input.
        data.setEndTime(3000);
        BackgroundActivity progress = startJob(data);
        idleUntil(progress::isFinishing);
        assertFalse(service.isRunning());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultActivity.ACTION_TRIM_VIDEO, result.getAction());
        File output = new File(result.getStringExtra(ResultActivity.EXTRA_VIDEO_PATH));
        // The output name is checked against the suffix exactly as the code spells it.
        assertTrue(output.getName().endsWith("_trimed.mp4"));
        assertTrue(output.length() > 0 && output.length() < new File(input).length());
        // Queried by file name, exactly one media-store row is expected.
        assertEquals("added to the media store", 1, MediaStoreHelper.queryVideoByPath(app, output.getName()).size());

        // The result notification opens the same result.
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Id 2120 is used for both the running notification and the result notification.
        Notification done = shadowOf(nm).getNotification(2120);
        Intent tapped = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(output.getPath(), tapped.getStringExtra(ResultActivity.EXTRA_VIDEO_PATH));

        ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, tapped).setup().get();
        VideoFileView view = (VideoFileView) ((FrameLayout) screen.findViewById(R.id.layout_result)).getChildAt(0);
        assertEquals(output.getName(), ((TextView) view.findViewById(R.id.video_file_name)).getText().toString());
        assertEquals(FormatUtils.formatFileSize(output.length()), ((TextView) view.findViewById(R.id.video_file_size)).getText().toString());
        assertNull("opening the result clears the notification", shadowOf(nm).getNotification(2120));
    }

    @Test
    public void cancelStopsTheJobAndDeletesThePartialOutput() throws Exception {
        File studio = new File(MediaFileUtils.getDefaultStudioPath());
        String input = TestMedia.video(new File(studio.getParentFile(), "in.mp4")).getPath();
        EditData data = new EditData(input);
        // A full 6000 ms compress at height 720 runs long enough for the cancel to land mid-job.
        data.setEndTime(6000);
        data.setCompressHeight(720);
        BackgroundActivity progress = startJob(data);
        Notification running = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2120);
        // While running, a tap on the notification reopens the progress screen, and the first
        // action is the engine stop.
        assertEquals(BackgroundActivity.class.getName(), shadowOf(running.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("com.pribelio.converttomp3.services.ACTION_STOP_ENGINE", shadowOf(running.actions[0].actionIntent).getSavedIntent().getAction());

        // Waits until the job has created its output file in the studio folder.
        idleUntil(() -> studio.listFiles((d, n) -> n.endsWith("_compressed.mp4")).length > 0);
        File partial = studio.listFiles((d, n) -> n.endsWith("_compressed.mp4"))[0];
        // A second batch started meanwhile replaces the running one: it is stopped and its output goes too.
        progress = startJob(data);
        // Waits until the second job has created its own output as well.
        idleUntil(() -> studio.listFiles((d, n) -> n.endsWith("_compressed.mp4")).length > 0);
        progress.findViewById(R.id.background_cancel).performClick();
        // Real time lets the engine thread stop and delete its file, and the idle then runs what
        // it posted to the main thread.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(progress.isFinishing());
        assertFalse(service.isRunning());
        assertFalse(partial.getName(), partial.exists());
        assertEquals(0, studio.listFiles((d, n) -> n.endsWith("_compressed.mp4")).length);
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2120));
        // A cancelled job must leave no output, no notification and no result screen.
        assertNull("no result screen", shadowOf(app).getNextStartedActivity());
    }
}
