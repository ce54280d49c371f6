/*
 * Shows the policy page bundled in the app's assets inside a WebView, under a toolbar whose up
 * arrow acts as back.
 */
package com.pribelio.converttomp3.activities;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pribelio.converttomp3.R;

public class PolicyActivity extends AppCompatActivity {

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(R.string.policy);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        initToolbar();
        // A failure to find or load the WebView is only logged, and the screen stays open with
        // just the toolbar.
        try {
            WebView webView = findViewById(R.id.webView);
            webView.loadUrl("file:///android_asset/policy.html");
        } catch (Exception e) {
            Log.e("WEBVIEW", "Load assets/page.html", e);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back key, returning to whichever screen opened this one.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
