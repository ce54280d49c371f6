// Stand-in for the Mintegral (MBridge) SDK: InterstitialListener.
package com.mbridge.msdk.out;

/**
 * Callbacks for interstitial load, show, click and close outcomes.
 */
public interface InterstitialListener {
    void onInterstitialLoadSuccess(MBridgeIds ids);

    void onInterstitialLoadFail(MBridgeIds ids, String errorMsg);

    void onInterstitialClosed(MBridgeIds ids);

    void onInterstitialAdClick(MBridgeIds ids);

    void onInterstitialShowSuccess(MBridgeIds ids);

    void onInterstitialShowFail(MBridgeIds ids, String errorMsg);

    void onInterstitialVideoShowFailed(MBridgeIds ids, String errorMsg);

    void onInterstitialVideoShowSuccess(MBridgeIds ids);
}
