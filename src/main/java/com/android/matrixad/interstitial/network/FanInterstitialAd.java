/*
 * Adapts the Meta Audience Network interstitial to BaseInterstitialAd. load() destroys any
 * previous InterstitialAd, creates one for the unit id, and loadAd() passes a new listener through
 * the load config. Listener events are mapped to the shared listener: dismissal becomes
 * onAdClosed, any error becomes onAdFailedToLoad, and the logged impression becomes
 * onAdImpression. A dismissal with auto-reload on calls load(), which replaces the ad object.
 * show() displays the ad only when it has loaded and is not invalidated.
 */
package com.android.matrixad.interstitial.network;

import android.app.Activity;
import android.content.Context;

import com.android.matrixad.interstitial.BaseInterstitialAd;
import com.android.matrixad.model.AdType;
import com.android.matrixad.util.AdLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FanInterstitialAd extends BaseInterstitialAd {
    private InterstitialAd interstitialAd;

    public FanInterstitialAd(Context context) {
        super(context);
    }

    private void loadAd() {
        // Returns without loading when load() has not yet created the ad object.
        if (interstitialAd == null) return;
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (listener != null) {
                    listener.onAdClosed();
                }
                if (autoReload) {
                    // Calls the full load(), which destroys the dismissed ad object and creates a
                    // fresh one.
                    load();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Every error, including one raised while showing, is reported as a load failure.
                if (listener != null) {
                    listener.onAdFailedToLoad();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (listener != null) {
                    listener.onAdImpression();
                }
            }
        };
        // The listener is passed through the load config, so each call to loadAd() gets its own
        // listener.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    @Override
    public void load() {
        if (adUnit.getType() != AdType.FAN) {
            throw new IllegalArgumentException("FANInterstitialAd need FAN InterstitialAd unit!!!");
        }
        if (interstitialAd != null) {
            // The previous ad object is destroyed before it is replaced.
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(context, adUnit.getUnitId());
        loadAd();
    }

    @Override
    public boolean isReady() {
        // An ad that has loaded but is invalidated counts as not ready, so show() does nothing.
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    @Override
    public void destroy() {
        AdLog.log("FANInterstitialAd destroy()");
        listener = null;
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void show(Activity activity) {
        if (isReady()) {
            interstitialAd.show();
        }
    }
}
