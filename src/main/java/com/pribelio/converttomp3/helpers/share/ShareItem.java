/*
 * Holds one entry of a share-target list and orders entries: featured ones first, then higher rank
 * first, then by label.
 */
package com.pribelio.converttomp3.helpers.share;

import android.graphics.drawable.Drawable;

import java.util.Comparator;

public class ShareItem implements Comparator<ShareItem> {
    public String label;
    public Drawable icon;
    public String packageName;
    public String activityName;
    public boolean featured;
    public int rank;

    @Override
    public int compare(ShareItem first, ShareItem second) {
        if (first.featured != second.featured)
            return first.featured ? -1 : 1;
        if (first.rank > second.rank)
            return -1;
        if (first.rank < second.rank)
            return 1;
        // String.compareTo is case-sensitive, so uppercase labels sort before lowercase ones.
        return first.label.compareTo(second.label);
    }
}
