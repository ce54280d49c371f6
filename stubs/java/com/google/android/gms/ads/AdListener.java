// Stand-in for Google Mobile Ads (AdMob): AdListener of a native AdLoader. A() is the SDK's obfuscated onAdClicked.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void A() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
