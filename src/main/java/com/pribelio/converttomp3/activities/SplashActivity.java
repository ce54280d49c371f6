/*
 * Splash screen that either moves to HomeActivity after a short delay, or, when a native ad loads
 * in time, shows the ad with a nine-second countdown before moving on. Two flags coordinate the
 * delayed start, the ad callback, the countdown, the skip button and onDestroy. isAdsShow stops
 * the delayed start once an ad has loaded. isFinished stops the other paths once one has started
 * HomeActivity or the screen is destroyed. Ads are requested only when isShowAds allows it, and
 * that check also records that the app has now been opened once.
 */
package com.pribelio.converttomp3.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.library.fcm.FcmMessagingService;
import com.android.matrixad.AdListener;
import com.android.matrixad.nativead.UnifiedNativeAdView;
import com.android.matrixad.nativead.view.NativeAdViewBuilder;
import com.android.matrixad.nativead.view.NativeLayout;
import com.android.matrixad.utils.AdUnitUtils;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.common.Preferences;
import com.pribelio.converttomp3.common.RemoteAdConfig;
import com.pribelio.converttomp3.media2.DebugLog;
import com.pribelio.converttomp3.ui.CircleProgressBar;


public class SplashActivity extends AppCompatActivity {
    /**
     * Length of the ad countdown in milliseconds. It is also the progress bar maximum, so progress
     * is measured in milliseconds.
     */
    private static final int MAX_COUNT_TIME = 9000;
    private CircleProgressBar adsCountdownProgressBar;
    private TextView adsCountdownText;
    private View adsLayoutView;
    private View contentView;
    private FrameLayout adsContainer;

    /**
     * Set when HomeActivity is started or the activity is destroyed. Every path that could start
     * HomeActivity or show the ad checks it first.
     */
    private boolean isFinished;
    private boolean isAdsShow;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FcmMessagingService.forwardLaunchIntent(this);
        setContentView(R.layout.activity_splash);
        findViewID();
        // Called exactly once, because the call clears the first-launch flag as a side effect.
        final boolean showAds = isShowAds();
        if (showAds) {
            initAds();
        }
        // With ads, the 5000 ms wait gives the ad time to load. If it loaded first, isAdsShow
        // blocks this start and the countdown takes over. An ad that loads after this runs is
        // ignored, because isFinished is then true.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinished && !isAdsShow) {
                    startMainActivity();
                }
            }
        }, showAds ? 5000 : 2000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from calling skipAction on a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();

        // Set here too, so a pending delayed start or a late ad callback does nothing after
        // destroy.
        isFinished = true;
    }

    private void findViewID() {
        contentView = findViewById(R.id.splash_content);
        findViewById(R.id.splash_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipAction();
            }
        });

        adsCountdownProgressBar = findViewById(R.id.splash_countdown_ads);
        adsCountdownProgressBar.setMax(MAX_COUNT_TIME);

        adsCountdownText = findViewById(R.id.splash_countdown_text);
        adsLayoutView = findViewById(R.id.splash_ads_layout);
        adsContainer = findViewById(R.id.splash_ads_container);
    }

    private void initAds() {
        UnifiedNativeAdView splashAdViewLarge = new UnifiedNativeAdView(this);
        splashAdViewLarge.setAdUnits(AdUnitUtils.parseAdUnits(RemoteAdConfig.getString(RemoteAdConfig.nativeSplashAdUnit)));
        NativeAdViewBuilder builder = NativeAdViewBuilder.create(this,NativeLayout.BIG_NATIVE_1);
        builder.setTitleTextColor(R.color.ads_title);
        builder.setBodyTextColor(R.color.ads_description);
        splashAdViewLarge.setNativeContentView(builder.build());
        splashAdViewLarge.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad() {
                DebugLog.log("onAdFailedToLoad");
                // Leaves isAdsShow false, so the delayed start in onCreate still opens
                // HomeActivity.
                isAdsShow = false;
            }

            @Override
            public void onAdLoaded() {
                DebugLog.log("onAdLoaded");
                isAdsShow = true;
                if (!isFinished) {
                    showAdsAnimation();
                }
            }
        });
        splashAdViewLarge.loadAd();
        adsContainer.addView(splashAdViewLarge);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts the device as online whenever there is an active network, without checking that
        // it can reach the internet.
        return cm != null && cm.getActiveNetworkInfo() != null;
    }

    /**
     * Splash ads are shown only with a network connection and never on the first launch.
     */
    private boolean isShowAds() {
        Preferences preferences = Preferences.getInstance();
        // The default of true makes a fresh install count as the first launch.
        boolean isFirstTimeUseApp = preferences.getBoolean("first_time_use_application", true);
        if (isFirstTimeUseApp) {
            Preferences.getInstance().putBoolean("first_time_use_application", false);
        }

        // On the first launch this returns false even when online. On later launches it returns
        // true only when a network is active.
        return isNetworkConnected() && !isFirstTimeUseApp;
    }

    private void showAdsAnimation() {
        // GONE removes the splash content from the layout, so the ad layout takes its place.
        contentView.setVisibility(View.GONE);
        adsLayoutView.setVisibility(View.VISIBLE);
        adsLayoutView.setAlpha(0f);
        // The countdown starts only after the 250 ms fade-in, so the full nine seconds run with
        // the ad fully visible.
        adsLayoutView.animate().setDuration(250).alpha(1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startCounter();
            }
        });
    }

    private void startCounter() {
        countDownTimer = new CountDownTimer(MAX_COUNT_TIME, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With 8900 ms left, progress is 9000 - 8900 + 100 = 200, one 100 ms tick ahead of
                // elapsed time. The text shows 8.9 truncated to 8, so the last second reads 0.
                adsCountdownProgressBar.setProgressWithAnimation(MAX_COUNT_TIME - millisUntilFinished + 100);
                adsCountdownText.setText(Integer.toString((int) (millisUntilFinished / 1000f)));
            }

            @Override
            public void onFinish() {
                // Fills the bar completely, then goes on through skipAction, which is a no-op if
                // the user already skipped.
                adsCountdownProgressBar.setProgressWithAnimation(MAX_COUNT_TIME);
                skipAction();
            }
        };
        countDownTimer.start();
    }

    public void skipAction() {
        if (!isFinished) {
            startMainActivity();
        }
    }

    public void startMainActivity() {
        isFinished = true;
        startActivity(new Intent(this, HomeActivity.class));
        finish();
        // Zero animations make the switch to HomeActivity instant, with no transition.
        overridePendingTransition(0, 0);
    }
}
