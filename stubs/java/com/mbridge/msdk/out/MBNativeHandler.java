// Stand-in for the Mintegral (MBridge) SDK: MBNativeHandler. A load fills after a main-looper post with one plain
// campaign naming the unit, and fails for an empty unit id or an SDK never initialised.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mbridge.msdk.MBridgeSDK;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MBNativeHandler {
    private final String unitId;
    private NativeListener.NativeAdListener listener;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        Object unit = properties.get("unit_id");
        this.unitId = unit == null ? "" : unit.toString();
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("placement_id", placementId);
        map.put("unit_id", unitId);
        return map;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    /** A click on the registered view is reported to the listener. */
    public void registerView(View view, Campaign campaign) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick(campaign);
            }
        });
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (unitId.isEmpty() || !MBridgeSDK.isInitialized()) {
                listener.onAdLoadError("No fill for unit " + unitId);
            } else {
                listener.onAdLoaded(Collections.singletonList(
                        new Campaign("Mintegral ad " + unitId, "Native ad served for unit " + unitId)), 2);
            }
        });
    }
}
