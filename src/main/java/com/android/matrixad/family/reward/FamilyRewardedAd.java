/*
 * Wraps an AdFamilyRewardedCore in the AppWallAd contract. load() builds a fresh core and applies
 * any primary or secondary option from the inherited settings. It then attaches a listener that
 * passes the core's six callbacks on to the inherited listener, and starts loading. isReady() and
 * show() both depend on load() having run first. Calling show() before the ad has loaded shows a
 * toast instead. destroy() runs the parent's cleanup and then detaches the forwarding listener.
 */
package com.android.matrixad.family.reward;

import android.content.Context;
import android.widget.Toast;

import com.android.library.adfamily.AdFamilyListener;
import com.android.library.adfamily.rewarded.AdFamilyRewardedCore;
import com.android.matrixad.appwall.AppWallAd;

public class FamilyRewardedAd extends AppWallAd {
    private AdFamilyRewardedCore rewardedAd;

    public FamilyRewardedAd(Context context) {
        super(context);
    }

    /**
     * Does nothing until load() has created the core. Each callback reads the inherited listener
     * field when the event fires, so a listener set after load() still receives events.
     */
    private void attachListener() {
        if (rewardedAd != null) {
            rewardedAd.setAdListener(new AdFamilyListener() {
                @Override
                public void onAdOpened() {
                    if (listener != null) {
                        listener.onAdOpened();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }

                @Override
                public void onAdFailedToLoad() {
                    if (listener != null) {
                        listener.onAdFailedToLoad();
                    }
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }

                @Override
                public void onAdImpression() {
                    if (listener != null) {
                        listener.onAdImpression();
                    }
                }
            });
        }
    }

    @Override
    public void load() {
        // Each call replaces the core, so isReady() and show() reflect only the most recent load.
        rewardedAd = new AdFamilyRewardedCore(context);
        if (settings.hasPrimaryOption()) {
            rewardedAd.setPrimaryOption(settings.getPrimaryOption(context));
        }
        if (settings.hasSecondaryOption()) {
            rewardedAd.setSecondaryOption(settings.getSecondaryOption(context));
        }
        // The forwarding listener is attached before load() starts, so no load result can arrive
        // while the core has no listener.
        attachListener();
        rewardedAd.load();
    }

    @Override
    public boolean isReady() {
        // False before the first load() and until the current core reports that it has loaded.
        return rewardedAd != null && rewardedAd.isLoaded();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The null check covers destroy() being called before any load().
        if (rewardedAd != null) {
            rewardedAd.setAdListener(null);
        }
    }

    @Override
    public void show() {
        if (isReady()) {
            rewardedAd.show();
        } else {
            // If the ad is not ready, the user sees a long toast and no listener event fires.
            Toast.makeText(context, "Please try again!!", Toast.LENGTH_LONG).show();
        }
    }
}
