/*
 * Receives FCM messages and tokens for the app. Each data payload is copied into a Bundle and
 * handed to FCMJobService as a scheduled job, and each new token is stored in Firebase Realtime
 * Database under a path the subclass supplies. Activities can call forwardLaunchIntent so that
 * extras arriving in a launch intent take the same job path. Subclasses only have to supply
 * getRegistrationPath.
 */
package com.android.library.fcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public abstract class FcmMessagingService extends FirebaseMessagingService {

    /**
     * Any non-empty extras are forwarded, so every launch carrying extras schedules a job.
     */
    public static void forwardLaunchIntent(Activity activity) {
        Intent intent = activity.getIntent();

        if(intent != null && intent.getExtras() != null) {
            Context applicationContext = activity.getApplicationContext();
            dispatchToJobService(applicationContext, intent.getExtras());
        }
    }

    /**
     * Each call builds a new dispatcher and schedules a job tagged FCMService; mustSchedule throws
     * rather than returning a result code when scheduling fails.
     */
    private static void dispatchToJobService(Context context, Bundle bundle) {
        FirebaseJobDispatcher jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job.Builder job = jobDispatcher.newJobBuilder()
                .setService(FCMJobService.class)
                .setTag("FCMService")
                .setExtras(bundle);
        jobDispatcher.mustSchedule(job.build());
    }

    /**
     * FCM data values are all strings, so each entry maps one-to-one onto a string extra that
     * FCMJobService.readPayload reads back by key.
     */
    private void dispatchDataPayload(Map<String, String> data) {
        Bundle bundle = new Bundle();
        for (String key : data.keySet()) {
            bundle.putString(key, data.get(key));
        }
        dispatchToJobService(this, bundle);
    }

    /**
     * Database child under which each user record is written, keyed by the user's androidID.
     */
    public abstract String getRegistrationPath();

    private void registerTokenWithServer(String token) {
        FCMUser user = new FCMUser(getApplicationContext(), token);
        // For an inactive user nothing is written, so the new token is not stored.
        if(user.isActiveUser()) {
            FirebaseDatabase.getInstance().getReference().child(getRegistrationPath())
                    .child(user.androidID)
                    .setValue(user)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d("FCMService", "Registration To Server Complete");
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.d("FCMService", "Registration To Server onFailure ");
                            e.printStackTrace();
                        }
                    });
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FCMService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("FCMService", "Message data payload: " + remoteMessage.getData());
            dispatchDataPayload(remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Notification payloads are only logged; no job is scheduled for them.
            Log.d("FCMService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }


    @Override
    public void onNewToken(String token) {
        Log.d("FCMService", "Refreshed token");
        registerTokenWithServer(token);
    }


}
