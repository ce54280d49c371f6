/*
 * Robolectric tests of the settings screen. The policy row starts PolicyActivity, whose WebView
 * loads the bundled policy.html asset, and the test also reads that asset to confirm its text. The
 * about row starts AboutActivity, which shows the app name and version. The hardware row toggles
 * its switch off with an "off" toast, while the language row only shows a toast.
 */
package com.pribelio.converttomp3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pribelio.converttomp3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void settingsOpensPolicyAndAbout() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.layout_policy).performClick();
        Intent policyIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), policyIntent.getComponent().getClassName());
        // The policy screen is built from the intent that settings started, so it receives
        // whatever extras the row sent.
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, policyIntent).setup().get();
        WebView webView = policy.findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/policy.html", url);
        // try-with-resources closes the asset stream, and InputStream.readAllBytes needs Java 9 or
        // later.
        try (InputStream in = policy.getAssets().open("policy.html")) {
            assertEquals(true, new String(in.readAllBytes(), "UTF-8").contains("Privacy policy"));
        }

        settings.findViewById(R.id.layout_about).performClick();
        Intent aboutIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), aboutIntent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        assertEquals("Convert to MP3", ((TextView) about.findViewById(R.id.about_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void hardwareRowTogglesSwitchAndOtherRowsToast() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat hw = settings.findViewById(R.id.switch_hardware);
        settings.findViewById(R.id.layout_hardware_acceleration).performClick();
        // A single click unchecks the switch, so it starts out checked, and the toast reports the
        // new state.
        assertFalse(hw.isChecked());
        assertEquals("off", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.layout_language).performClick();
        assertEquals("Languages", ShadowToast.getTextOfLatestToast());
    }
}
