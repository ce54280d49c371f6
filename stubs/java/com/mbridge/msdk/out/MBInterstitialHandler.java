// Stand-in for the Mintegral (MBridge) SDK: MBInterstitialHandler. preload fills after a main-looper post and fails for
// an empty unit id or an SDK never initialised; show reports show success, video success and
// closed in order.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;

import java.util.HashMap;

public class MBInterstitialHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private InterstitialListener listener;
    private boolean loaded;

    public MBInterstitialHandler(Context context, HashMap<String, Object> unitMap) {
        Object unit = unitMap.get("unit_id");
        this.unitId = unit == null ? "" : unit.toString();
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        loaded = false;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            MBridgeIds ids = new MBridgeIds(unitId);
            if (unitId.isEmpty() || !MBridgeSDK.isInitialized()) {
                listener.onInterstitialLoadFail(ids, "No fill for unit " + unitId);
            } else {
                loaded = true;
                listener.onInterstitialLoadSuccess(ids);
            }
        });
    }

    public void show() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            MBridgeIds ids = new MBridgeIds(unitId);
            if (!loaded) {
                listener.onInterstitialShowFail(ids, "Not loaded");
                return;
            }
            loaded = false;
            // No ad is displayed here: show success, video success and closed fire back to back in
            // one post, whereas the SDK reports closed only after the user dismisses the ad.
            listener.onInterstitialShowSuccess(ids);
            listener.onInterstitialVideoShowSuccess(ids);
            listener.onInterstitialClosed(ids);
        });
    }
}
