package com.pribelio.converttomp3;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.pribelio.converttomp3.common.Preferences;

/**
 * Runs before any screen: every screen reads Preferences.getInstance(). The default FirebaseApp
 * comes from the google-services values, as firebase-common's FirebaseInitProvider would make it.
 */
public class ConvertApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        Preferences.init(this);
        com.android.matrixad.MatrixAdManager.init(this);
    }
}
