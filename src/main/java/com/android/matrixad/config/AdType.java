/*
 * Ad kinds, each with the string key used in config JSON.
 */
package com.android.matrixad.config;

public enum AdType {
    INTERSTITIAL("interstitial"),
    NATIVE("native"),
    APP_WALL("appWall");

    public String value;

    AdType(String value) {
        this.value = value;
    }

    /**
     * Matches case-insensitively, so "APPWALL" gives APP_WALL; an unknown or null string gives
     * null.
     */
    public static AdType fromValue(String type) {
        for (AdType adType : values()) {
            if (adType.value.equalsIgnoreCase(type)) {
                return adType;
            }
        }
        return null;
    }
}
