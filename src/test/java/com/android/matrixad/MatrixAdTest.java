/*
 * Tests the ad library through its public views and managers. Each listener callback is appended
 * by name to one events list, and the tests compare the whole sequence, so a missing, extra or
 * reordered callback fails. Native-view tests parse unit lists from JSON, load them and read the
 * bound headline. They check that a unit that fails or has an unknown channel is passed over for
 * the next one, and that the listener hears a failure only when every unit fails. Further tests
 * cover builder styling, MatrixAdActivity's pending listener and ConfigParser's choice of type.
 * The trigger tests drive AdManager from config through load and show for the native, interstitial
 * and appWall types.
 */
package com.android.matrixad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.library.admatrix.R;
import com.android.matrixad.config.AdConfig;
import com.android.matrixad.config.AdType;
import com.android.matrixad.config.ConfigParser;
import com.android.matrixad.manager.AdManager;
import com.android.matrixad.manager.NativeAdDialog;
import com.android.matrixad.nativeholder.NativeAdViewHolder;
import com.android.matrixad.nativead.UnifiedNativeAdView;
import com.android.matrixad.nativead.view.NativeAdViewBuilder;
import com.android.matrixad.nativead.view.NativeLayout;
import com.android.matrixad.style.StyleResolver;
import com.android.matrixad.utils.AdUnitUtils;
import com.pribelio.converttomp3.common.RemoteAdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MatrixAdTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity and an empty
     * events list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private AdListener recorder() {
        return new AdListener() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdFailedToLoad() { events.add("failed"); }
            @Override public void onAdImpression() { events.add("impression"); }
            @Override public void onAdOpened() { events.add("opened"); }
            @Override public void onAdClosed() { events.add("closed"); }
            @Override public void onAdShown() { events.add("shown"); }
            @Override public void onAdHidden() { events.add("hidden"); }
            @Override public void onAdClicked() { events.add("clicked"); }
        };
    }

    /** As SplashActivity does it: units from the remote config into a BIG_NATIVE_1 layout. */
    private UnifiedNativeAdView loadNative(String units) {
        // Units, content layout and listener are all set before loadAd, so no early callback is
        // missed.
        UnifiedNativeAdView view = new UnifiedNativeAdView(activity);
        view.setAdUnits(AdUnitUtils.parseAdUnits(units));
        view.setNativeContentView(NativeAdViewBuilder.create(activity, NativeLayout.BIG_NATIVE_1).build());
        view.setAdListener(recorder());
        view.loadAd();
        // Idling the main looper runs the posted load callbacks, so events is complete when the
        // view is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static String headline(UnifiedNativeAdView view) {
        // The text of the view with id R.id.i is what the assertions expect to be the bound
        // headline.
        return ((TextView) view.findViewById(R.id.i)).getText().toString();
    }

    @Test
    public void nativeViewLoadsTheRemoteConfigUnitAndBindsItsHeadline() {
        UnifiedNativeAdView view = loadNative(RemoteAdConfig.getString(RemoteAdConfig.nativeSplashAdUnit));
        assertEquals(List.of("loaded", "shown"), events);
        assertTrue(view.hasNativeAd());
        assertEquals("AdMob ad ca-app-pub-3940256099942544/2247696110", headline(view));

        // A second loadAd replaces the first load rather than running beside it.
        events.clear();
        // Two loads in a row followed by a single idle must still give one loaded/shown pair,
        // which shows the first load was superseded.
        view.loadAd();
        view.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "shown"), events);
    }

    @Test
    public void fanAndMintegralNativeAdsAreBoundAndMintegralClicksForwarded() {
        assertEquals("FAN ad f1", headline(loadNative("[{\"channel\":\"fan\",\"unit\":\"f1\"}]")));
        // Called before the "mintegral" unit is loaded.
        MatrixAdManager.initMBridge("app", "key");
        UnifiedNativeAdView view = loadNative("[{\"channel\":\"mintegral\",\"unit\":\"m1\"}]");
        assertEquals("Mintegral ad m1", headline(view));
        // Clicking R.id.j on the mintegral ad must reach the listener as "clicked"; events is not
        // cleared between the two loads, so both pairs appear first.
        view.findViewById(R.id.j).performClick();
        assertEquals(List.of("loaded", "shown", "loaded", "shown", "clicked"), events);
    }

    @Test
    public void builderStylesTheViewsTheHolderBinds() {
        NativeAdViewHolder holder = NativeAdViewBuilder.create(activity, NativeLayout.BIG_NATIVE_1)
                .setMediaSize(100).setIconHeight(30).setTitleTextSize(30).build();
        // Each builder setting is read back from the view the holder exposes, and the text size is
        // compared exactly, with zero delta.
        assertEquals(100, holder.mediaView.getLayoutParams().height);
        assertEquals(30, holder.iconMediaView.getLayoutParams().height);
        assertEquals(30f, holder.titleView.getTextSize(), 0f);
    }

    @Test
    public void matrixAdActivityRunsItsPendingListener() {
        // A dynamic Proxy implements ActivityListener and records the name of every method called
        // on it, so the test never has to list the interface's methods.
        MatrixAdActivity.setPendingListener((MatrixAdActivity.ActivityListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MatrixAdActivity.ActivityListener.class},
                (proxy, method, args) -> events.add(method.getName())));
        // setup() drives create, start and resume, and the activity must not finish itself along
        // the way.
        assertFalse(Robolectric.buildActivity(MatrixAdActivity.class).setup().get().isFinishing());
        assertEquals(List.of("onActivityCreated", "onActivityStarted", "onActivityResumed"), events);
    }

    @Test
    public void chainMovesPastFailingAndUnknownUnitsAndFailsOnlyWhenAllFail() {
        // The first unit has an empty id and the second an unknown channel, "vungle", so only the
        // third, "second", can load; the two misses reach the listener as nothing.
        UnifiedNativeAdView view = loadNative("[{\"channel\":\"admob\",\"unit\":\"\"},"
                + "{\"channel\":\"vungle\",\"unit\":\"v1\"},{\"channel\":\"admob\",\"unit\":\"second\"}]");
        assertEquals(List.of("loaded", "shown"), events);
        assertEquals("AdMob ad second", headline(view));

        events.clear();
        view = loadNative("[{\"channel\":\"admob\",\"unit\":\"\"},{\"channel\":\"fan\",\"unit\":\"\"}]");
        // When both units fail, the listener gets one "failed" then one "hidden", and the view
        // keeps no children.
        assertEquals(List.of("failed", "hidden"), events);
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void configParserTakesTheFirstEnabledKnownType() {
        AdConfig config = ConfigParser.parse("{\"banner\":{\"enable\":true},"
                + "\"interstitial\":{\"enable\":false,\"units\":[]},"
                + "\"appWall\":{\"enable\":true,\"units\":[{\"channel\":\"family\",\"unit\":\"w\"}]},"
                + "\"native\":{\"enable\":true}}");
        // APP_WALL is expected even though "banner" is enabled and listed first and "native" is
        // enabled after it; "interstitial" is disabled.
        assertEquals(AdType.APP_WALL, config.getType());
        assertEquals("w", config.getUnits().get(0).getUnitId());
        // A type with no "enable" key counts as disabled, and a config with no enabled type parses
        // to null.
        assertNull(ConfigParser.parse("{\"native\":{}}"));
        assertEquals(AdType.NATIVE, ConfigParser.parse(RemoteAdConfig.getString(RemoteAdConfig.homeTriggerAd)).getType());
    }

    private AdManager trigger(String config) {
        AdManager manager = new AdManager(activity);
        manager.setConfig(ConfigParser.parse(config));
        manager.setListener(recorder());
        // The style is given the app_name string as its text resource.
        manager.setSettings(new StyleResolver().setTextResId(com.pribelio.converttomp3.R.string.app_name));
        manager.showAd();
        // Each stage's posted work is run before the next call, so showWithActivity finds the ad
        // that showAd has loaded.
        shadowOf(Looper.getMainLooper()).idle();
        manager.showWithActivity(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void triggerIsShownWhenReadyAndShowsTheAdOfItsConfigType() {
        trigger("{\"native\":{\"enable\":true,\"units\":[{\"channel\":\"admob\",\"unit\":\"trigger\"}]}}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A native config is shown as a NativeAdDialog that is still showing.
        assertTrue(dialog instanceof NativeAdDialog && dialog.isShowing());
        assertEquals("AdMob ad trigger", ((TextView) dialog.findViewById(R.id.i)).getText().toString());
        assertEquals(List.of("loaded", "shown"), events);

        // Both interstitial channels must give the same full sequence, including the reload after
        // "closed".
        for (String channel : new String[]{"admob", "fan"}) {
            events.clear();
            trigger("{\"interstitial\":{\"enable\":true,\"units\":[{\"channel\":\"" + channel + "\",\"unit\":\"i1\"}]}}");
            // Closed, then the trigger reloads itself for the next tap.
            assertEquals(channel, List.of("loaded", "shown", "impression", "closed", "loaded", "shown"), events);
        }

        events.clear();
        trigger("{\"appWall\":{\"enable\":true,\"units\":[{\"channel\":\"family\",\"unit\":\"wall\"}]}}");
        // The appWall sequence ends at "closed", with no reload after it.
        assertEquals(List.of("loaded", "shown", "opened", "impression", "closed"), events);
    }

    @Test
    public void triggerWithNoAdLeftIsHiddenForEachType() {
        for (String type : new String[]{"native", "interstitial", "appWall"}) {
            events.clear();
            // An enabled type with an empty unit list must end in "failed" then "hidden", for each
            // of the three types.
            trigger("{\"" + type + "\":{\"enable\":true,\"units\":[]}}");
            assertEquals(type, List.of("failed", "hidden"), events);
        }
    }
}
