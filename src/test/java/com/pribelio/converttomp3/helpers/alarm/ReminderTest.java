package com.pribelio.converttomp3.helpers.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.activities.HomeActivity;
import com.pribelio.converttomp3.common.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void lastUsedDaysAgo(int days) {
        Preferences.getInstance().putLong("last_time_used", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days));
    }

    @Test
    public void videoModifiedTodayPostsFoundReminderThatOpensHome() {
        lastUsedDaysAgo(0);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, "/sdcard/DCIM/clip.mp4");
        row.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        new AlarmReceiver().onReceive(app, new Intent());
        assertEquals(1, shadowOf(notifications()).size());
        Notification found = shadowOf(notifications()).getNotification(2);
        View view = found.contentView.apply(app, new FrameLayout(app));
        assertTrue(((TextView) view.findViewById(R.id.title_custom)).getText().toString().contains(" 1 "));
        Intent click = shadowOf(found.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), click.getComponent().getClassName());
        assertEquals(1, click.getIntExtra("extraFoundVideo", 0));
    }

    @Test
    public void threeDaysUnusedPostsMissingReminderAndTodayPostsNothing() {
        lastUsedDaysAgo(0);
        new AlarmReceiver().onReceive(app, new Intent());
        assertEquals(0, shadowOf(notifications()).size());
        lastUsedDaysAgo(3);
        new AlarmReceiver().onReceive(app, new Intent());
        Intent click = shadowOf(shadowOf(notifications()).getNotification(1).contentIntent).getSavedIntent();
        assertEquals("missing", click.getAction());
    }

    @Test
    public void bootSchedulesTheDailyAlarm() {
        new OnBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
