package com.pribelio.converttomp3.choosemedia.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.matrixad.nativead.UnifiedNativeAdView;

/**
 * A list's ad row (item_native_album, frame_native_recycler): a frame that takes the adapter's one ad view.
 */
public class ChooseNativeViewHolder extends RecyclerView.ViewHolder {

    public ChooseNativeViewHolder(View view) {
        super(view);
    }

    /**
     * Moves the ad view into this row, out of the row that showed it before.
     */
    public void build(UnifiedNativeAdView adView) {
        ViewGroup frame = (ViewGroup) itemView;
        if (adView == null || adView.getParent() == frame) {
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        frame.removeAllViews();
        frame.addView(adView);
    }
}
