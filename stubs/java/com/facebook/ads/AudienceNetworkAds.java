// Stand-in for Meta Audience Network (com.facebook.ads): the SDK start. There is no ad server here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = context != null;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
