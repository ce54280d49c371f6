// Stand-in for the AdFamily SDK (the publisher family's own cross-promotion ads): AdFamilyListener.
package com.android.library.adfamily;

public interface AdFamilyListener {
    void onAdOpened();

    void onAdClosed();

    void onAdFailedToLoad();

    void onAdClicked();

    void onAdLoaded();

    void onAdImpression();
}
