/*
 * Fills only the holder's title and body from an Audience Network native ad; no click handling is
 * set here, and the root comes back detached for reuse.
 */
package com.android.matrixad.formats.nativead.ad;

import android.view.View;

import com.android.matrixad.nativeholder.NativeAdViewHolder;
import com.android.matrixad.nativeholder.ViewFactory;
import com.facebook.ads.NativeAd;

/**
 * Binds a loaded Audience Network native ad into the holder's text views.
 */
public class FanNativeAd implements ViewFactory {
    private final NativeAd nativeAd;

    public FanNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public View createView(NativeAdViewHolder holder) {
        if (holder.titleView != null) {
            holder.titleView.setText(nativeAd.getAdHeadline());
        }
        if (holder.bodyView != null) {
            holder.bodyView.setText(nativeAd.getAdBodyText());
        }
        // Detached first so a root still sitting in the previous ad's container can be added to a
        // new one.
        return FamilyNativeAd.detach(holder.rootView);
    }
}
