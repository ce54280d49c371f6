// Stand-in for Google Mobile Ads (AdMob): b0.b is the SDK's obfuscated InterstitialAdLoadCallback: a(o) failed, b(ad) loaded.
package com.google.android.gms.ads.b0;

import com.google.android.gms.ads.o;

public abstract class b {
    public void a(o error) {
    }

    public void b(a ad) {
    }
}
