/*
 * Builds an AdConfig from JSON text. It uses the first top-level key that names an ad type and has
 * enable set true, and skips unknown keys.
 */
package com.android.matrixad.config;

import java.util.Iterator;

import com.android.matrixad.utils.AdUnitUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {
    public static AdConfig parse(String inputConfig) {
        try {
            JSONObject root = new JSONObject(inputConfig);

            Iterator<String> iterator = root.keys();
            while (iterator.hasNext()) {
                String typeStr = iterator.next();
                AdType type = AdType.fromValue(typeStr);
                if (type != null) {
                    JSONObject realConfig = root.getJSONObject(typeStr);
                    if (realConfig.getBoolean("enable")) {
                        return new AdConfig(type, AdUnitUtils.parseUnits(realConfig));
                    }
                }
            }
        } catch (JSONException e) {
        }
        return null;
    }
}
