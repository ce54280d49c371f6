/*
 * Native-ad dialog used by AdManager. The constructor inflates the layout and wires the close
 * control. showAd builds a native ad view in the BIG_NATIVE_7 layout and puts it in the container,
 * and AdManager calls show() later to display the dialog.
 */
package com.android.matrixad.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.android.library.admatrix.R;
import com.android.matrixad.AdListener;
import com.android.matrixad.model.AdUnit;
import com.android.matrixad.nativead.UnifiedNativeAdView;
import com.android.matrixad.nativead.view.NativeAdViewBuilder;
import com.android.matrixad.nativead.view.NativeLayout;

import java.util.List;

/**
 * Dialog holding one native ad. It passes only load and failure events on to its listener, as
 * shown and hidden too.
 */
public class NativeAdDialog extends Dialog {
    private final Context context;
    private final FrameLayout adContainer;

    private List<AdUnit> units;
    /**
     * Read when each ad event arrives, so it can be set after showAd.
     */
    private AdListener listener;

    public NativeAdDialog(@NonNull Context context) {
        super(context, R.style.a);
        this.context = context;
        setContentView(R.layout.b);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Full width, height fits the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Init view.
        findViewById(R.id.g).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close control only dismisses; no listener event is sent.
                dismiss();
            }
        });
        // Ads UI
        adContainer = findViewById(R.id.f);
    }

    /**
     * Set the units first, since they are handed to the view at this call. Each call replaces the
     * container's earlier ad view.
     */
    public void showAd() {
        UnifiedNativeAdView nativeAdView = new UnifiedNativeAdView(getContext());
        nativeAdView.setAdUnits(units);
        nativeAdView.setNativeContentView(NativeAdViewBuilder.create(context, NativeLayout.BIG_NATIVE_7).build());
        nativeAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad() {
                // The container collapses (GONE), so the dialog keeps no empty ad space.
                adContainer.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAdFailedToLoad();
                    listener.onAdHidden();
                }
            }

            @Override
            public void onAdLoaded() {
                // Made visible again in case an earlier failure on this dialog hid it.
                adContainer.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onAdLoaded();
                    listener.onAdShown();
                }
            }
        });
        nativeAdView.loadAd();
        adContainer.removeAllViews();
        adContainer.addView(nativeAdView);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnits(List<AdUnit> units) {
        this.units = units;
    }
}
