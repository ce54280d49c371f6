// Stand-in for the AdFamily SDK (the publisher family's own cross-promotion ads): AdFamilyInterstitial; with auto-show on, a finished load shows at once.
package com.android.library.adfamily.interstitial;

import android.content.Context;

import com.android.library.adfamily.AdFamilyListener;
import com.android.library.adfamily.FullScreenAd;

public class AdFamilyInterstitial extends FullScreenAd {
    private boolean autoShow = true;

    public AdFamilyInterstitial(Context context) {
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setListener(AdFamilyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        if (autoShow) {
            show();
        }
    }
}
