// Stand-in for the AdFamily SDK (the publisher family's own cross-promotion ads): the SDK start. It keeps the application context; nothing loads before it.
package com.android.library.adfamily;

import android.content.Context;

public class AdFamilySdk {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Null until initialize ran. */
    public static Context getContext() {
        return appContext;
    }
}
