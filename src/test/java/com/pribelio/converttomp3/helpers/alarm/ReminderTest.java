/*
 * Robolectric tests of the daily reminder. AlarmReceiver is fired directly after a chosen last-use
 * time is stored, and the posted notifications are read back from the shadow NotificationManager.
 * Another test checks that the app start and repeated boots leave one daily alarm aimed at the
 * receiver. The test MediaProvider is registered before each test so the receiver's video query
 * has tables to read.
 */
package com.pribelio.converttomp3.helpers.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.pribelio.converttomp3.AppLauncher;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.TestMedia;
import com.pribelio.converttomp3.activities.HomeActivity;
import com.pribelio.converttomp3.common.Preferences;
import com.pribelio.converttomp3.media2.MediaStoreHelper;
import com.pribelio.converttomp3.services.BackgroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /**
     * Stores last_time_used as now minus the given days, then fires the receiver as the alarm
     * would. For example, 3 stores a time 259,200,000 ms in the past.
     */
    private void wakeUp(long daysSinceLastUse) {
        Preferences.getInstance().putLong("last_time_used",
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysSinceLastUse));
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
    }

    /**
     * Applies the notification's custom RemoteViews to a throwaway parent and reads the
     * title_custom text, because the tests check the title shown in that custom layout.
     */
    private String title(Notification notification) {
        FrameLayout parent = new FrameLayout(app);
        return ((TextView) notification.contentView.apply(app, parent).findViewById(R.id.title_custom)).getText().toString();
    }

    @Test
    public void todaysVideoGivesTheFoundReminderThatOpensHome() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Camera");
        folder.mkdirs();
        // Registers a video just created in a Camera folder under external storage, so the
        // receiver counts it as one found today.
        MediaStoreHelper.addVideoFile(app, TestMedia.video(new File(folder, "today.mp4")).getPath());
        wakeUp(0);

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Found 1 new videos today", title(posted.get(0)));
        Intent[] opened = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        // When a PendingIntent holds several intents, the last one is the activity that ends up on
        // top, so that is the one checked.
        Intent home = opened[opened.length - 1];
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("found", home.getAction());
        assertEquals(1, home.getIntExtra("extraFoundVideo", 0));
    }

    @Test
    public void everyThirdUnusedDayGivesTheMissingReminderAndTodayGivesNone() {
        // Day 0 and day 4 both post nothing, and only day 3 posts the reminder, which the test
        // name ties to every third unused day.
        wakeUp(0);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        wakeUp(4);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        wakeUp(3);
        // The reminder is read back by notification id 1.
        assertEquals("We miss you!", title(shadowOf(manager).getNotification(1)));
    }

    /**
     * Fails unless exactly one alarm is scheduled, it repeats every AlarmManager.INTERVAL_DAY, and
     * its PendingIntent targets AlarmReceiver.
     */
    private void assertOneDailyAlarmForTheReceiver() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
    }

    @Test
    public void theStartAndEachBootScheduleOneDailyAlarmForTheReceiver() {
        // Starts the app through AppLauncher with the binder of a freshly created
        // BackgroundService.
        AppLauncher.launch(Robolectric.buildService(BackgroundService.class).create().get().onBind(null));
        assertOneDailyAlarmForTheReceiver();
        // Two boots in a row must still leave one alarm, so a reschedule has to replace the
        // existing alarm rather than add another.
        new OnBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new OnBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertOneDailyAlarmForTheReceiver();
    }
}
