package com.android.matrixad.model;

import com.android.matrixad.MatrixAdManager;

/**
 * One ad unit: the channel (network) that serves it and the unit id on that network.
 */
public class AdUnit {
    private final String channel;
    private final String unitId;

    public AdUnit(String channel, String unitId) {
        this.channel = channel;
        this.unitId = unitId;
    }

    public String getChannel() {
        return channel;
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * Null for a channel no network answers to.
     */
    public AdType getType() {
        return AdType.fromChannel(channel);
    }

    /**
     * A unit can be loaded when its channel names a known network whose SDK MatrixAdManager has
     * initialised.
     */
    public boolean isSupported() {
        AdType type = getType();
        MatrixAdManager manager = MatrixAdManager.instance;
        if (type == null || manager == null) {
            return false;
        }
        switch (type) {
            case AD_MOB:
                return manager.adMobReady;
            case FAN:
                return manager.audienceNetworkReady;
            case MINTEGRAL:
                return manager.mBridgeReady;
            default:
                return manager.adFamilyReady;
        }
    }
}
