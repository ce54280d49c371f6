/*
 * Defines how a filled NativeAdViewHolder becomes the view shown for an ad.
 */
package com.android.matrixad.nativeholder;

import android.view.View;

public interface ViewFactory {
    View createView(NativeAdViewHolder viewHolder);
}
