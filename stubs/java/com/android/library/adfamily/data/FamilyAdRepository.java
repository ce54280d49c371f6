// Stand-in for the AdFamily SDK (the publisher family's own cross-promotion ads): FamilyAdRepository. The family's app list comes from its server; here the
// list holds the family's one app on this device, the host app itself (its label and icon), after a
// main-looper post, and is empty before AdFamilySdk.initialize.
package com.android.library.adfamily.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.android.library.adfamily.AdFamilySdk;

import java.util.ArrayList;

public class FamilyAdRepository {
    public static void loadAds(FamilyAdsCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ArrayList<FamilyAd> ads = new ArrayList<>();
            Context context = AdFamilySdk.getContext();
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = context.getApplicationInfo();
                String label = String.valueOf(pm.getApplicationLabel(info));
                ads.add(new FamilyAd(label, "AdFamily ad for " + label, context.getPackageName(),
                        pm.getApplicationIcon(info)));
            }
            callback.onAdsLoaded(ads);
        });
    }
}
