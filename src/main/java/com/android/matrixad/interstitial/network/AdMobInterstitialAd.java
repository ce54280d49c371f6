/*
 * Adapts a Google Mobile Ads interstitial to BaseInterstitialAd. load() requests an ad for the
 * unit id, and the load callback stores the ad and reports success or failure to the listener.
 * show() attaches a full-screen callback before displaying the ad. That callback clears the stored
 * ad once the ad is shown, reports dismissal or show failure as onAdClosed, and reloads after
 * dismissal when auto-reload is on. Calling show() with no loaded ad also reports onAdClosed and
 * may reload.
 */
package com.android.matrixad.interstitial.network;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.matrixad.interstitial.BaseInterstitialAd;
import com.android.matrixad.model.AdType;
import com.android.matrixad.util.AdLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdMobInterstitialAd extends BaseInterstitialAd {
    /**
     * Holds the loaded ad. It is null while loading, after a failure, once shown and
     * after destroy().
     */
    private InterstitialAd interstitialAd;

    public AdMobInterstitialAd(Context context) {
        super(context);
    }

    @Override
    public void load() {
        // A unit of any other type throws, so the manager's factory must pair this adapter with
        // AD_MOB units.
        if (adUnit.getType() != AdType.AD_MOB) {
            throw new IllegalArgumentException("AdMobInterstitialAd need AdMob InterstitialAd unit!!!");
        }
        // Cleared first so that isReady() stays false while the request is in flight.
        interstitialAd = null;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, adUnit.getUnitId(), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                interstitialAd = null;
                AdLog.log("AdMobInterstitialAd error = " + error.getMessage());
                if (listener != null) {
                    listener.onAdFailedToLoad();
                }
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null;
    }

    @Override
    public void destroy() {
        AdLog.log("AdMobInterstitialAd destroy()");
        // After destroy(), callbacks that are still pending reach no listener.
        listener = null;
        interstitialAd = null;
    }

    @Override
    public void show(Activity activity) {
        if (isReady()) {
            // A new callback is attached on every show(), so its listener and autoReload checks
            // use the values current at display time.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                    if (autoReload) {
                        load();
                    }
                }

                // A show failure is reported as onAdClosed without a reload. The stored ad is not
                // cleared here, because only onAdShowedFullScreenContent clears it.
                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared once shown so the same ad cannot be shown twice and isReady()
                    // turns false; the show is reported as the impression.
                    interstitialAd = null;
                    if (listener != null) {
                        listener.onAdImpression();
                    }
                }
            });
            interstitialAd.show(activity);
        } else {
            if (listener != null) {
                listener.onAdClosed();
            }
            if (autoReload) {
                load();
            }
        }
    }
}
