/*
 * Drives a chain of interstitial adapters by passing itself to a ChainLoader as the AdChain.
 * Through that interface it supplies the unit list, a factory that turns a unit into a configured
 * network adapter, a start hook that calls load(), and the listener. loadAds() starts the loader.
 * isAdReady() and showAd() ask the loader for its current BaseInterstitialAd child and act only
 * when that child is ready. The auto-reload flag is copied into each adapter when the adapter is
 * created, so it should be set before loadAds().
 */
package com.android.matrixad.interstitial;

import android.app.Activity;
import android.content.Context;

import com.android.matrixad.AdListener;
import com.android.matrixad.interstitial.network.AdMobInterstitialAd;
import com.android.matrixad.interstitial.network.FamilyInterstitialAd;
import com.android.matrixad.interstitial.network.FanInterstitialAd;
import com.android.matrixad.interstitial.network.MintegralInterstitialAd;
import com.android.matrixad.loader.AdChain;
import com.android.matrixad.loader.ChainLoader;
import com.android.matrixad.loader.ChildAd;
import com.android.matrixad.model.AdUnit;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManager implements AdChain {
  private final ChainLoader registry;
  private final Context context;
  private AdListener listener;
  private boolean autoReload;
  /**
   * Starts as an empty list, so getUnits() returns null only if setAdUnits(null) is called.
   */
  private List<AdUnit> adUnits = new ArrayList<>();

  public InterstitialAdManager(Context context) {
    this.context = context;
    registry = new ChainLoader(this);

  }

  /**
   * Chooses the adapter from the unit type. FAMILY units, and any type other than AD_MOB, FAN and
   * MINTEGRAL, fall to the default FamilyInterstitialAd.
   */
  private BaseInterstitialAd createAd(AdUnit adUnit) {
    switch (adUnit.getType()) {
      case AD_MOB:
        return new AdMobInterstitialAd(context);
      case FAN:
        return new FanInterstitialAd(context);
      case MINTEGRAL:
        return new MintegralInterstitialAd(context);
      default:
        return new FamilyInterstitialAd(context);
    }
  }

  @Override
  public ChildAd createChild(AdUnit adUnit) {
    BaseInterstitialAd interstitial = createAd(adUnit);
    interstitial.setAdUnit(adUnit);
    // The flag is copied at creation, so a later setAutoReload() does not reach adapters that
    // already exist.
    interstitial.setAutoReload(autoReload);
    return interstitial;
  }

  @Override
  public List<AdUnit> getUnits() {
    return adUnits;
  }

  @Override
  public void startChild(ChildAd child) {
    child.load();
  }

  @Override
  public AdListener getListener() {
    return listener;
  }

  public boolean isAdReady() {
    BaseInterstitialAd child = registry.getChild(BaseInterstitialAd.class);
    return child != null && child.isReady();
  }

  public void loadAds() {
    registry.start();
  }

  public void setListener(AdListener listener) {
    this.listener = listener;
  }

  public void setAdUnits(List<AdUnit> adUnits) {
    this.adUnits = adUnits;
  }

  public void setAutoReload(boolean autoReload) {
    this.autoReload = autoReload;
  }

  public void showAd(Activity activity) {
    BaseInterstitialAd child = registry.getChild(BaseInterstitialAd.class);
    // When no child is ready, nothing happens and no listener event fires.
    if (child != null && child.isReady()) {
      child.show(activity);
    }
  }
}
