// Stand-in for the Mintegral (MBridge) SDK: MBridgeIds, the ids of the unit a callback is about.
package com.mbridge.msdk.out;

public class MBridgeIds {
    private final String unitId;

    public MBridgeIds(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        return "MBridgeIds{unitId=" + unitId + "}";
    }
}
