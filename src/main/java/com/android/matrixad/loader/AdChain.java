/*
 * Callbacks a ChainLoader uses to get units, build and start a child for a unit, and find the
 * listener for forwarded events.
 */
package com.android.matrixad.loader;

import com.android.matrixad.AdListener;
import com.android.matrixad.model.AdUnit;

import java.util.List;

public interface AdChain {
    ChildAd createChild(AdUnit unit);

    List<AdUnit> getUnits();

    void startChild(ChildAd child);

    AdListener getListener();
}
