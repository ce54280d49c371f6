/*
 * Starts several ad SDKs through one static instance and records for each whether its classes
 * could be loaded. init builds the instance and starts the SDKs that need only a context.
 * initMBridge uses that instance, so init has to run first. Each initializer catches
 * NoClassDefFoundError, so an SDK missing from the classpath leaves its flag false instead of
 * crashing the app.
 */
package com.android.matrixad;

import android.content.Context;

import com.android.library.adfamily.AdFamilySdk;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MatrixAdManager {

    /**
     * Held weakly so the manager does not keep the context alive; each initializer reads it only
     * when it runs.
     */
    private final WeakReference<Context> contextRef;

    /**
     * AdFamily, Audience Network and AdMob start here in that order; MBridge needs an app id and
     * key, so it is started separately.
     */
    private MatrixAdManager(Context context) {
        this.contextRef = new WeakReference<>(context);
        initAdFamily();
        initAudienceNetwork();
        initAdMob();
    }
    /**
     * True once the SDK's initialize call returned, false when its classes could not be loaded;
     * the same rule holds for the other flags.
     */
    public boolean adFamilyReady;
    private void initAdFamily() {
        try {
            AdFamilySdk.initialize(this.contextRef.get());
            adFamilyReady = true;
        } catch (NoClassDefFoundError e) {
            adFamilyReady = false;
            e.printStackTrace();
        }
    }


    public boolean audienceNetworkReady;
    private void initAudienceNetwork() {
        try {
            AudienceNetworkAds.initialize(this.contextRef.get());
            audienceNetworkReady = true;
        } catch (NoClassDefFoundError e) {
            audienceNetworkReady = false;
            e.printStackTrace();
        }
    }

    public boolean mBridgeReady;
    private void initMBridgeSdk(String appId, String appKey) {
        try {
            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            Map<String, String> map = sdk.getMBConfigurationMap(appId, appKey);
            sdk.init(map, this.contextRef.get());
            mBridgeReady = true;
        } catch (NoClassDefFoundError e) {
            mBridgeReady = false;
            e.printStackTrace();
        }
    }


    public boolean adMobReady;
    private void initAdMob() {
        try {
            // The completion callback is empty, so adMobReady means initialize was called, not
            // that initialization finished.
            MobileAds.initialize(this.contextRef.get(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initialization) {

                }
            });
            adMobReady = true;
        } catch (NoClassDefFoundError e) {
            adMobReady = false;
            e.printStackTrace();
        }
    }

    /**
     * Replaced on each init call, so calling init twice runs every initializer again.
     */
    public static MatrixAdManager instance;
    public static void init(Context context) {
        instance = new MatrixAdManager(context);
    }
    public static void initMBridge(String appId, String appKey) {
        instance.initMBridgeSdk(appId, appKey);
    }
}
