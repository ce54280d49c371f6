// Stand-in for the Mintegral (MBridge) SDK: NativeListener.NativeAdListener.
package com.mbridge.msdk.out;

import java.util.List;

/**
 * Callbacks MBNativeHandler fires on native loads and clicks.
 */
public class NativeListener {
    public interface NativeAdListener {
        void onAdLoadError(String errorMessage);

        void onAdLoaded(List<Campaign> campaigns, int templateType);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);

        void onLoggingImpression(int adSourceType);

        void onImpression(int adSourceType, String unitId);
    }
}
