/*
 * Drives a chain of native ad loaders by passing itself to a ChainLoader as the AdChain.
 * createChild() picks a loader by unit type and copies into it the view-factory receiver, the
 * refresh interval and the reload condition. startChild() calls load(). loadAds() starts the
 * chain, and destroyAd() destroys only the loader's current child. All settings are copied when a
 * child is created, so they must be in place before loadAds().
 */
package com.android.matrixad.nativead;

import android.content.Context;

import com.android.matrixad.AdListener;
import com.android.matrixad.loader.AdChain;
import com.android.matrixad.loader.ChainLoader;
import com.android.matrixad.loader.ChildAd;
import com.android.matrixad.model.AdUnit;
import com.android.matrixad.nativead.loader.AdMobNativeAdLoader;
import com.android.matrixad.nativead.loader.BaseNativeAdLoader;
import com.android.matrixad.nativead.loader.FanNativeAdLoader;
import com.android.matrixad.nativead.loader.FamilyNativeAdLoader;
import com.android.matrixad.nativead.loader.MIntegralNativeAdLoader;
import com.android.matrixad.nativeholder.ViewFactoryReceiver;

import java.util.List;

public class NativeAdManager implements AdChain {
  private final ChainLoader registry;
  private final Context context;
  private AdListener listener;
  /**
   * Unlike the interstitial manager, this starts as null, so getUnits() returns null until
   * setAdUnits() is called.
   */
  private List<AdUnit> adUnits;
  private int refreshSeconds;
  private BaseNativeAdLoader.LoadCondition reloadCondition;
  private ViewFactoryReceiver nativeAdListener;

  public NativeAdManager(Context context) {
    this.context = context;
    registry = new ChainLoader(this);

  }

  /**
   * Any unit type other than AD_MOB, FAN and MINTEGRAL, including FAMILY, gets a
   * FamilyNativeAdLoader.
   */
  private BaseNativeAdLoader createAd(AdUnit adUnit) {
    switch (adUnit.getType()) {
      case AD_MOB:
        return new AdMobNativeAdLoader(context);
      case FAN:
        return new FanNativeAdLoader(context);
      case MINTEGRAL:
        return new MIntegralNativeAdLoader(context);

      default:
        return new FamilyNativeAdLoader(context);
    }
  }

  @Override
  public ChildAd createChild(AdUnit adUnit) {
    BaseNativeAdLoader loader = createAd(adUnit);
    loader.setAdUnit(adUnit);
    loader.setNativeAdListener(nativeAdListener);
    // Passes on the stored seconds value, which is 0 when it was never set.
    loader.setRefreshInterval(refreshSeconds);
    loader.setLoadCondition(reloadCondition);
    return loader;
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

  public void destroyAd() {
    BaseNativeAdLoader child = registry.getChild(BaseNativeAdLoader.class);
    // When the loader has no current child, there is nothing to destroy.
    if (child != null) {
      child.destroy();
    }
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

  public void setReloadCondition(BaseNativeAdLoader.LoadCondition reloadCondition) {
    this.reloadCondition = reloadCondition;
  }

  public void setRefreshSeconds(int refreshSeconds) {
    this.refreshSeconds = refreshSeconds;
  }

  public void setNativeListener(ViewFactoryReceiver nativeAdListener) {
    this.nativeAdListener = nativeAdListener;
  }

}
