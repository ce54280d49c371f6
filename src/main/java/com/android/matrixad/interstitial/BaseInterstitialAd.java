/*
 * Holds the state that every interstitial network adapter shares: the context, the listener, the
 * auto-reload flag and the ad unit. The manager sets the unit and the flag on a new adapter before
 * it calls load(). Each subclass supplies its own loading, readiness check and display.
 */
package com.android.matrixad.interstitial;

import android.app.Activity;
import android.content.Context;

import com.android.matrixad.AdListener;
import com.android.matrixad.loader.ChildAd;
import com.android.matrixad.model.AdUnit;

public abstract class BaseInterstitialAd implements ChildAd {
  protected final Context context;
  protected AdListener listener;
  /**
   * Subclasses read this flag when an ad closes, to decide whether to start another load.
   */
  protected boolean autoReload = false;
  protected AdUnit adUnit;

  protected BaseInterstitialAd(Context context) {
    this.context = context;
  }

  @Override
  public void setListener(AdListener listener) {
    this.listener = listener;
  }

  public abstract boolean isReady();

  public void setAdUnit(AdUnit adUnit) {
    this.adUnit = adUnit;
  }

  public abstract void show(Activity activity);

  public void setAutoReload(boolean autoReload) {
    this.autoReload = autoReload;
  }
}
