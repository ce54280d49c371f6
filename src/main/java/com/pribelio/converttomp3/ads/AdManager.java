package com.pribelio.converttomp3.ads;

import android.app.Activity;

import com.android.matrixad.AdListener;
import com.android.matrixad.interstitial.InterstitialAdManager;
import com.android.matrixad.utils.AdUnitUtils;
import com.pribelio.converttomp3.common.RemoteAdConfig;

/**
 * The interstitial shown before each job (units from RemoteAdConfig.interstitialAdUnit). The ad
 * is loaded ahead (AdsHelper.init) and reloads itself after each show.
 */
public class AdManager {
    private static AdManager instance;
    private InterstitialAdManager interstitial;
    private AdCallback pending;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Starts loading the interstitial unless one is loading or loaded already.
     */
    public void load(Activity activity) {
        if (interstitial != null) {
            return;
        }
        interstitial = new InterstitialAdManager(activity.getApplicationContext());
        interstitial.setAdUnits(AdUnitUtils.parseAdUnits(RemoteAdConfig.getString(RemoteAdConfig.interstitialAdUnit)));
        interstitial.setAutoReload(true);
        interstitial.setListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdFailedToLoad() {
                // Every unit failed: the next show starts a fresh load.
                interstitial = null;
                finish();
            }
        });
        interstitial.loadAds();
    }

    /**
     * Shows the loaded interstitial and calls onFinished once it closes; with nothing loaded,
     * onFinished runs at once and a load starts for the next job.
     */
    public void showAd(Activity activity, AdCallback callback) {
        if (interstitial != null && interstitial.isAdReady()) {
            pending = callback;
            interstitial.showAd(activity);
        } else {
            load(activity);
            callback.onFinished();
        }
    }

    private void finish() {
        AdCallback callback = pending;
        pending = null;
        if (callback != null) {
            callback.onFinished();
        }
    }

    public interface AdCallback {
        void onFinished();
    }
}
