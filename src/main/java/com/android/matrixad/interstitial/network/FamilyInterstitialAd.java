/*
 * Adapts the AdFamilyInterstitial library to BaseInterstitialAd. load() detaches any previous
 * instance, creates a new one with auto-show turned off, attaches a listener that forwards all six
 * events, and starts loading. When the ad closes and auto-reload is on, only loadAd() is called,
 * so the same instance is loaded again rather than replaced. Display happens only through show(),
 * and only while the instance reports that it has loaded.
 */
package com.android.matrixad.interstitial.network;

import android.app.Activity;
import android.content.Context;

import com.android.library.adfamily.AdFamilyListener;
import com.android.library.adfamily.interstitial.AdFamilyInterstitial;
import com.android.matrixad.interstitial.BaseInterstitialAd;
import com.android.matrixad.model.AdType;
import com.android.matrixad.util.AdLog;

public class FamilyInterstitialAd extends BaseInterstitialAd {
    private AdFamilyInterstitial familyInterstitial;

    public FamilyInterstitialAd(Context context) {
        super(context);
    }

    /**
     * Skips the load when no instance exists yet.
     */
    private void loadAd() {
        if (familyInterstitial != null) {
            familyInterstitial.load();
        }
    }

    @Override
    public void load() {
        // A mismatched unit type is only logged and loading continues, unlike the other adapters,
        // which throw.
        if (adUnit.getType() != AdType.FAMILY) {
            AdLog.log("FamilyInterstitialAd need Family InterstitialAd unit!!!");
        }
        // Detaching the old instance's listener stops its late events from reaching this adapter's
        // listener.
        if (familyInterstitial != null) {
            familyInterstitial.setListener(null);
        }
        familyInterstitial = new AdFamilyInterstitial(context);
        // Auto-show is turned off so that display happens only when show() is called.
        familyInterstitial.setAutoShow(false);
        familyInterstitial.setListener(new AdFamilyListener() {
            @Override
            public void onAdOpened() {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
                // Reloads the existing instance through loadAd() instead of load(), so no new
                // instance or listener is created.
                if (autoReload) {
                    loadAd();
                }
            }

            @Override
            public void onAdFailedToLoad() {
                if (listener != null) {
                    listener.onAdFailedToLoad();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdImpression() {
                if (listener != null) {
                    listener.onAdImpression();
                }
            }
        });
        loadAd();
    }

    @Override
    public boolean isReady() {
        return familyInterstitial != null && familyInterstitial.isLoaded();
    }

    @Override
    public void destroy() {
        AdLog.log("FamilyInterstitialAd destroy()");
        listener = null;
        // The instance is kept with its listener removed, so isReady() may still return true after
        // destroy().
        if (familyInterstitial != null) {
            familyInterstitial.setListener(null);
        }
    }

    @Override
    public void show(Activity activity) {
        if (isReady()) {
            familyInterstitial.show();
        }
    }
}
