/*
 * Fills the holder's title, body and button from an AdMob native ad, skipping any view the layout
 * lacks, and returns the root detached so the caller can place it.
 */
package com.android.matrixad.formats.nativead.ad;

import android.os.Bundle;
import android.view.View;

import com.android.matrixad.nativeholder.NativeAdViewHolder;
import com.android.matrixad.nativeholder.ViewFactory;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Binds a loaded AdMob native ad into the holder's views.
 */
public class AdMobNativeAd implements ViewFactory {
    private final NativeAd nativeAd;

    public AdMobNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public View createView(NativeAdViewHolder holder) {
        if (holder.titleView != null) {
            holder.titleView.setText(nativeAd.getHeadline());
        }
        if (holder.bodyView != null) {
            holder.bodyView.setText(nativeAd.getBody());
        }
        if (holder.callToActionView != null) {
            holder.callToActionView.setText(nativeAd.getCallToAction());
            // A tap on the button is passed to the SDK through performClick with an empty Bundle.
            holder.callToActionView.setOnClickListener(v -> nativeAd.performClick(new Bundle()));
        }
        // Uses FamilyNativeAd's helper so the reused root can be added to a new container.
        return FamilyNativeAd.detach(holder.rootView);
    }
}
