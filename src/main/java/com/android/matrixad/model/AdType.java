package com.android.matrixad.model;

/**
 * The ad network a unit belongs to, named in the config by its channel.
 */
public enum AdType {
    AD_MOB("admob"),
    FAN("fan"),
    MINTEGRAL("mintegral"),
    FAMILY("family");

    public final String channel;

    AdType(String channel) {
        this.channel = channel;
    }

    /**
     * Case-insensitive; null for an unknown or null channel.
     */
    public static AdType fromChannel(String channel) {
        for (AdType type : values()) {
            if (type.channel.equalsIgnoreCase(channel)) {
                return type;
            }
        }
        return null;
    }
}
