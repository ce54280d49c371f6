package com.pribelio.converttomp3;

import com.google.firebase.FirebaseApp;

/**
 * Robolectric runs this in place of ConvertApplication ("Test" + its name). Each test stands for a
 * new process, so the default FirebaseApp of an earlier test's application is dropped first.
 */
public class TestConvertApplication extends ConvertApplication {

    @Override
    public void onCreate() {
        FirebaseApp.clearInstancesForTest();
        super.onCreate();
    }
}
