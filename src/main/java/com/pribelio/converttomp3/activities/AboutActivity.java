/*
 * Shows the app's name and installed version on the About screen.
 */
package com.pribelio.converttomp3.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pribelio.converttomp3.R;

/**
 * Opened from Settings: shows the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.about);
        ((TextView) findViewById(R.id.about_name)).setText(R.string.app_name);
        String version;
        try {
            // Reads this package's own versionName; if the lookup throws, "?" is shown in its
            // place.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
    }
}
