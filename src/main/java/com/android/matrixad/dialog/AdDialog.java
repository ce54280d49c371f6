/*
 * Dialog with confirm and cancel buttons and a container for one native ad. The constructor
 * inflates the layout, sizes the window and wires the buttons. showAd then builds a native ad view
 * in the NativeLayout.BIG_NATIVE_3 layout and swaps it into the container, which is hidden on load
 * failure and shown on load. Button taps go to an AdDialogListener; ad events are not passed on.
 */
package com.android.matrixad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.library.admatrix.R;
import com.android.matrixad.AdListener;
import com.android.matrixad.model.AdUnit;
import com.android.matrixad.nativead.UnifiedNativeAdView;
import com.android.matrixad.nativead.view.NativeAdViewBuilder;
import com.android.matrixad.nativead.view.NativeLayout;

import java.util.List;

public class AdDialog extends Dialog implements View.OnClickListener {
    private final Context context;
    private final TextView confirmButton;
    private final TextView cancelButton;
    private final FrameLayout adContainer;

    /**
     * Units for showAd; null until setAdUnits is called.
     */
    private List<AdUnit> units;
    private AdDialogListener listener;

    public AdDialog(@NonNull Context context) {
        super(context, R.style.a);
        this.context = context;
        setContentView(R.layout.a);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Full width, height fits the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Init view.
        TextView titleTv = findViewById(R.id.d);
        confirmButton = findViewById(R.id.b);
        confirmButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.c);
        cancelButton.setOnClickListener(this);
        // Ads UI
        adContainer = findViewById(R.id.a);
    }

    /**
     * Call setAdUnits first, since the view gets the units held at this call. Each call makes a
     * new view and removes any earlier one from the container.
     */
    public void showAd() {
        UnifiedNativeAdView nativeAdView = new UnifiedNativeAdView(getContext());
        nativeAdView.setAdUnits(units);
        nativeAdView.setNativeContentView(NativeAdViewBuilder.create(context, NativeLayout.BIG_NATIVE_3).build());
        nativeAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad() {
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
            }
        });
        nativeAdView.loadAd();
        adContainer.removeAllViews();
        adContainer.addView(nativeAdView);
    }

    public void setAdUnits(List<AdUnit> units) {
        this.units = units;
    }

    public void setListener(AdDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.e) {
            dismiss();
        } else if (v.getId() == R.id.b) {
            // Confirm and cancel only notify the listener; closing the dialog is left to it.
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (v.getId() == R.id.c) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    /**
     * Callbacks for the two buttons; either can fire more than once because the dialog stays open.
     */
    public interface AdDialogListener {
        void onConfirm();

        void onCancel();
    }
}
