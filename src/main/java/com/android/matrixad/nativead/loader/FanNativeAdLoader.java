/*
 * Loads a native ad through the com.facebook.ads SDK and keeps the most recently loaded ad in
 * loadedAd, so it can be released when it is replaced or the loader is destroyed. On success the
 * ad is wrapped in FanNativeAd for the view-factory receiver, then success is reported through
 * internalListener. Errors and clicks are forwarded; media-download and impression callbacks are
 * ignored.
 */
package com.android.matrixad.nativead.loader;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.android.matrixad.formats.nativead.ad.FanNativeAd;
import com.android.matrixad.model.AdType;
import com.android.matrixad.util.AdLog;

public class FanNativeAdLoader extends BaseNativeAdLoader {
    /**
     * Owned by this loader: destroyed when a newer ad arrives or in destroy.
     */
    private NativeAd loadedAd;

    public FanNativeAdLoader(Context context) {
        super(context);
    }

    @Override
    public void loadAd() {
        if (adUnit.getType() != AdType.FAN) {
            throw new IllegalArgumentException("FANUnifiedNativeAdLoader need FAN Native Loader unit!!!");
        }

        // A new SDK ad object is created on each call; only one whose load succeeds is kept in
        // loadedAd.
        NativeAd ad = new NativeAd(context, adUnit.getUnitId());
        NativeAdListener loadListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Only the message is logged; any error leads to the same failure path and the
                // base retry.
                AdLog.log("FanUnifiedNativeAdLoader error = " + adError.getErrorMessage());
                if (internalListener != null) {
                    internalListener.onAdFailedToLoad();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad shown before is replaced now, so it is released.
                if (loadedAd != null) {
                    loadedAd.destroy();
                }
                loadedAd = (NativeAd) ad;
                if (nativeAdListener != null) {
                    nativeAdListener.setViewFactory(new FanNativeAd(loadedAd));
                }
                if (internalListener != null) {
                    internalListener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (internalListener != null) {
                    internalListener.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        ad.loadAd(
                ad.buildLoadAdConfig()
                        .withAdListener(loadListener)
                        .build());

    }

    @Override
    public void destroy() {
        // super.destroy runs first, so refreshTask is cancelled and the listeners are nulled
        // before the ad is released.
        super.destroy();
        if (loadedAd != null) {
            loadedAd.destroy();
        }
    }
}
