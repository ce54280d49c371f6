// Stand-in for the AdFamily SDK (the publisher family's own cross-promotion ads): the load and show shared by the interstitial and the rewarded ad.
// A load fills after a main-looper post and fails before AdFamilySdk.initialize; a show reports
// opened, impression and closed in order.
package com.android.library.adfamily;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected AdFamilyListener listener;
    private boolean loaded;

    public void load() {
        loaded = false;
        handler.post(() -> {
            loaded = AdFamilySdk.getContext() != null;
            if (listener != null) {
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad();
                }
            }
            if (loaded) {
                onLoaded();
            }
        });
    }

    protected void onLoaded() {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdImpression();
                listener.onAdClosed();
            }
        });
    }
}
