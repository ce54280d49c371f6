/*
 * Helpers for the messaging code: reading a boolean from message text, checking for or opening
 * another app by package name, and making a notification builder that posts to one shared channel.
 */
package com.android.library.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public class FcmUtils {
    private static final String CHANNEL_ID = "fcm_messages";

    /**
     * True only for "true" in any letter case; null or any other text gives false.
     */
    public static boolean parseBoolean(String value) {
        return Boolean.parseBoolean(value);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details; the call throws NameNotFoundException
            // when the package is not installed, and that becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app when it is installed, otherwise its store page. */
    public static Intent getLaunchIntent(Context context, String packageName) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage gives null when the package is missing or has no launcher
        // activity, and then the store page opens instead.
        return launch != null ? launch
                : new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
    }

    public static Notification.Builder createNotificationBuilder(Context context) {
        // Channels exist only from Android O, so older devices get a builder with no channel; on
        // newer ones, repeating the create call for the same id is allowed, so each call makes
        // sure the channel exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return new Notification.Builder(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        return new Notification.Builder(context, CHANNEL_ID);
    }
}
