// Stand-in for Google Mobile Ads (AdMob): a loaded native ad (texts only, no image assets).
package com.google.android.gms.ads.nativead;

import android.os.Bundle;

import com.google.android.gms.ads.AdListener;

public class NativeAd {
    private final String unitId;
    private final AdListener listener;

    public NativeAd(String unitId, AdListener listener) {
        this.unitId = unitId;
        this.listener = listener;
    }

    public String getHeadline() {
        return "AdMob ad " + unitId;
    }

    public String getBody() {
        return "Native ad served for unit " + unitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    /** A click on the ad's asset is reported to the loader's listener. */
    public void performClick(Bundle clickData) {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
