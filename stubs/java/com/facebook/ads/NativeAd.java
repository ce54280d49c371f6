// Stand-in for Meta Audience Network (com.facebook.ads): NativeAd (headline and body naming the placement, no image).
package com.facebook.ads;

import android.content.Context;

/**
 * The context is ignored and the listener's onMediaDownloaded is never called, whereas the SDK
 * calls it once the ad's media has downloaded.
 */
public class NativeAd extends Placement {
    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        load(config.listener);
    }

    public String getAdHeadline() {
        return "FAN ad " + placementId;
    }

    public String getAdBodyText() {
        return "Native ad served for placement " + placementId;
    }

    public static class NativeLoadAdConfig {
        private final NativeAdListener listener;

        private NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
