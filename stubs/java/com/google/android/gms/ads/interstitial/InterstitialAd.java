// Stand-in for Google Mobile Ads (AdMob): InterstitialAd. A load fills after a main-looper post and fails for an
// empty unit id; showing reports the ad shown, then dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Context and request are ignored and nothing is displayed; show reports dismissed right after
 * shown, while the SDK opens a full-screen ad and reports dismissed when the user closes it.
 */
public class InterstitialAd {
    private final String unitId;
    private FullScreenContentCallback callback;
    private boolean shown;

    private InterstitialAd(String unitId) {
        this.unitId = unitId;
    }

    public static void load(Context context, String unitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId == null || unitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
            } else {
                loadCallback.onAdLoaded(new InterstitialAd(unitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (activity == null || activity.isFinishing() || shown) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "Interstitial " + unitId + " can't be shown"));
                return;
            }
            shown = true;
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
