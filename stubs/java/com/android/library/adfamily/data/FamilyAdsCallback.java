// Stand-in for the AdFamily SDK (the publisher family's own cross-promotion ads): FamilyAdsCallback.
package com.android.library.adfamily.data;

import java.util.ArrayList;

public interface FamilyAdsCallback {
    void onAdsLoaded(ArrayList<FamilyAd> ads);
}
