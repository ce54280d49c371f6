/*
 * Home screen that sends taps on the tool tiles to ChooseActivity in a given mode, or opens
 * StudioActivity, settings, or the background-job screen. Before a tool opens, it checks that no
 * job is running in the bound BackgroundService and that storage permission is granted. If
 * permission is missing, it asks with a request code tied to the action, and
 * onRequestPermissionsResult replays that action once access is granted. onCreate starts and binds
 * the service, and the connection registers this activity as its listener so progress, cancel and
 * finish callbacks keep a progress strip current. onResume and onNewIntent also refresh that
 * strip, and the ad pieces (exit dialog, animated trigger, sponsor pager) are built at create.
 */
package com.pribelio.converttomp3.activities;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.matrixad.AdListener;
import com.android.matrixad.dialog.AdDialog;
import com.android.matrixad.manager.AdManager;
import com.android.matrixad.config.ConfigParser;
import com.android.matrixad.style.StyleResolver;
import com.android.matrixad.utils.AdUnitUtils;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.ads.AdsHelper;
import com.pribelio.converttomp3.common.RemoteAdConfig;
import com.pribelio.converttomp3.helpers.alarm.AlarmScheduler;
import com.pribelio.converttomp3.media2.FormatUtils;
import com.pribelio.converttomp3.model.ConvertSettings;
import com.pribelio.converttomp3.services.BackgroundService;
import com.pribelio.converttomp3.ui.dialog.CompressBottomSheet;
import com.pribelio.converttomp3.ui.dialog.RateDialog;
import com.pribelio.converttomp3.ui.main.NonSwipeViewPager;
import com.pribelio.converttomp3.ui.main.SponsorCallback;
import com.pribelio.converttomp3.ui.main.SponsorViewPagerAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the click handler for every tile, as the service's progress listener, and as the
 * callback the sponsor pages use to move the pager.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener,
        BackgroundService.BackgroundListener, SponsorCallback {
    /**
     * Intent actions read in onNewIntent to open the studio on its video or audio tab.
     */
    public static final String ACTION_OPEN_MY_VIDEO_STUDIO = "HomeActivity.ACTION_OPEN_MY_VIDEO_STUDIO";
    public static final String ACTION_OPEN_MY_AUDIO_STUDIO = "HomeActivity.ACTION_OPEN_MY_AUDIO_STUDIO";
    /**
     * Request codes passed to requestStoragePermission and matched again in
     * onRequestPermissionsResult, so each value must stay distinct.
     */
    public static final int KEY_REQUEST_STORAGE_PERMISSION_ACTION_TRIM = 1;
    public static final int KEY_REQUEST_STORAGE_PERMISSION_ACTION_COMPRESS = 2;
    public static final int KEY_REQUEST_STORAGE_PERMISSION_ACTION_VIDEO_TO_AUDIO = 3;
    public static final int KEY_REQUEST_STORAGE_PERMISSION_ACTION_VIDEO_TO_MP4 = 4;
    public static final int KEY_REQUEST_STORAGE_PERMISSION_ACTION_MY_STUDIO = 5;
    private LinearLayout mTrim;
    private LinearLayout mCompress;
    private LinearLayout mVideoToAudio;
    private LinearLayout mVideoToMp4;
    private LinearLayout mMyStudio;
    private LinearLayout mSponsor;
    private FrameLayout mSetting;
    private FrameLayout mBannerSponsor;
    private View mLayoutBgProgress;
    private TextView mBgProgressText;
    private ProgressBar mBgProgressBar;
    private AdManager mTriggerAds;
    private AdDialog mExitDialog;
    /**
     * Null until the connection arrives and again after a disconnect; isRunningInBackground treats
     * null as no job running.
     */
    private BackgroundService mBackgroundService;
    private NonSwipeViewPager mViewPager;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for the local binder that BackgroundService returns to clients
            // in this process.
            BackgroundService.LocalBinder localBinder = (BackgroundService.LocalBinder) service;
            mBackgroundService = localBinder.getService();
            if (mBackgroundService != null) {
                mBackgroundService.addListener(HomeActivity.this);
                // The strip may have been hidden by onResume before the connection arrived, so a
                // job already in progress is shown as soon as binding completes.
                if (mBackgroundService.isRunning()) {
                    checkForBackgroundProgress();
                }
            }
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Once the service is cleared, isRunningInBackground returns false and tools are no
            // longer blocked. The binding stays registered until unbound.
            if (mBackgroundService != null) {
                mBackgroundService.removeListener(HomeActivity.this);
            }
            mBackgroundService = null;
        }
    };
    /**
     * Set once bindService registers the binding, so it is unbound even when the connection never
     * arrived or was lost.
     */
    private boolean isBound = false;
    /** The studio tab asked for while storage permission is requested. */
    private int studioSelection = 0;

    /**
     * Must run after setContentView, and before initListener, which attaches listeners to these
     * fields.
     */
    private void initUI() {
        mTrim = findViewById(R.id.trim);
        mCompress = findViewById(R.id.compress);
        mVideoToAudio = findViewById(R.id.video_to_audio);
        mVideoToMp4 = findViewById(R.id.video_to_mp4);
        mMyStudio = findViewById(R.id.my_studio);
        mSponsor = findViewById(R.id.sponsor);
        mSetting = findViewById(R.id.setting);
        mBannerSponsor = findViewById(R.id.banner_sponsor);
        mLayoutBgProgress = findViewById(R.id.layout_bg_progress);
        mBgProgressText = findViewById(R.id.bg_progress_text);
        mBgProgressBar = findViewById(R.id.bg_progress_bar);
    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.view_pager);
        SponsorViewPagerAdapter adapter = new SponsorViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
    }

    private void initListener() {
        mTrim.setOnClickListener(this);
        mCompress.setOnClickListener(this);
        mVideoToAudio.setOnClickListener(this);
        mVideoToMp4.setOnClickListener(this);
        mMyStudio.setOnClickListener(this);
        mSponsor.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mBannerSponsor.setOnClickListener(this);
        mLayoutBgProgress.setOnClickListener(this);
    }

    /**
     * Checks run in order: a running job shows a toast and stops; missing permission starts a
     * request whose code is mapped from the view id, and the action resumes on grant; only then
     * does the switch open the tool. Ids outside the switch do nothing once both checks pass.
     */
    private void openFunction(int viewId) {
        if (isRunningInBackground()) {
            Toast.makeText(this, 2131755263,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!FormatUtils.hasStoragePermission(this)) {
            FormatUtils.requestStoragePermission(this, getPermissionRequestCode(viewId));
            return;
        }
        switch (viewId) {
            case R.id.trim:
                trim();
                break;
            case R.id.compress:
                showCompressBottomSheet();
                break;
            case R.id.video_to_audio:
                videoToAudio();
                break;
            case R.id.video_to_mp4:
                videoToMp4();
                break;
        }
    }

    /**
     * The sheet lets the user pick single or multi compression. The busy check is repeated because
     * a job may have started while the sheet was open. Both choices share the COMPRESS request
     * code, so a grant reopens the sheet rather than the mode that was picked.
     */
    private void showCompressBottomSheet() {
        CompressBottomSheet compressSheet = new CompressBottomSheet();
        compressSheet.setCompressActionClickListener(new CompressBottomSheet.CompressActionListener() {
            @Override
            public void onCompressAction(int action) {
                if (isRunningInBackground()) {
                    Toast.makeText(getBaseContext(),
                            2131755263, Toast.LENGTH_SHORT).show();
                    compressSheet.dismiss();
                    return;
                }
                switch (action) {
                    case CompressBottomSheet.SINGLE_COMPRESS_ACTION:
                        if (FormatUtils.hasStoragePermission(HomeActivity.this)) {
                            singleCompress();
                        } else {
                            FormatUtils.requestStoragePermission(HomeActivity.this,
                                    KEY_REQUEST_STORAGE_PERMISSION_ACTION_COMPRESS);
                        }
                        break;
                    case CompressBottomSheet.MULTI_COMPRESS_ACTION:
                        if (FormatUtils.hasStoragePermission(HomeActivity.this)) {
                            multiCompress();
                        } else {
                            FormatUtils.requestStoragePermission(HomeActivity.this,
                                    KEY_REQUEST_STORAGE_PERMISSION_ACTION_COMPRESS);
                        }
                        break;
                }
                // Runs for every action value, including ones the switch does not handle, so the
                // sheet always closes after a choice.
                compressSheet.dismiss();
            }
        });
        // Shows the sheet once the listener is attached, so no tap can arrive before the handler
        // is set.
        compressSheet.show(getSupportFragmentManager(), compressSheet.getTag());
    }

    private void multiCompress() {
        ChooseActivity.start(this, ChooseActivity.MODE_MULTI_COMPRESS);
    }

    private void singleCompress() {
        ChooseActivity.start(this, ChooseActivity.MODE_COMPRESS);
    }

    private void videoToAudio() {
        ChooseActivity.start(this, ChooseActivity.MODE_AUDIO);
    }

    private void videoToMp4() {
        ChooseActivity.start(this, ChooseActivity.MODE_MP4_EXCLUDED);
    }

    private void trim() {
        ChooseActivity.start(this, ChooseActivity.MODE_TRIM);
    }

    /**
     * Called last in onCreate, after initUI, so the views these steps look up are already in the
     * inflated layout.
     */
    private void initAd() {
        initExitDialog();
        initTriggerAd();
        initViewPager();
        AdsHelper.init(this);
    }

    /**
     * The trigger image's drawable is cast to AnimationDrawable and animated only when present.
     * The ad manager reads its config from a remote string, and its listener shows the image while
     * an ad is visible and hides it afterwards. The style is filled with resource ids before
     * showAd is called.
     */
    private void initTriggerAd() {
        ImageView triggerImage = findViewById(R.id.trigger_ad);
        AnimationDrawable animationDrawable = (AnimationDrawable) triggerImage.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        mTriggerAds = new AdManager(this);
        mTriggerAds.setConfig(ConfigParser.parse(RemoteAdConfig.getString(RemoteAdConfig.homeTriggerAd)));
        mTriggerAds.setListener(new AdListener() {
            @Override
            public void onAdShown() {
                triggerImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdHidden() {
                triggerImage.setVisibility(View.GONE);
            }
        });
        StyleResolver settings = new StyleResolver();
        settings.setColorResId(2131034268);
        settings.withMargin(2131034143);
        settings.setTextResId(2131755168);
        settings.withAlpha(2131034150);
        settings.withTypeface(2131034268);
        settings.withTextSize(2131034268);
        settings.withTextStyle(2131034146);
        settings.withPadding(2131034147);
        settings.withBackground(2131034148);
        settings.withHeight(2131034142);
        settings.withWidth(2131165300);
        mTriggerAds.setSettings(settings);
        mTriggerAds.showAd();
    }

    /**
     * Cancel closes the dialog and finishes the activity, which is how back leads out of the app.
     * Confirm only closes the dialog and stays on this screen.
     */
    private void initExitDialog() {
        mExitDialog = new AdDialog(this);
        mExitDialog.setAdUnits(AdUnitUtils.getAdUnit(RemoteAdConfig.getString(RemoteAdConfig.nativeExitAdUnit)));
        mExitDialog.setListener(new AdDialog.AdDialogListener() {
            @Override
            public void onCancel() {
                mExitDialog.dismiss();
                finish();
            }

            @Override
            public void onConfirm() {
                mExitDialog.dismiss();
            }
        });
        // Called once at create; later, onBackPressed calls show on this same instance.
        mExitDialog.showAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this launch and schedules the daily alarm before any UI is built.
        AlarmScheduler.recordLastUsed();
        AlarmScheduler.scheduleDailyAlarm(this);
        setContentView(2131492895);
        // The service is started before it is bound, so it keeps running after this screen
        // unbinds.
        BackgroundService.startService(this);
        initUI();
        initListener();
        bindBackgroundService();
        initAd();
    }

    @Override
    protected void onDestroy() {
        // The started service outlives this screen, so it must stop calling it. The unbind is
        // skipped only when the binding was never registered, and a failed unbind is only logged.
        if (mBackgroundService != null) {
            mBackgroundService.removeListener(this);
        }
        unbindBackgroundService();
        super.onDestroy();
    }

    /**
     * Setting and the progress strip build an intent and break out to start it; the other cases
     * return. The default label is grouped with the tool ids, so any id without its own case goes
     * to openFunction.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.compress:
            case R.id.trim:
            case R.id.video_to_audio:
            case R.id.video_to_mp4:
            default:
                openFunction(view.getId());
                return;
            case R.id.setting:
                intent = new Intent(this, SettingActivity.class);
                break;
            case R.id.my_studio:
                myStudio(StudioActivity.EXTRA_TAB_VIDEO);
                return;
            // Tapping the sponsor banner does nothing.
            case R.id.banner_sponsor:
                return;
            case R.id.layout_bg_progress:
                intent = new Intent(this, BackgroundActivity.class);
                break;
            case R.id.sponsor:
                // The trigger ad is shown only after initTriggerAd has created it.
                if (mTriggerAds != null) {
                    mTriggerAds.showWithActivity(this);
                }
                return;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Handles the studio actions when an intent reaches this already-running activity, then
     * refreshes the strip, since the job state may have changed while it was away.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && ACTION_OPEN_MY_VIDEO_STUDIO.equals(intent.getAction())) {
            myStudio(StudioActivity.EXTRA_TAB_VIDEO);
        } else if (intent != null && ACTION_OPEN_MY_AUDIO_STUDIO.equals(intent.getAction())) {
            myStudio(StudioActivity.EXTRA_TAB_AUDIO);
        }
        checkForBackgroundProgress();
    }

    /**
     * Opens the studio tab at once when storage access exists; otherwise it asks for permission.
     */
    private void myStudio(int selection) {
        if (FormatUtils.hasStoragePermission(this)) {
            StudioActivity.start(this, selection);
        } else {
            // The MY_STUDIO grant path reopens the selection kept here.
            studioSelection = selection;
            FormatUtils.requestStoragePermission(this, KEY_REQUEST_STORAGE_PERMISSION_ACTION_MY_STUDIO);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Refreshes the strip because job state can change while the screen is paused, then shows
        // the rating dialog if RateDialog asks for it.
        super.onResume();
        checkForBackgroundProgress();
        if (RateDialog.shouldShowRate()) {
            RateDialog.showRate(this);
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. isBound takes bindService's result, so it
     * stays false when the system refuses the binding, and the guard prevents a second bind.
     */
    private void bindBackgroundService() {
        if (!isBound) {
            Intent intent = new Intent(this, BackgroundService.class);
            isBound = bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbindBackgroundService() {
        if (isBound) {
            try {
                // Exceptions from unbindService are caught and printed, so teardown continues even
                // if the binding is no longer registered.
                unbindService(mServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The strip is visible only while a job runs, and it is filled from the service's current
     * progress before being shown.
     */
    private void checkForBackgroundProgress() {
        if (isRunningInBackground()) {
            setBackgroundProgress(mBackgroundService.getProgress());
            mLayoutBgProgress.setVisibility(View.VISIBLE);
        } else {
            mLayoutBgProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Null-safe, so it returns false before the connection arrives and after a disconnect.
     */
    private boolean isRunningInBackground() {
        return mBackgroundService != null && mBackgroundService.isRunning();
    }

    @Override
    public void onBackgroundProgressChanged(int progress) {
        setBackgroundProgress(progress);
    }

    @Override
    public void onBackgroundCancel() {
        checkForBackgroundProgress();
    }

    @Override
    public void onBackgroundFinished(ArrayList<ConvertSettings> settings) {
        checkForBackgroundProgress();
    }

    /**
     * Sets the bar and the percent label together; for example, 42 becomes "42%", where %% is a
     * literal percent sign and Locale.ENGLISH fixes the digit style.
     */
    private void setBackgroundProgress(int progress) {
        mBgProgressBar.setProgress(progress);
        mBgProgressText.setText(String.format(Locale.ENGLISH, "%d%%", progress));
    }

    /**
     * Only the first grant result is examined. On grant, the request code picks which action to
     * replay, and the studio case reuses the tab stored in studioSelection.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case KEY_REQUEST_STORAGE_PERMISSION_ACTION_TRIM:
                    trim();
                    break;
                case KEY_REQUEST_STORAGE_PERMISSION_ACTION_COMPRESS:
                    showCompressBottomSheet();
                    break;
                case KEY_REQUEST_STORAGE_PERMISSION_ACTION_VIDEO_TO_AUDIO:
                    videoToAudio();
                    break;
                case KEY_REQUEST_STORAGE_PERMISSION_ACTION_VIDEO_TO_MP4:
                    videoToMp4();
                    break;
                case KEY_REQUEST_STORAGE_PERMISSION_ACTION_MY_STUDIO:
                    myStudio(studioSelection);
                    break;
            }
        } else {
            // After a denial, the settings prompt appears when either storage permission reports
            // no rationale to show.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    !ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setMessage(getString(2131755166));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings, built from a package
                        // URI with the app's own name.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(getString(android.R.string.no), null);
                builder.show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Maps a tile id to the request code that onRequestPermissionsResult replays; trim and any
     * unlisted id map to the TRIM code, for example R.id.trim gives 1.
     */
    private int getPermissionRequestCode(int viewId) {
        switch (viewId) {
            case R.id.compress:
                return KEY_REQUEST_STORAGE_PERMISSION_ACTION_COMPRESS;
            case R.id.video_to_audio:
                return KEY_REQUEST_STORAGE_PERMISSION_ACTION_VIDEO_TO_AUDIO;
            case R.id.video_to_mp4:
                return KEY_REQUEST_STORAGE_PERMISSION_ACTION_VIDEO_TO_MP4;
            default:
                return KEY_REQUEST_STORAGE_PERMISSION_ACTION_TRIM;
        }
    }

    /**
     * super is not called, so back never finishes the activity directly; it only shows the exit
     * dialog, whose cancel path calls finish.
     */
    @Override
    public void onBackPressed() {
        mExitDialog.show();
    }

    /**
     * Sponsor pages call this to scroll the pager to a position with animation.
     */
    @Override
    public void onSponsorFragmentSupported(int position) {
        mViewPager.setCurrentItem(position, true);
    }
}
