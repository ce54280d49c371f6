package com.pribelio.converttomp3.services;

import com.android.library.fcm.BaseMessagingService;
import com.google.firebase.messaging.u;

/**
 * Message and token handling stay with the base class. Only the registration path is specific
 * here.
 */
public class MyFCMService extends BaseMessagingService {

    @Override
    public void onMessageReceived(u message) {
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
