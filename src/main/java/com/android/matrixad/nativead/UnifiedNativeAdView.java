/*
 * A FrameLayout that shows a native ad. A layout, a view or a NativeAdViewHolder supplies the
 * holder. loadAd() builds a new NativeAdManager from the stored units, refresh interval and
 * listener. The manager's receiver passes each ViewFactory back through setUnifiedNativeAd().
 * renderView() combines the factory and the holder, so content appears only once both are set,
 * whichever arrives first. Reloading is allowed only while the view is shown and visible.
 * Detaching from the window destroys the manager's current ad.
 */
package com.android.matrixad.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.android.library.admatrix.R;
import com.android.matrixad.AdListener;
import com.android.matrixad.model.AdUnit;
import com.android.matrixad.utils.AdUnitUtils;
import com.android.matrixad.nativead.loader.BaseNativeAdLoader;
import com.android.matrixad.nativeholder.NativeAdViewHolder;
import com.android.matrixad.nativeholder.ViewFactory;
import com.android.matrixad.nativeholder.ViewFactoryReceiver;
import com.android.matrixad.util.AdLog;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAdView extends FrameLayout {
  private ViewFactory nativeAd;
  private NativeAdManager adManager;
  private List<AdUnit> adUnits;
  private int refreshSeconds;
  private AdListener listener;
  private NativeAdViewHolder viewHolder;

  public UnifiedNativeAdView(@NonNull Context context) {
    super(context);

  }

  private void renderView() {
    // The view is cleared on every call, so an empty frame results until both the factory and the
    // holder are present.
    removeAllViews();
    if (nativeAd != null && viewHolder != null) {
      View view = nativeAd.createView(viewHolder);
      addView(view);
    }
  }

  public boolean hasNativeAd() {
    return nativeAd != null;
  }

  public void loadAd() {
    // Without units nothing loads, and no listener event fires.
    if (adUnits == null) {
      return;
    }
    // Each call builds a new manager with the current settings. Later setter calls need another
    // loadAd() to take effect. The previous manager is destroyed so that its ads and refresh stop.
    if (adManager != null) {
      adManager.destroyAd();
    }
    adManager = new NativeAdManager(getContext());
    adManager.setAdUnits(adUnits);
    adManager.setListener(listener);
    adManager.setRefreshSeconds(refreshSeconds);
    adManager.setReloadCondition(new BaseNativeAdLoader.LoadCondition() {
      @Override
      public boolean canLoad() {
        AdLog.log("UnifiedNativeAdsMatrixView reload = "
            + (isShown() && getVisibility() == VISIBLE));
        return isShown() && getVisibility() == VISIBLE;
      }
    });
    adManager.setNativeListener(new ViewFactoryReceiver() {
      @Override
      public void setViewFactory(ViewFactory viewFactory) {
        // Each new factory from the loader replaces the current ad and re-renders it.
        UnifiedNativeAdView.this.setUnifiedNativeAd(viewFactory);
      }
    });
    adManager.loadAds();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Only the current ad is destroyed. The manager is kept, and a later loadAd() replaces it.
    if (adManager != null) {
      adManager.destroyAd();
    }

  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void setAdUnit(AdUnit adUnit) {
    // Wraps the unit in an immutable one-element list.
    setAdUnits(Collections.singletonList(adUnit));
  }

  public void setAdUnits(List<AdUnit> adUnits) {
    this.adUnits = adUnits;
  }

  public void setAdsUnits(String units) {
    // Parses the units from a string with AdUnitUtils.
    setAdUnits(AdUnitUtils.parseAdUnits(units));
  }

  public void setAutoRefreshInSecond(int second) {
    this.refreshSeconds = second;
  }

  public void setNativeContentView(int layoutId) {
    // Inflated without attaching, so the inflated view enters this frame only when renderView()
    // adds the view that the factory creates.
    View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    setNativeContentView(view);
  }

  public void setNativeContentView(View nativeAdView) {
    if (nativeAdView == null) {
      return;
    }
    NativeAdViewHolder.Builder builder = new NativeAdViewHolder.Builder(nativeAdView);
    // A missing id yields null. A view of another type than the setter takes throws
    // ClassCastException.
    builder.setIconMediaView(nativeAdView.findViewById(R.id.n));
    builder.setBodyView(nativeAdView.findViewById(R.id.m));
    builder.setTitleView(nativeAdView.findViewById(R.id.i));
    builder.setCallToActionView(nativeAdView.findViewById(R.id.j));
    builder.setMediaView(nativeAdView.findViewById(R.id.o));
    builder.setSponsoredView(nativeAdView.findViewById(R.id.p));
    setNativeContentView(builder.build());
  }

  public void setNativeContentView(NativeAdViewHolder holder) {
    // A null holder keeps the previous holder and does not re-render.
    if (holder == null) {
      return;
    }
    this.viewHolder = holder;
    renderView();
  }

  public void setUnifiedNativeAd(ViewFactory nativeAd) {
    // A null factory clears the frame on the next render.
    this.nativeAd = nativeAd;
    renderView();
  }
}
