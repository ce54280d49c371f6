/*
 * Adapts the Mintegral interstitial handler to BaseInterstitialAd. load() detaches the previous
 * handler, builds a new handler from a map that carries the unit id, attaches a listener, and
 * calls preload(). The loaded flag comes only from callbacks: a successful load sets it, and a
 * load failure, close or show failure clears it. isReady() and show() rely on that flag. When the
 * ad closes with auto-reload on, the same handler preloads again. No impression or opened event is
 * forwarded, because both show-success callbacks are empty.
 */
package com.android.matrixad.interstitial.network;

import android.app.Activity;
import android.content.Context;

import com.android.matrixad.interstitial.BaseInterstitialAd;
import com.android.matrixad.model.AdType;
import com.android.matrixad.util.AdLog;
import com.mbridge.msdk.out.InterstitialListener;
import com.mbridge.msdk.out.MBInterstitialHandler;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.HashMap;

public class MintegralInterstitialAd extends BaseInterstitialAd {
    private MBInterstitialHandler handler;
    /**
     * Tracks readiness from callbacks. It is set only on load success and cleared on load failure,
     * close and show failure.
     */
    private boolean loaded;

    public MintegralInterstitialAd(Context context) {
        super(context);
    }

    /**
     * Does nothing until load() has created a handler.
     */
    private void loadAd() {
        if (handler != null) {
            handler.preload();
        }
    }

    @Override
    public void load() {
        if (adUnit.getType() != AdType.MINTEGRAL) {
            throw new IllegalArgumentException("MIntegralInterstitialAd need MIntegral InterstitialAd unit!!!");
        }
        // Removing the old handler's listener stops its callbacks from changing the loaded flag or
        // reaching the listener.
        if (handler != null) {
            handler.setInterstitialListener(null);
        }
        HashMap<String, Object> unitMap = new HashMap<>();
        // The unit id is passed to the handler under the "unit_id" key.
        unitMap.put("unit_id", adUnit.getUnitId());
        handler = new MBInterstitialHandler(context, unitMap);
        handler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess(MBridgeIds mBridgeIds) {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onInterstitialLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
                loaded = false;
                AdLog.log("MIntegralInterstitialAd onInterstitialLoadFail = " + errorMsg);
                if (listener != null) {
                    listener.onAdFailedToLoad();
                }
            }

            @Override
            public void onInterstitialClosed(MBridgeIds mBridgeIds) {
                // Cleared on close, so the ad that was just shown cannot be shown again until the
                // next successful load.
                loaded = false;
                if (listener != null) {
                    listener.onAdClosed();
                }
                if (autoReload) {
                    // Preloads again on the same handler. The listener that is already attached
                    // sets the loaded flag again on success.
                    loadAd();
                }
            }

            @Override
            public void onInterstitialAdClick(MBridgeIds mBridgeIds) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onInterstitialShowSuccess(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onInterstitialShowFail(MBridgeIds mBridgeIds, String errorMsg) {
                // A failure while showing clears the flag and is reported to the listener as a
                // load failure.
                loaded = false;
                if (listener != null) {
                    listener.onAdFailedToLoad();
                }
            }

            @Override
            public void onInterstitialVideoShowFailed(MBridgeIds mBridgeIds, String errorMsg) {
                loaded = false;
                AdLog.log("MIntegralInterstitialAd onInterstitialVideoShowFailed = " + errorMsg);
                if (listener != null) {
                    listener.onAdFailedToLoad();
                }
            }

            @Override
            public void onInterstitialVideoShowSuccess(MBridgeIds mBridgeIds) {
            }
        });
        loadAd();
    }

    @Override
    public boolean isReady() {
        // Depends on the callback flag, not on a query to the handler.
        return handler != null && loaded;
    }

    @Override
    public void destroy() {
        AdLog.log("MIntegralInterstitialAd destroy()");
        listener = null;
        if (handler != null) {
            handler.setInterstitialListener(null);
        }
    }

    @Override
    public void show(Activity activity) {
        if (isReady()) {
            handler.show();
        }
    }
}
