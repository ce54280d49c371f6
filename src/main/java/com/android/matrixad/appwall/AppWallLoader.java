/*
 * Loads app-wall ads by acting as the chain that a ChainLoader drives. load() starts the chain,
 * which calls getUnits, createChild and startChild here and reads getListener for events. Set
 * units and settings before load(), since each child receives the settings when it is created.
 * isReady and show act only on the chain's current child, and only when it is an AppWallAd.
 */
package com.android.matrixad.appwall;

import android.content.Context;

import com.android.matrixad.AdListener;
import com.android.matrixad.model.AdUnit;
import com.android.matrixad.family.reward.FamilyRewardedAd;
import com.android.matrixad.loader.AdChain;
import com.android.matrixad.loader.ChainLoader;
import com.android.matrixad.loader.ChildAd;
import com.android.matrixad.style.StyleResolver;

import java.util.ArrayList;
import java.util.List;

public class AppWallLoader implements AdChain {
    private final Context context;
    private final ChainLoader chain;
    private AdListener listener;
    private StyleResolver settings;
    protected List<AdUnit> units = new ArrayList<>();

    public AppWallLoader(Context context) {
        this.context = context;
        this.chain = new ChainLoader(this);
    }

    /**
     * Returns a FamilyRewardedAd for every unit; the unit itself is not read here.
     */
    private AppWallAd createAppWall(AdUnit unit) {
        return new FamilyRewardedAd(context);
    }

    @Override
    public ChildAd createChild(AdUnit unit) {
        AppWallAd appWallAd = createAppWall(unit);
        appWallAd.setUnit(unit);
        appWallAd.setSettings(settings);
        return appWallAd;
    }

    @Override
    public List<AdUnit> getUnits() {
        return units;
    }

    @Override
    public void startChild(ChildAd child) {
        child.load();
    }

    @Override
    public AdListener getListener() {
        return listener;
    }

    public boolean isReady() {
        // Null when no child is live or when the live one is not an AppWallAd.
        AppWallAd appWall = chain.getChild(AppWallAd.class);
        return appWall != null && appWall.isReady();
    }

    public void load() {
        chain.start();
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setUnits(List<AdUnit> units) {
        this.units = units;
    }

    public void setSettings(StyleResolver settings) {
        this.settings = settings;
    }

    public void show() {
        AppWallAd appWall = chain.getChild(AppWallAd.class);
        if (appWall != null) {
            // isReady looks the same child up again, so nothing is shown until it reports ready.
            if (isReady()) {
                appWall.show();
            }
        }
    }
}
