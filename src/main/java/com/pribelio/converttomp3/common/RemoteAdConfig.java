/*
 * Holds the Remote Config keys for the app's ad placements, plus a lazily created singleton that
 * reads their values from Firebase Remote Config. Creating the instance sets a 30-minute minimum
 * fetch interval, loads in-app defaults from an XML resource and starts an asynchronous
 * fetch-and-activate. getString then reads the value that is active for a key at that moment.
 */
package com.pribelio.converttomp3.common;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.pribelio.converttomp3.R;

public class RemoteAdConfig {
    public static String homeTriggerAd = "vid_toolkit_home_trigger_ad";
    public static String interstitialAdUnit = "vid_toolkit_interstitial_ad_unit";
    public static String nativeBackgroundAdUnit = "vid_toolkit_native_background_ad_unit";
    public static String nativeChooseAdUnit = "vid_toolkit_native_choose_ad_unit";
    public static String nativeExitAdUnit = "vid_toolkit_native_exit_ad_unit";
    public static String nativeHomeAdUnit = "vid_toolkit_native_home_ad_unit";
    public static String nativeResultAdUnit = "vid_toolkit_native_result_ad_unit";
    public static String nativeSplashAdUnit = "vid_toolkit_native_splash_ad_unit";
    public static String nativeStudioAdUnit = "vid_toolkit_native_studio_ad_unit";
    private static RemoteAdConfig instance;
    private final FirebaseRemoteConfig remoteConfig;

    private RemoteAdConfig() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        this.remoteConfig = config;
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        settingsBuilder.setMinimumFetchIntervalInSeconds(1800L);
        config.setConfigSettingsAsync(settingsBuilder.build());
        config.setDefaultsAsync(R.xml.remote_config);
        // The result is not awaited, so reads made before it completes return the bundled defaults
        // or values activated earlier.
        config.fetchAndActivate();
    }

    private String fetchString(String key) {
        return this.remoteConfig.getString(key);
    }

    /**
     * Calling init again builds a new wrapper and starts another fetch, which the minimum interval
     * may serve from cache.
     */
    public static void init() {
        instance = new RemoteAdConfig();
    }

    public static RemoteAdConfig getInstance() {
        if (instance == null) {
            instance = new RemoteAdConfig();
        }
        return instance;
    }

    public static String getString(String key) {
        return getInstance().fetchString(key);
    }
}
