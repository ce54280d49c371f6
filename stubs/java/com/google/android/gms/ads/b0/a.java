// Stand-in for Google Mobile Ads (AdMob): b0.a is the SDK's obfuscated InterstitialAd: static a(...) loads, b(m) sets the
// full-screen callback, c(activity) shows. A load fills after a main-looper post and fails for an
// empty unit id; showing reports impression, then dismissal.
package com.google.android.gms.ads.b0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.m;
import com.google.android.gms.ads.o;

public class a {
    private final String unitId;
    private m callback;
    private boolean shown;

    private a(String unitId) {
        this.unitId = unitId;
    }

    public static void a(Context context, String unitId, AdRequest request, b loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId == null || unitId.isEmpty()) {
                loadCallback.a(new o("Invalid ad unit id"));
            } else {
                loadCallback.b(new a(unitId));
            }
        });
    }

    public void b(m callback) {
        this.callback = callback;
    }

    public void c(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (activity == null || activity.isFinishing() || shown) {
                callback.b(new com.google.android.gms.ads.a("Interstitial " + unitId + " can't be shown"));
                return;
            }
            shown = true;
            callback.d();
            callback.a();
        });
    }
}
