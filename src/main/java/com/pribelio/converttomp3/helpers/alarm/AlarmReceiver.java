/*
 * Runs each time the alarm that AlarmScheduler registers fires, and may post up to two reminders
 * through ReminderNotifier. One is sent when the stored last-use time is a positive multiple of
 * three whole days old. The other counts MediaStoreHelper's modified times that fall on today's
 * date. Both checks run on every broadcast, the unused check first. Each reminder is a
 * HomeActivity intent whose action tells the notifier which kind it is.
 */
package com.pribelio.converttomp3.helpers.alarm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pribelio.converttomp3.activities.HomeActivity;
import com.pribelio.converttomp3.common.Preferences;
import com.pribelio.converttomp3.common.ReminderNotifier;
import com.pribelio.converttomp3.media2.FormatUtils;
import com.pribelio.converttomp3.media2.MediaStoreHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AlarmReceiver extends BroadcastReceiver {

    // Reminds the user every third day since the app was last used
    private void notifyIfUnused(Context context) {
        long lastUsed = Preferences.getInstance().getLong("last_time_used", 0L);
        long daysUnused = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - lastUsed);
        // Days are truncated, so 71 hours gives 2 and no reminder, while 72 to 95 hours give 3 and
        // one. With no stored time, the default 0 makes this the number of days since the epoch.
        if (daysUnused > 0L && daysUnused % 3L == 0L) {
            this.showMissingVideos(context);
        }
    }

    private void notifyFoundVideos(Context context) {
        List<Long> modifiedTimes = MediaStoreHelper.listModifiedTimes(context);
        ArrayList<Long> todayTimes = new ArrayList<>();
        long now = System.currentTimeMillis();
        String today = FormatUtils.formatDate(now);
        if (modifiedTimes != null && modifiedTimes.size() > 0) {
            Iterator<Long> iterator = modifiedTimes.iterator();

            while (iterator.hasNext()) {
                Long modifiedTime = iterator.next();
                // the stored times are in seconds
                long modifiedMillis = modifiedTime * 1000L;
                // A time counts only when FormatUtils.formatDate gives the same string for it as
                // for now; a null or empty list leaves the count at zero.
                if (FormatUtils.formatDate(modifiedMillis).equals(today)) {
                    todayTimes.add(modifiedTime);
                }
            }
        }

        if (todayTimes.size() > 0) {
            this.showFoundVideos(context, todayTimes.size());
        }
    }

    public static PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AlarmReceiver.class);
        // Request code 1 and the explicit component make every call match the same PendingIntent,
        // which is what lets AlarmScheduler cancel the previous alarm before setting a new one.
        return PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void showFoundVideos(Context context, int count) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction("found");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extraFoundVideo", count);
        ReminderNotifier.handleAction(context, intent);
    }

    private void showMissingVideos(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction("missing");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ReminderNotifier.handleAction(context, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.notifyIfUnused(context);
        this.notifyFoundVideos(context);
    }
}
