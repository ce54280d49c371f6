/*
 * Entry point that turns an AdConfig into a running ad of its type. Call setConfig, setListener
 * and setSettings first. showAd then builds and starts the loader for the config's type, copying
 * those values into it, and showWithActivity later displays what that loader has ready. Settings
 * reach only the app-wall loader.
 */
package com.android.matrixad.manager;

import android.app.Activity;
import android.content.Context;

import com.android.matrixad.AdListener;
import com.android.matrixad.appwall.AppWallLoader;
import com.android.matrixad.config.AdConfig;
import com.android.matrixad.interstitial.InterstitialAdManager;
import com.android.matrixad.style.StyleResolver;

public class AdManager {
    private final Context context;
    private AdConfig config;
    private AdListener listener;
    private StyleResolver settings;
    // Ad loaders
    private NativeAdDialog nativeDialog;
    /**
     * Each stays null until showAd runs for its type; a later showAd replaces it with a new one.
     */
    private InterstitialAdManager interstitialLoader;
    private AppWallLoader appWallLoader;

    public AdManager(Context context) {
        this.context = context;
    }

    private void startAppWall() {
        appWallLoader = new AppWallLoader(context);
        appWallLoader.setUnits(config.getUnits());
        appWallLoader.setSettings(settings);
        appWallLoader.setListener(listener);
        appWallLoader.load();
    }

    /**
     * For native ads, showAd only loads into the dialog; the dialog itself appears in
     * showWithActivity.
     */
    private void startNative() {
        nativeDialog = new NativeAdDialog(context);
        nativeDialog.setAdUnits(config.getUnits());
        nativeDialog.setListener(listener);
        nativeDialog.showAd();
    }

    private void startInterstitial() {
        interstitialLoader = new InterstitialAdManager(context);
        interstitialLoader.setAdUnits(config.getUnits());
        interstitialLoader.setAutoReload(true);
        interstitialLoader.setListener(listener);
        interstitialLoader.loadAds();
    }

    /**
     * Throws IllegalArgumentException until setConfig has been given a non-null config. Listener
     * and settings changed after this call do not reach the loader already built.
     */
    public void showAd() {
        if (config == null) {
            throw new IllegalArgumentException("Please input trigger ad unit first!!");
        }
        switch (config.getType()) {
            case APP_WALL:
                startAppWall();
                break;
            case INTERSTITIAL:
                startInterstitial();
                break;
            case NATIVE:
                startNative();
                break;
            default:
                break;
        }
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setSettings(StyleResolver resolver) {
        this.settings = resolver;
    }

    public void setConfig(AdConfig config) {
        this.config = config;
    }

    /**
     * Does nothing for a type whose showAd has not run. App wall and interstitial show only when
     * ready. The native dialog is shown whether or not its ad has loaded, with its container
     * hidden after a failure.
     */
    public void showWithActivity(Activity activity) {
        if (config == null) {
            throw new IllegalArgumentException("Please input trigger ad unit first!!");
        }
        switch (config.getType()) {
            case APP_WALL:
                if (appWallLoader != null) {
                    appWallLoader.show();
                }
                break;
            case INTERSTITIAL:
                if (interstitialLoader != null && interstitialLoader.isAdReady()) {
                    interstitialLoader.showAd(activity);
                }
                break;
            case NATIVE:
                if (nativeDialog != null) {
                    nativeDialog.show();
                }
                break;
            default:
                break;
        }
    }
}
