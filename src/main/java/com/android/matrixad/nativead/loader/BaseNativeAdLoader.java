/*
 * Holds the state and the refresh cycle shared by the native ad loaders. A subclass implements
 * loadAd and reports results through internalListener, which forwards them to the outer AdListener
 * and, on load or failure, schedules refreshTask. refreshTask reloads only while a LoadCondition
 * is set and allows it, and an outer listener is present; if the condition refuses, it waits
 * another interval. adUnit must be set before load or destroy, and refresh needs a positive
 * interval and a non-null outer listener. destroy stops the cycle and nulls the listeners, so late
 * SDK callbacks are dropped by the subclasses' null checks.
 */
package com.android.matrixad.nativead.loader;

import android.content.Context;
import android.os.Handler;

import com.android.matrixad.AdListener;
import com.android.matrixad.nativeholder.ViewFactoryReceiver;
import com.android.matrixad.loader.ChildAd;
import com.android.matrixad.model.AdUnit;
import com.android.matrixad.util.AdLog;

public abstract class BaseNativeAdLoader implements ChildAd {
    protected final Context context;
    protected AdUnit adUnit;
    protected ViewFactoryReceiver nativeAdListener;
    /**
     * -1 means no automatic refresh; only a positive value, in seconds, schedules one.
     */
    private int refreshInterval = -1;
    private LoadCondition loadCondition;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that created
     * the loader, and that thread must have one.
     */
    private final Handler handler = new Handler();
    // Reloads when allowed, otherwise waits for the next refresh slot
    private final Runnable refreshTask = new Runnable() {
        public void run() {
            // With no condition set, the chain ends here. With one set but refusing, the task is
            // posted again, though scheduleAutoRefresh does nothing once the outer listener is
            // gone.
            if (loadCondition != null && loadCondition.canLoad() && adListener != null) {
                loadAd();
            } else {
                if (loadCondition != null) {
                    scheduleAutoRefresh();
                }
            }

        }
    };
    private AdListener adListener;
    /**
     * Subclasses report through this and never through adListener directly, so both load outcomes
     * also drive the refresh schedule. destroy sets it to null.
     */
    protected AdListener internalListener = new AdListener() {
        public void onAdClicked() {
            if (adListener != null) {
                adListener.onAdClicked();
            }

        }

        public void onAdClosed() {
            if (adListener != null) {
                adListener.onAdClosed();
            }

        }

        public void onAdFailedToLoad() {
            AdLog.log("IUnifiedNativeAdLoader onAdFailedToLoad()");
            if (adListener != null) {
                adListener.onAdFailedToLoad();
            }
            scheduleAutoRefresh();
        }

        public void onAdOpened() {
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        public void onAdLoaded() {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            scheduleAutoRefresh();
        }

        public void onAdImpression() {
            if (adListener != null) {
                adListener.onAdImpression();
            }

        }
    };

    protected BaseNativeAdLoader(Context context) {
        this.context = context;
    }

    /**
     * Removing any pending task first keeps at most one refresh queued, even when callbacks arrive
     * close together. For example, refreshInterval 30 posts the task 30000 ms later.
     */
    private void scheduleAutoRefresh() {
        if (this.refreshInterval > 0 && this.adListener != null) {
            AdLog.log("postAutoRefresh call");
            this.handler.removeCallbacks(this.refreshTask);
            this.handler.postDelayed(this.refreshTask, this.refreshInterval * 1000);
        }
    }

    @Override
    public void setListener(AdListener listener) {
        adListener = listener;
        // Clearing the listener also cancels a queued refresh, so no reload starts without a
        // receiver.
        if (adListener == null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    public abstract void loadAd();

    @Override
    public void load() {
        loadAd();
    }

    @Override
    public void destroy() {
        AdLog.log("UnifiedNativeAdChildLoader destroy() for " + adUnit.getType());
        // Cancelling first means no queued refresh can call loadAd after the fields below are
        // cleared.
        handler.removeCallbacks(refreshTask);
        refreshInterval = -1;
        adListener = null;
        loadCondition = null;
        nativeAdListener = null;
        internalListener = null;
    }

    /**
     * Sets ad unit.
     *
     * @param adUnit the ad unit
     */
    public void setAdUnit(AdUnit adUnit) {
        this.adUnit = adUnit;
    }

    /**
     * Sets load condition.
     *
     * @param loadCondition the load condition
     */
    public void setLoadCondition(LoadCondition loadCondition) {
        this.loadCondition = loadCondition;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    /**
     * Sets native ad listener.
     *
     * @param nativeAdListener the native ad listener
     */
    public void setNativeAdListener(ViewFactoryReceiver nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    /**
     * Consulted only by the automatic refresh; a direct load() ignores it.
     */
    public interface LoadCondition {
        boolean canLoad();
    }
}
