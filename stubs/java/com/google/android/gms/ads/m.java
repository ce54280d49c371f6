// Stand-in for Google Mobile Ads (AdMob): m is the SDK's obfuscated FullScreenContentCallback: a() dismissed,
// b(a) failed to show, d() impression.
package com.google.android.gms.ads;

public abstract class m {
    public void a() {
    }

    public void b(a error) {
    }

    public void d() {
    }
}
