/*
 * Base for app-wall children of a chain loader. It keeps the context, ad unit, style settings and
 * listener for subclasses, and leaves readiness and showing to them. The loader sets the unit and
 * settings when it creates the child, and the chain sets the listener before load.
 */
package com.android.matrixad.appwall;

import android.content.Context;

import com.android.matrixad.AdListener;
import com.android.matrixad.model.AdUnit;
import com.android.matrixad.util.AdLog;
import com.android.matrixad.loader.ChildAd;
import com.android.matrixad.style.StyleResolver;

public abstract class AppWallAd implements ChildAd {
    protected final Context context;
    protected AdUnit unit;
    protected StyleResolver settings;
    protected AdListener listener;

    protected AppWallAd(Context context) {
        this.context = context;
    }

    public abstract boolean isReady();

    public abstract void show();

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setUnit(AdUnit unit) {
        this.unit = unit;
    }

    @Override
    public void destroy() {
        // Needs setUnit first, since the log reads the unit's channel.
        AdLog.log("IAppWall destroy() for " + unit.getChannel());
        listener = null;
    }

    public void setSettings(StyleResolver settings) {
        this.settings = settings;
    }
}
