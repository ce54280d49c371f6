// Stand-in for Google Mobile Ads (AdMob): InitializationStatus (no member is read).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
