package com.pribelio.converttomp3.ads;

import android.app.Activity;

/**
 * Called by Home once it is up: loads the interstitial that the jobs show before they start.
 */
public class AdsHelper {
    public static void init(Activity activity) {
        AdManager.getInstance().load(activity);
    }
}
