package com.pribelio.converttomp3;

import android.app.Application;

import com.pribelio.converttomp3.common.Preferences;

/**
 * Runs before any screen: every screen reads Preferences.getInstance().
 */
public class ConvertApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Preferences.init(this);
        com.android.matrixad.MatrixAdManager.init(this);
    }
}
