// Stand-in for Meta Audience Network (com.facebook.ads): InterstitialAd. Showing reports displayed, impression and dismissed in order.
package com.facebook.ads;

import android.content.Context;

/**
 * Nothing is shown on screen here and the context is ignored; the SDK opens a full-screen ad and
 * reports dismissed only when the user closes it, and may report a click.
 */
public class InterstitialAd extends Placement {
    private InterstitialAdListener listener;
    private boolean shown;

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        shown = false;
        load(listener);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** An ad is good for one show. */
    public boolean isAdInvalidated() {
        return destroyed || shown;
    }

    public boolean show() {
        if (!loaded || isAdInvalidated()) {
            return false;
        }
        shown = true;
        handler.post(() -> {
            if (listener != null && !destroyed) {
                listener.onInterstitialDisplayed(this);
                listener.onLoggingImpression(this);
                listener.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;

        private InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
