package com.pribelio.converttomp3.ads;

import android.content.Context;

import com.android.matrixad.MatrixAdManager;

/**
 * Called once the home screen is up: starts the ad networks of the ad library.
 */
public class AdsHelper {
    public static void init(Context context) {
        if (MatrixAdManager.instance == null) {
            MatrixAdManager.init(context.getApplicationContext());
        }
    }
}
