package com.pribelio.converttomp3.helpers.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.pribelio.converttomp3.common.Preferences;

public class AlarmScheduler {

    // Fires AlarmReceiver roughly once a day
    public static void scheduleDailyAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = AlarmReceiver.createPendingIntent(context);
        // Cancelling first means repeated calls leave a single alarm rather than several.
        alarmManager.cancel(pendingIntent);
        long now = SystemClock.elapsedRealtime();
        // The first fire is one day away and it then repeats about daily.
        // Inexact timing lets the system batch it.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, now + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Sets the start point for the every-third-day check in AlarmReceiver.
     */
    public static void recordLastUsed() {
        Preferences.getInstance().putLong("last_time_used", System.currentTimeMillis());
    }
}
