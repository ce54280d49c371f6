/*
 * Groups the views of one native ad layout so an ad renderer can fill them in. A Builder wraps a
 * root view in a new holder and sets each optional slot. ViewFactory implementations receive the
 * built holder. Any slot that is never set stays null.
 */
package com.android.matrixad.nativeholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.matrixad.ui.nativead.MatrixMediaView;
import com.android.matrixad.ui.nativead.MatrixSponsoredView;

public final class NativeAdViewHolder {

    /**
     * Private so holders can only be made through Builder.
     */
    private NativeAdViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public final View rootView;


    public TextView titleView;
    public Button callToActionView;
    public TextView bodyView;
    public MatrixMediaView iconMediaView;
    public MatrixMediaView mediaView;
    public MatrixSponsoredView sponsoredView;








    public static class Builder {

        /**
         * Created once in the constructor and changed by each setter, so build returns the same
         * object every time and later setter calls still change it.
         */
        private final NativeAdViewHolder holder;

        public Builder(View rootView) {
            holder = new NativeAdViewHolder(rootView);
        }

        public NativeAdViewHolder build() {
            return holder;
        }

        public Builder setSponsoredView(MatrixSponsoredView sponsoredView) {
            this.holder.sponsoredView = sponsoredView;
            return this;
        }

        public Builder setMediaView(MatrixMediaView mediaView) {
            this.holder.mediaView = mediaView;
            return this;
        }

        public Builder setIconMediaView(MatrixMediaView iconMediaView) {
            this.holder.iconMediaView = iconMediaView;
            return this;
        }

        public Builder setCallToActionView(Button callToActionView) {
            this.holder.callToActionView = callToActionView;
            return this;
        }

        public Builder setBodyView(TextView bodyView) {
            this.holder.bodyView = bodyView;
            return this;
        }

        public Builder setTitleView(TextView titleView) {
            this.holder.titleView = titleView;
            return this;
        }
    }


}
