package com.android.matrixad.utils;

import com.android.matrixad.model.AdUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads ad units from config text. A unit list is a JSON array of objects, each with the network's
 * "channel" (admob, fan, mintegral, family) and its "unit" id, e.g.
 * [{"channel":"admob","unit":"ca-app-pub-1/2"},{"channel":"family","unit":"home"}].
 */
public class AdUnitUtils {
    /**
     * Units in list order. Malformed or empty text gives an empty list; entries without a channel
     * are skipped.
     */
    public static ArrayList<AdUnit> parseAdUnits(String units) {
        try {
            return parseArray(new JSONArray(units));
        } catch (JSONException | NullPointerException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Same as parseAdUnits (HomeActivity's exit dialog reads its units through this name).
     */
    public static ArrayList<AdUnit> getAdUnit(String units) {
        return parseAdUnits(units);
    }

    /**
     * The "units" array of a trigger config entry; missing means no units.
     */
    public static ArrayList<AdUnit> parseUnits(JSONObject config) {
        JSONArray array = config.optJSONArray("units");
        return array == null ? new ArrayList<>() : parseArray(array);
    }

    private static ArrayList<AdUnit> parseArray(JSONArray array) {
        ArrayList<AdUnit> units = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && item.has("channel")) {
                units.add(new AdUnit(item.optString("channel"), item.optString("unit")));
            }
        }
        return units;
    }
}
