/*
 * Holds one parsed ad configuration: the ad type and its unit list, which getUnits returns as the
 * stored list itself.
 */
package com.android.matrixad.config;

import com.android.matrixad.model.AdUnit;

import java.util.ArrayList;

public class AdConfig {
    private final AdType type;
    private final ArrayList<AdUnit> units;

    public AdConfig(AdType type, ArrayList<AdUnit> units) {
        this.type = type;
        this.units = units;
    }

    public ArrayList<AdUnit> getUnits() {
        return units;
    }

    public AdType getType() {
        return type;
    }
}
