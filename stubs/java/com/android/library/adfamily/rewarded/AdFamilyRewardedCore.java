// Stand-in for the AdFamily SDK (the publisher family's own cross-promotion ads): AdFamilyRewardedCore, the rewarded (app wall) ad; the options are its button
// text and colour.
package com.android.library.adfamily.rewarded;

import android.content.Context;

import com.android.library.adfamily.AdFamilyListener;
import com.android.library.adfamily.FullScreenAd;

public class AdFamilyRewardedCore extends FullScreenAd {
    private String primaryOption;
    private int secondaryOption;

    public AdFamilyRewardedCore(Context context) {
    }

    public void setPrimaryOption(String text) {
        this.primaryOption = text;
    }

    public void setSecondaryOption(int color) {
        this.secondaryOption = color;
    }

    public void setAdListener(AdFamilyListener listener) {
        this.listener = listener;
    }
}
