package com.android.matrixad;

/**
 * Callbacks of the ad library. Every method does nothing by default; callers override what they
 * need.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdImpression() {
    }

    public void onAdOpened() {
    }

    public void onAdShown() {
    }

    public void onAdHidden() {
    }
}
