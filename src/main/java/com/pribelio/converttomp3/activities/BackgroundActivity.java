/*
 * The screen binds to BackgroundService from onStart to onStop and listens to it while bound. The
 * static starters all wrap their input in a list of EditData sent as a parcelable extra. onCreate
 * keeps that list only on first creation. On connection the screen then starts the batch, shows
 * the running batch's progress, or closes. Service callbacks drive the progress bar, and the
 * cancel and finish callbacks close the screen, opening ResultActivity on finish.
 */
package com.pribelio.converttomp3.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.matrixad.nativead.UnifiedNativeAdView;
import com.android.matrixad.nativead.view.NativeAdViewBuilder;
import com.android.matrixad.nativead.view.NativeLayout;
import com.android.matrixad.utils.AdUnitUtils;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.common.RemoteAdConfig;
import com.pribelio.converttomp3.model.ConvertSettings;
import com.pribelio.converttomp3.model.EditData;
import com.pribelio.converttomp3.services.BackgroundService;

import java.util.ArrayList;

/**
 * Shows the progress of the batch that BackgroundService runs, lets the user cancel it, and opens
 * ResultActivity when it ends. A batch handed in by a tool is started once the service is bound, so
 * this screen hears its end however short it is. Opened plainly (Home's progress bar, the progress
 * notification) it only watches the running batch, and closes if none is running.
 */
public class BackgroundActivity extends AppCompatActivity implements BackgroundService.BackgroundListener {
    /**
     * Key of the parcelable list extra; only this class writes and reads it.
     */
    private static final String EXTRA_EDIT_DATA = "BackgroundActivity.EXTRA_EDIT_DATA";
    /**
     * The batch still to start. It is set on first creation and cleared once handed over, so a
     * later reconnect does not start it twice.
     */
    private ArrayList<EditData> pendingBatch;
    /**
     * Non-null only between connection and onStop or disconnect; the cancel button checks it.
     */
    private BackgroundService service;
    private ProgressBar progressBar;
    private TextView percentView;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((BackgroundService.LocalBinder) binder).getService();
            service.addListener(BackgroundActivity.this);
            // addListener has already run, so even a batch that ends at once reports back to this
            // screen.
            if (pendingBatch != null) {
                BackgroundService.startEngine(BackgroundActivity.this, pendingBatch);
                pendingBatch = null;
            } else if (service.isRunning()) {
                // Shows the current percentage at once instead of waiting for the next progress
                // callback.
                onBackgroundProgressChanged(service.getProgress());
            } else {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public static void startForConvertAudio(Activity activity, EditData editData) {
        startForSingleFileAction(activity, editData);
    }

    /**
     * A single-file tool reuses the batch path with a one-element list.
     */
    public static void startForSingleFileAction(Activity activity, EditData editData) {
        ArrayList<EditData> list = new ArrayList<>();
        list.add(editData);
        startForMultiCompress(activity, list);
    }

    public static void startForMultiCompress(Activity activity, ArrayList<EditData> editDataList) {
        Intent intent = new Intent(activity, BackgroundActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_EDIT_DATA, editDataList);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        // After recreation from saved state the extra is ignored, so the batch is not started
        // again and the screen only watches.
        if (savedInstanceState == null) {
            pendingBatch = getIntent().getParcelableArrayListExtra(EXTRA_EDIT_DATA);
        }
        progressBar = findViewById(R.id.background_progress);
        percentView = findViewById(R.id.background_percent);
        // Cancel asks the service to stop its engine, and the screen closes when
        // onBackgroundCancel arrives; before binding it just closes.
        findViewById(R.id.background_cancel).setOnClickListener(v -> {
            if (service != null) {
                service.stopEngine();
            } else {
                finish();
            }
        });
        UnifiedNativeAdView adView = new UnifiedNativeAdView(this);
        // The unit list comes from remote config; text that cannot be parsed gives no units.
        adView.setAdUnits(AdUnitUtils.parseAdUnits(RemoteAdConfig.getString(RemoteAdConfig.nativeBackgroundAdUnit)));
        adView.setNativeContentView(NativeAdViewBuilder.create(this, NativeLayout.BIG_NATIVE_6).build());
        adView.loadAd();
        ((FrameLayout) findViewById(R.id.background_native_ad)).addView(adView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if it is not running. Pairing onStart with onStop
        // keeps the connection to the time the screen is visible.
        bindService(new Intent(this, BackgroundService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // The listener is removed before unbinding so the service keeps no reference to a stopped
        // screen.
        if (service != null) {
            service.removeListener(this);
            service = null;
        }
        unbindService(connection);
        super.onStop();
    }

    @Override
    public void onBackgroundFinished(ArrayList<ConvertSettings> results) {
        ResultActivity.startResultActivity(this, results);
        finish();
    }

    @Override
    public void onBackgroundProgressChanged(int progress) {
        progressBar.setProgress(progress);
        // The value is treated as a percentage, e.g. 42 shows "42%".
        percentView.setText(progress + "%");
    }

    @Override
    public void onBackgroundCancel() {
        finish();
    }
}
