/*
 * Fills the holder from an AdFamily app ad: title, description, icon, and a button that opens the
 * app's store URL. Each view is optional, and the reused root leaves its old parent before it is
 * returned.
 */
package com.android.matrixad.formats.nativead.ad;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.android.library.adfamily.data.FamilyAd;
import com.android.matrixad.nativeholder.NativeAdViewHolder;
import com.android.matrixad.nativeholder.ViewFactory;
import com.android.matrixad.util.AdLog;

/**
 * Binds an AdFamily ad (one of the family's apps) into the holder's views; the button opens its
 * store page.
 */
public class FamilyNativeAd implements ViewFactory {
    private final FamilyAd ad;

    public FamilyNativeAd(FamilyAd ad) {
        this.ad = ad;
    }

    @Override
    public View createView(NativeAdViewHolder holder) {
        if (holder.titleView != null) {
            holder.titleView.setText(ad.getTitle());
        }
        if (holder.bodyView != null) {
            holder.bodyView.setText(ad.getDescription());
        }
        if (holder.iconMediaView != null) {
            holder.iconMediaView.setImageDrawable(ad.getIcon());
        }
        if (holder.callToActionView != null) {
            holder.callToActionView.setText(ad.getCallToAction());
            holder.callToActionView.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getStoreUrl()))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    v.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AdLog.log("FamilyNativeAd no store app");
                }
            });
        }
        return detach(holder.rootView);
    }

    /**
     * The holder's root is reused on every refresh, so it leaves its old parent first.
     */
    static View detach(View root) {
        // Only a ViewGroup parent can remove a child; a root with no parent is returned as is.
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        return root;
    }
}
