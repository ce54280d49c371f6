// Stand-in for Meta Audience Network (com.facebook.ads): the shared load of both ad kinds. A load fills after a main-looper post
// and fails for an empty placement id (or before AudienceNetworkAds.initialize).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class Placement implements Ad {
    protected final String placementId;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected boolean loaded;
    protected boolean destroyed;

    Placement(String placementId) {
        this.placementId = placementId;
    }

    void load(AdListener listener) {
        loaded = false;
        handler.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty() || !AudienceNetworkAds.isInitialized()) {
                listener.onError(this, new AdError(1001, "No fill for placement " + placementId));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
