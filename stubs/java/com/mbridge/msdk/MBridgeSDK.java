// Stand-in for the Mintegral (MBridge) SDK: MBridgeSDK, the SDK start. There is no ad server here.
package com.mbridge.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private static boolean initialized;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /** Needs an app id and key, as the SDK does. */
    public void init(Map<String, String> config, Context context) {
        String appId = config.get("appId");
        String appKey = config.get("appKey");
        initialized = context != null && appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
