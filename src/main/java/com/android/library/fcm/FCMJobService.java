/*
 * Turns an ad push payload, carried as job extras, into either a custom notification or an
 * activity started at once. onStartJob copies the extras into instance fields through readPayload,
 * and every later method reads those fields, so they must be filled before any builder runs.
 * handleAdAction picks the branch. The notification path downloads the image asynchronously and
 * keeps the job open until showNotification calls jobFinished. The direct-open path starts the
 * activity and lets onStartJob return false, which reports the job as already done.
 */
package com.android.library.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.util.Random;

public class FCMJobService extends JobService {
    /**
     * Kept so showNotification, which runs only after the asynchronous image load, can report
     * completion for the job that started it.
     */
    private JobParameters jobParameters;

    /**
     * Parsed from string extras by FcmUtils.parseBoolean; forceShow lets a package ad through even
     * when that package is already installed.
     */
    boolean forceShow;
    boolean showNotification;
    boolean openWebView;
    private String title;
    private String body;
    private String imageUrl;
    private String callToAction;
    private String adsUrl;
    private String adsPackage;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d("FCMJobService", "Performing long running task in scheduled job in MainLooper = " + (Looper.myLooper() == Looper.getMainLooper()));
        this.jobParameters = jobParameters;
        Bundle data = jobParameters.getExtras();
        // With no extras there is nothing to show, so the job reports itself done at once.
        if(data != null) {
            readPayload(data);
            // True only when the notification path started, meaning jobFinished will be called
            // later from showNotification.
            return handleAdAction();
        }
        return false;
    }



    /**
     * Every value is read as a string, so a missing key leaves its field null; the three flags go
     * through FcmUtils.parseBoolean instead.
     */
    private void readPayload(Bundle data) {
        title = data.getString("title");
        body = data.getString("body");
        imageUrl = data.getString("url_image");
        callToAction = data.getString("call_to_action");
        adsUrl = data.getString("url_ads");
        adsPackage = data.getString("package_ads");
        forceShow = FcmUtils.parseBoolean(data.getString("force_show"));
        showNotification = FcmUtils.parseBoolean(data.getString("show_notification"));
        openWebView = FcmUtils.parseBoolean(data.getString("open_web_view"));
    }

    private boolean handleAdAction() {
        // An ad is shown for a URL, or for a package that is not installed yet (unless forced)
        boolean isValidAd = !TextUtils.isEmpty(adsUrl) || (
                !TextUtils.isEmpty(adsPackage) && (!FcmUtils.isAppInstalled(this, adsPackage) || forceShow));

        // Example: adsUrl empty, adsPackage set and already installed, forceShow false gives
        // isValidAd false, so nothing is shown and the job ends.
        if(isValidAd) {
            // The notification wins when both showNotification and openWebView are set; with
            // neither set a valid ad still shows nothing.
            if(showNotification) {
                loadImageAndNotify();
                return true;
            } else if(openWebView) {
                openAdLink();
            }
        }
        // The direct-open path also lands here, since startActivity returns at once and no work is
        // left pending for the job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.d("FCMJobService", "onStopJob");
        // Returning false tells the dispatcher not to retry the job after it is stopped.
        return false;
    }


    public RemoteViews buildRemoteViews(Bitmap bitmap) {
        RemoteViews rv = new RemoteViews(getPackageName(), R$layout.notificationLayout);
        rv.setTextViewText(R$id.titleId, title);
        rv.setTextViewText(R$id.bodyId, body);
        if (bitmap != null)
            rv.setImageViewBitmap(R$id.imageId, bitmap);
        // Without call-to-action text the view keeps whatever text the layout gives it.
        if(!TextUtils.isEmpty(callToAction)) {
            rv.setTextViewText(R$id.callToActionId, callToAction);
        }
        return rv;
    }

    /**
     * Package takes precedence over URL here, the reverse of openAdLink; returns null when neither
     * is set, leaving the notification with no tap action.
     */
    public PendingIntent buildContentIntent() {
        Intent resultIntent = null;
        if(!TextUtils.isEmpty(adsPackage)) {
            resultIntent = FcmUtils.getLaunchIntent(this, adsPackage);
        } else if(!TextUtils.isEmpty(adsUrl)) {
            resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adsUrl));
        }

        if (resultIntent != null) {
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ONE_SHOT lets the intent fire only once, and FLAG_IMMUTABLE stops the receiving
            // side from changing its contents.
            return PendingIntent.getActivity(getApplicationContext(),
                    0, resultIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        }

        return null;


    }

    /**
     * URL first, then the package's launch intent; handleAdAction only calls this after checking
     * that at least one of the two is non-empty.
     */
    public void openAdLink() {
        Intent intent;
        if (!TextUtils.isEmpty(adsUrl)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adsUrl));
        } else {
            intent = FcmUtils.getLaunchIntent(this, adsPackage);
        }
        // A service has no task of its own, so starting an activity from it needs NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void loadImageAndNotify() {
        // The callback runs after the download finishes; buildRemoteViews accepts a null bitmap
        // and then leaves the image view as the layout defines it.
        new ImageDownloadTask(this, new ImageDownloadTask.ImageLoadCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                showNotification(bitmap);
            }
        }).execute(imageUrl);
    }

    public void showNotification(Bitmap bitmap) {
        Notification.Builder builder = FcmUtils.createNotificationBuilder(this)
                .setSmallIcon(R$drawable.notificationIcon)
                .setContent(buildRemoteViews(bitmap))
                .setAutoCancel(true)
                .setContentIntent(buildContentIntent());
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A random id from 0 to 199 keeps most notifications from replacing each other; when two
        // ids collide the later one replaces the earlier.
        notificationManager.notify(new Random().nextInt(200), builder.build());
        // Ends the job kept open by onStartJob; false means it is not rescheduled.
        jobFinished(jobParameters, false);
    }

}
