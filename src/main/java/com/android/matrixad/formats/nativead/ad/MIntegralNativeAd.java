/*
 * Fills title, body and button from a Mintegral campaign and registers the button with the handler
 * that loaded it, so that handler tracks clicks; the root comes back detached for reuse.
 */
package com.android.matrixad.formats.nativead.ad;

import android.view.View;

import com.android.matrixad.nativeholder.NativeAdViewHolder;
import com.android.matrixad.nativeholder.ViewFactory;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBNativeHandler;

/**
 * Binds a loaded Mintegral campaign into the holder's views; the handler that loaded it tracks
 * clicks on the call-to-action button.
 */
public class MIntegralNativeAd implements ViewFactory {
    private final MBNativeHandler handler;
    private final Campaign campaign;

    public MIntegralNativeAd(MBNativeHandler handler, Campaign campaign) {
        this.handler = handler;
        this.campaign = campaign;
    }

    @Override
    public View createView(NativeAdViewHolder holder) {
        if (holder.titleView != null) {
            holder.titleView.setText(campaign.getAppName());
        }
        if (holder.bodyView != null) {
            holder.bodyView.setText(campaign.getAppDesc());
        }
        if (holder.callToActionView != null) {
            holder.callToActionView.setText(campaign.getAdCall());
            // Only the button is registered, so taps on the title or body are not tracked; without
            // a button view nothing is registered.
            handler.registerView(holder.callToActionView, campaign);
        }
        return FamilyNativeAd.detach(holder.rootView);
    }
}
