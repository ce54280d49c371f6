/*
 * Passes Firebase Cloud Messaging messages and token refreshes unchanged to the
 * FcmMessagingService base, and supplies that base with a fixed registration path.
 */
package com.pribelio.converttomp3.services;

import com.android.library.fcm.FcmMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFCMService extends FcmMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public String getRegistrationPath() {
        return "video_convert";
    }
}
