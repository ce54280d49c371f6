/*
 * Turns an incoming intent into one heads-up notification built from a custom RemoteViews layout.
 * handleAction reads the intent's action, makes sure the channel and the shared
 * NotificationManager exist, then hands off to one show method per action. Each show method picks
 * its texts, icon, button background and a fixed notification id, and passes the same intent
 * through buildRemoteViews and buildPendingIntent into showNotification. Because each action has
 * its own fixed id, a repeated action replaces its earlier notification instead of adding another.
 */
package com.pribelio.converttomp3.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.pribelio.converttomp3.R;

public class ReminderNotifier {
    /**
     * The single channel for every notification this class posts; createChannel registers it and
     * showNotification targets it.
     */
    private final static String CHANNEL_ID = "a";
    /**
     * Set in createChannel, which handleAction calls before any show method, so showNotification
     * finds it set on that path.
     */
    private static NotificationManager notificationManager;

    /**
     * Fills the custom layout. A badgeCount of 0 hides the badge view; any other value shows it
     * with the count as its text.
     */
    private static RemoteViews buildRemoteViews(Context context, Intent intent, String title, String description, String buttonText, int iconRes, int buttonBackgroundRes, int badgeCount) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        remoteViews.setImageViewResource(R.id.image_icon_custom, iconRes);
        remoteViews.setTextViewText(R.id.title_custom, title);
        remoteViews.setTextViewText(R.id.des_custom, description);
        remoteViews.setTextViewText(R.id.button_custom, buttonText);
        remoteViews.setInt(R.id.button_custom, "setBackgroundResource", buttonBackgroundRes);
        if (badgeCount == 0) {
            remoteViews.setViewVisibility(R.id.again, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.again, View.VISIBLE);
            remoteViews.setTextViewText(R.id.again, String.valueOf(badgeCount));
        }
        // Only the button carries this click target; a tap elsewhere on the notification uses the
        // content intent set in showNotification.
        remoteViews.setOnClickPendingIntent(R.id.button_custom, buildPendingIntent(context, intent));
        return remoteViews;
    }

    private static PendingIntent buildPendingIntent(Context context, Intent intent) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The stack holds just this one intent, so a tap opens its target with no parent
        // activities added.
        stackBuilder.addNextIntent(intent);
        // Request code 0 is shared by every call, so with FLAG_UPDATE_CURRENT a matching pending
        // intent that already exists takes over this intent's extras; FLAG_IMMUTABLE stops the
        // system from filling it in, and newer Android versions require a mutability flag.
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void createChannel(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelName = context.getString(2131755045);
        // Channels exist only from Android 8.0. On older versions the channel id is ignored and
        // the builder's priority and sound settings apply instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH));
        }
    }

    // Shows the notification that matches the intent's action.
    public static void handleAction(Context context, Intent intent) {
        // An intent with no action posts nothing and does not even create the channel.
        if (intent.getAction() != null) {
            createChannel(context);
            String action = intent.getAction();
            switch (action) {
                case "compress":
                    showCompress(context, intent);
                    break;
                case "trim":
                    showTrim(context, intent);
                    break;
                case "video2audio":
                    showVideoToAudio(context, intent);
                    break;
                case "found":
                    showFound(context, intent);
                    break;
                case "videoEditor":
                    showVideoEditor(context, intent);
                    break;
                case "missing":
                    showMissing(context, intent);
                    break;
                case "video2mp4":
                    showVideoToMp4(context, intent);
                    break;
                // Unknown actions post nothing, though the channel has already been created by
                // then.
                default:
                    break;
            }
        }
    }

    private static void showCompress(Context context, Intent intent) {
        String title = context.getString(2131755163);
        String description = context.getString(2131755232);
        String buttonText = context.getString(2131755233);
        int iconRes = 2131165512;
        int backgroundRes = 2131165508;
        buildRemoteViews(context, intent, title, description, buttonText, iconRes, backgroundRes, 0);
        // Id 4 belongs to this action alone, so a new compress reminder replaces the one already
        // shown.
        showNotification(context, buildRemoteViews(context, intent, title, description, buttonText, iconRes, backgroundRes, 0), buildPendingIntent(context, intent), 4);
    }

    private static void showVideoEditor(Context context, Intent intent) {
        showNotification(context, buildRemoteViews(context, intent, context.getString(2131755243), context.getString(2131755239), context.getString(2131755233), 2131165511, 2131165507, 0), buildPendingIntent(context, intent), 7);
    }

    private static void showFound(Context context, Intent intent) {
        // A missing extra gives 0, which hides the badge in buildRemoteViews while the title still
        // shows 0; a value of 3 puts 3 in both the title and the badge.
        int foundCount = intent.getIntExtra("extraFoundVideo", 0);
        showNotification(context, buildRemoteViews(context, intent, context.getString(2131755245) + " " + foundCount + " " + context.getString(2131755244), context.getString(2131755235), context.getString(2131755234), 2131165513, 2131165506, foundCount), buildPendingIntent(context, intent), 2);
    }

    private static void showMissing(Context context, Intent intent) {
        showNotification(context, buildRemoteViews(context, intent, context.getString(2131755237), context.getString(2131755236), context.getString(2131755238), 2131165514, 2131165509, 0), buildPendingIntent(context, intent), 1);
    }

    private static void showTrim(Context context, Intent intent) {
        showNotification(context, buildRemoteViews(context, intent, context.getString(2131755169), context.getString(2131755240), context.getString(2131755233), 2131165512, 2131165508, 0), buildPendingIntent(context, intent), 3);
    }

    private static void showNotification(Context context, RemoteViews remoteViews, PendingIntent pendingIntent, int notificationId) {
        // Auto-cancel removes the notification once it is tapped. PRIORITY_MAX and the default
        // sound matter on versions without channels, where the channel's high importance does not
        // apply.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(2131623936).setAutoCancel(true).setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setDefaults(NotificationCompat.DEFAULT_SOUND).setPriority(NotificationCompat.PRIORITY_MAX).setContent(remoteViews).setContentIntent(pendingIntent);
        if (notificationManager != null) {
            notificationManager.notify(notificationId, builder.build());
        }
    }

    private static void showVideoToAudio(Context context, Intent intent) {
        showNotification(context, buildRemoteViews(context, intent, context.getString(2131755170), context.getString(2131755241), context.getString(2131755233), 2131165512, 2131165508, 0), buildPendingIntent(context, intent), 5);
    }

    private static void showVideoToMp4(Context context, Intent intent) {
        showNotification(context, buildRemoteViews(context, intent, context.getString(2131755171), context.getString(2131755242), context.getString(2131755233), 2131165512, 2131165508, 0), buildPendingIntent(context, intent), 6);
    }
}
