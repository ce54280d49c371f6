/*
 * Loads ads from FamilyAdRepository and exposes the first one through the shared loader callbacks.
 * A non-empty list is wrapped in FamilyNativeAd and given to the view-factory receiver before
 * success is reported. A null or empty list counts as a failure, which lets the base class
 * schedule a retry.
 */
package com.android.matrixad.nativead.loader;

import android.content.Context;

import com.android.library.adfamily.data.FamilyAd;
import com.android.library.adfamily.data.FamilyAdRepository;
import com.android.library.adfamily.data.FamilyAdsCallback;
import com.android.matrixad.formats.nativead.ad.FamilyNativeAd;
import com.android.matrixad.model.AdType;
import com.android.matrixad.util.AdLog;

import java.util.ArrayList;

public class FamilyNativeAdLoader extends BaseNativeAdLoader {
    public FamilyNativeAdLoader(Context context) {
        super(context);
    }

    @Override
    public void loadAd() {
        // Unlike the other loaders, a unit of another type is only logged and loading continues.
        if (adUnit.getType() != AdType.FAMILY) {
            AdLog.log("FamilyUnifiedNativeAdLoader need Family Native Loader unit!!!");
        }

        FamilyAdRepository.loadAds(new FamilyAdsCallback() {
            @Override
            public void onAdsLoaded(ArrayList<FamilyAd> ads) {
                // Example: a list of three ads shows only the first; an empty list goes to the
                // failure branch.
                boolean isSuccess = ads != null && ads.size() > 0;
                if (isSuccess) {
                    if (nativeAdListener != null) {
                        nativeAdListener.setViewFactory(new FamilyNativeAd(ads.get(0)));
                    }
                    if (internalListener != null) {
                        internalListener.onAdLoaded();
                    }
                } else {
                    if (internalListener != null) {
                        AdLog.log("FamilyUnifiedNativeAdLoader onAdFailedToLoad()");
                        internalListener.onAdFailedToLoad();
                    }
                }
            }
        });
    }
}
