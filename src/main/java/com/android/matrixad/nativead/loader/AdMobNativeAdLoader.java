/*
 * Loads one AdMob native ad for the configured unit and adapts the SDK callbacks to the shared
 * loader contract. A loaded ad is wrapped in an AdMobNativeAd and handed to the view-factory
 * receiver before internalListener reports success. The receiver therefore already holds the new
 * ad when the outer listener hears of it and the base class schedules the next refresh.
 */
package com.android.matrixad.nativead.loader;

import android.content.Context;

import com.android.matrixad.formats.nativead.ad.AdMobNativeAd;
import com.android.matrixad.model.AdType;
import com.android.matrixad.util.AdLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdMobNativeAdLoader extends BaseNativeAdLoader {

    public AdMobNativeAdLoader(Context context) {
        super(context);
    }

    @Override
    public void loadAd() {
        // adUnit must be set through setAdUnit first. A unit of any other network is rejected with
        // an exception rather than sent to AdMob.
        if (adUnit.getType() != AdType.AD_MOB) {
            throw new IllegalArgumentException("AdMobNativeAdLoader need AdMob Native Loader unit!!!");
        }

        AdLoader.Builder builder = new AdLoader.Builder(context, adUnit.getUnitId());
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                if (nativeAdListener != null) {
                    nativeAdListener.setViewFactory(new AdMobNativeAd(nativeAd));
                }
                if (internalListener != null) {
                    internalListener.onAdLoaded();
                }
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                if (internalListener != null) {
                    internalListener.onAdClicked();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Failures are only logged and forwarded here; the base listener then schedules a
                // retry when a refresh interval is set.
                AdLog.log("AdMobUnifiedNativeAdLoader error = " + adError.toString());
                if (internalListener != null) {
                    internalListener.onAdFailedToLoad();
                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Each call builds a fresh AdLoader and request, so a refresh never reuses the previous
        // loader.
        builder.build().loadAd(adRequest);
    }
}
