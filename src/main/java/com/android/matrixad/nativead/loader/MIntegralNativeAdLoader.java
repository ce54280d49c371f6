/*
 * Loads a native ad through the com.mbridge.msdk MBNativeHandler for the configured unit and
 * reports the result through the shared loader callbacks. On success, the first campaign and the
 * handler are wrapped in MIntegralNativeAd for the view-factory receiver before success is
 * reported. Load errors and clicks are forwarded; frame and impression callbacks are ignored.
 */
package com.android.matrixad.nativead.loader;

import android.content.Context;

import com.android.matrixad.formats.nativead.ad.MIntegralNativeAd;
import com.android.matrixad.model.AdType;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;

import java.util.List;
import java.util.Map;

public class MIntegralNativeAdLoader extends BaseNativeAdLoader {
    public MIntegralNativeAdLoader(Context context) {
        super(context);
    }

    @Override
    public void loadAd() {
        // adUnit must be set first; a unit of another network is rejected with an exception.
        if (adUnit.getType() != AdType.MINTEGRAL) {
            throw new IllegalArgumentException("MIntegralUnifiedNativeAdLoader need MIntegral Native Loader unit!!!");
        }

        // The properties map built from the unit ID configures a new handler on each call, so
        // every refresh uses its own handler.
        Map<String, Object> properties = MBNativeHandler.getNativeProperties("", adUnit.getUnitId());
        MBNativeHandler mbNativeHandler = new MBNativeHandler(properties, context);
        mbNativeHandler.setAdListener(new NativeListener.NativeAdListener() {
            // The error message is dropped; every error takes the same failure path and base
            // retry.
            public void onAdLoadError(String errorMessage) {
                if (internalListener != null) {
                    internalListener.onAdFailedToLoad();
                }
            }

            public void onAdLoaded(List<Campaign> campaigns, int templateType) {
                // The first campaign is shown; the view factory keeps the handler for its clicks.
                if (nativeAdListener != null) {
                    nativeAdListener.setViewFactory(new MIntegralNativeAd(mbNativeHandler, campaigns.get(0)));
                }
                if (internalListener != null) {
                    internalListener.onAdLoaded();
                }
            }

            public void onAdClick(Campaign campaign) {
                if (internalListener != null) {
                    internalListener.onAdClicked();
                }
            }

            public void onAdFramesLoaded(List<Frame> frames) {

            }

            public void onLoggingImpression(int adSourceType) {

            }

            @Override
            public void onImpression(int adSourceType, String unitId) {

            }
        });
        // The listener is attached before load so that callbacks from this request reach it.
        mbNativeHandler.load();
    }
}
