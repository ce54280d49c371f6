/*
 * Drives a fallback sequence of ads for an AdChain. start() resets and picks the first unit, and
 * each load failure from the live child moves a cursor on. Creation, starting and the listener
 * come from the AdChain, while this class owns the cursor and the live child.
 */
package com.android.matrixad.loader;

import com.android.matrixad.AdListener;
import com.android.matrixad.model.AdUnit;
import com.android.matrixad.util.AdLog;

import java.util.List;

/**
 * Tries units in list order and keeps at most one live child. It moves to the next unit when
 * creation fails, a unit is unsupported, or a child reports a load failure. The chain listener
 * hears onAdFailedToLoad and onAdHidden only after every unit is used up; a loaded child is also
 * reported as shown.
 */
public class ChainLoader {
    private final AdChain chain;

    /**
     * A child that failed to load stays here until another child replaces it or reset runs.
     */
    private ChildAd currentChild;
    /**
     * Cursor: the last unit picked, even when its child could not be created or its unit was
     * unsupported.
     */
    private AdUnit currentUnit;

    public ChainLoader(AdChain chain) {
        this.chain = chain;
    }

    /**
     * Finds current by equals and returns the unit after it. With units [A, B, C]: null gives A, A
     * gives B, C gives null.
     */
    private AdUnit nextUnit(AdUnit current, List<AdUnit> units) {
        if (units != null && units.size() > 0) {
            if (current == null) {
                return units.get(0);
            }
            int index = units.indexOf(current) + 1;
            if (index < units.size()) {
                return units.get(index);
            }
        }
        AdLog.log("No AdUnit Next");
        return null;
    }

    private void loadUnit(AdUnit unit) {
        ChildAd child = null;
        try {
            child = chain.createChild(unit);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (child != null) {
            // The old child is destroyed first, and the new one gets its listener before
            // startChild so no load event is missed.
            destroyCurrent();
            // Set current ad
            currentChild = child;
            // Set listener
            currentChild.setListener(createListener());
            // Start load
            chain.startChild(currentChild);
        } else {
            loadNext();
        }
    }

    private void loadNext() {
        AdUnit unit = nextUnit(currentUnit, chain.getUnits());
        AdListener listener = chain.getListener();
        if (unit != null) {
            AdLog.log("Load Next Child Ad chanel = " + unit.getChannel() + ", unit = " + unit.getUnitId());
            currentUnit = unit;
            if (unit.isSupported()) {
                loadUnit(unit);
            } else {
                // The cursor already points at this unsupported unit, so the recursive call moves
                // past it.
                loadNext();
                AdLog.log("Not support chanel = " + unit.getChannel() + ", unit = " + unit.getUnitId());
            }
        } else if (listener != null) {
            listener.onAdFailedToLoad();
            listener.onAdHidden();
        }
    }

    private AdListener createListener() {
        // Each forwarding method looks up chain.getListener() when the event arrives and drops the
        // event if it is null.
        return new AdListener() {
            @Override
            public void onAdClicked() {
                AdListener childListener = chain.getListener();
                if (childListener != null) {
                    childListener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                AdListener childListener = chain.getListener();
                if (childListener != null) {
                    childListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad() {
                // Not forwarded: the chain moves on to the next unit.
                loadNext();
            }

            @Override
            public void onAdImpression() {
                AdListener childListener = chain.getListener();
                if (childListener != null) {
                    childListener.onAdImpression();
                }
            }

            @Override
            public void onAdLoaded() {
                AdListener childListener = chain.getListener();
                if (childListener != null) {
                    childListener.onAdLoaded();
                    childListener.onAdShown();
                }
            }

            @Override
            public void onAdOpened() {
                AdListener childListener = chain.getListener();
                if (childListener != null) {
                    childListener.onAdOpened();
                }
            }
        };
    }

    private void destroyCurrent() {
        if (currentChild != null) {
            currentChild.destroy();
        }
        currentChild = null;
    }

    /**
     * Returns the live child cast to childClazz when its class is that type or a subtype, else
     * null.
     */
    public <T> T getChild(Class<T> childClazz) {
        T child = null;
        if (currentChild != null && childClazz.isAssignableFrom(currentChild.getClass())) {
            child = (T) currentChild;
        }
        return child;
    }

    /**
     * Resetting first makes a repeat call restart from the first unit.
     */
    public void start() {
        reset();
        loadNext();
    }

    public void reset() {
        destroyCurrent();
        currentUnit = null;
    }
}
