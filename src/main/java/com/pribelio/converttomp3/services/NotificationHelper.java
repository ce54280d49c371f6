/*
 * Posts the background-conversion notifications, all under id 2120, so the progress, result and
 * cancel calls replace or remove one and the same notification. The constructor sets up the
 * channel and its group on Android O and later. The builder field keeps the last notification
 * built, so updateProgress can change its text and bar in place.
 */
package com.pribelio.converttomp3.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pribelio.converttomp3.activities.BackgroundActivity;
import com.pribelio.converttomp3.activities.ResultActivity;
import com.pribelio.converttomp3.model.ConvertSettings;

import java.util.ArrayList;

public class NotificationHelper {
    private NotificationManager manager;
    private Context context;
    private NotificationCompat.Builder builder;

    public NotificationHelper(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.createChannels();
    }

    private void createChannels() {
        // Channels exist only from Android O; on older versions NotificationCompat ignores the
        // channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = this.context.getString(2131755051);
            String description = this.context.getString(2131755052);
            NotificationChannel channel = new NotificationChannel("background_noti_channel", name, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(description);
            NotificationChannelGroup group = new NotificationChannelGroup("background_noti_channel_group", this.context.getString(2131755050));
            channel.setGroup("background_noti_channel_group");
            // Creating an existing group or channel again keeps the user's settings, so this can
            // run on each construction. Failures are printed and otherwise ignored.
            try {
                this.manager.createNotificationChannelGroup(group);
                this.manager.createNotificationChannel(channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Static so that callers without a helper instance can clear the shared notification id.
     */
    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(2120);
    }

    void showResultNotification(ArrayList<ConvertSettings> results) {
        // A shallow copy, so later changes to the service's list don't reach the list handed to
        // ResultActivity.getResultIntent.
        ArrayList resultList = new ArrayList(results);
        Intent resultIntent = ResultActivity.getResultIntent(this.context, resultList);
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        this.builder = new NotificationCompat.Builder(this.context, "background_noti_channel");
        // Auto-cancel and not ongoing, so the notification can be swiped away and disappears when
        // tapped.
        this.builder.setContentTitle(this.context.getString(2131755055)).setContentText(this.context.getString(2131755053)).setSmallIcon(2131165505).setAutoCancel(true).setOngoing(false).setGroup("background_noti_channel_group").setContentIntent(contentIntent);
        this.manager.notify(2120, this.builder.build());
    }

    void showProgressNotification() {
        Intent activityIntent = new Intent(this.context, BackgroundActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent stopIntent = BackgroundService.createStopIntent(this.context);
        // The stop action sends the stop intent to BackgroundService, which acts on it only while
        // a batch runs.
        PendingIntent stopPendingIntent = PendingIntent.getService(this.context, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE);
        this.builder = new NotificationCompat.Builder(this.context, "background_noti_channel");
        // Ongoing, so the user can't dismiss it while the batch runs.
        this.builder.setContentTitle(this.context.getString(2131755054)).setContentText("0%").setContentIntent(contentIntent).setOngoing(true).setSmallIcon(2131165505).setPriority(Notification.PRIORITY_LOW).setGroup("background_noti_channel_group").addAction(2131165504, this.context.getString(2131755059), stopPendingIntent);
        // Starts indeterminate; the first later updateProgress call switches the bar to
        // determinate.
        this.builder.setProgress(100, 0, true);
        this.manager.notify(2120, this.builder.build());
    }

    void updateProgress(int progress) {
        // Without a builder, the initial progress notification is posted instead, so this call's
        // percentage isn't shown.
        if (this.builder == null)
            this.showProgressNotification();
        else {
            this.builder.setContentText(progress + "%").setProgress(100, progress, false);
            this.manager.notify(2120, this.builder.build());
        }

    }
}
