// Stand-in for the AdFamily SDK (the publisher family's own cross-promotion ads): FamilyAd, one promoted app.
package com.android.library.adfamily.data;

import android.graphics.drawable.Drawable;

public class FamilyAd {
    private final String title;
    private final String description;
    private final String packageName;
    private final Drawable icon;

    public FamilyAd(String title, String description, String packageName, Drawable icon) {
        this.title = title;
        this.description = description;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return "Install";
    }

    public String getStoreUrl() {
        return "market://details?id=" + packageName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
