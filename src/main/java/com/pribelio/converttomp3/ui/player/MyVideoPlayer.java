package com.pribelio.converttomp3.ui.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.l;
import com.google.android.exoplayer2.upstream.p;
import com.google.android.exoplayer2.upstream.r;
import com.pribelio.converttomp3.R;

import d.b.b.b.a0;
import d.b.b.b.a1;
import d.b.b.b.b0;
import d.b.b.b.l1.o;
import d.b.b.b.l1.q;
import d.b.b.b.l1.t;
import d.b.b.b.l1.u;
import d.b.b.b.l1.v;
import d.b.b.b.o1.h0;
import d.b.b.b.q0;
import d.b.b.b.r0;
import d.b.b.b.z0;

import java.io.IOException;

/**
 * Wraps a PlayerView with its own play button, percentage seek bar and time labels. The public
 * windowIndex and position fields carry playback state across saveState and restoreState.
 */
public class MyVideoPlayer extends FrameLayout {
    private String mediaUrl;
    private a1 player;
    private d.b.b.b.n1.c_2 cacheDataSource;
    private long startPosition;
    public int windowIndex;
    public long position;
    private boolean playWhenReady;
    private l.a dataSourceFactory;
    private PlayerView playerView;
    private ImageView playButton;
    private SeekBar progressBar;
    private PlaybackListener playbackListener;
    private OnPlaybackEndListener endListener;
    private Handler handler;
    private boolean controlsVisible = false;
    private RelativeLayout controlsLayout;
    private TextView currentTimeView, durationView;

    public MyVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    // Reports the position every 100 ms while playing and refreshes the controls if shown.
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once isPlaying is false. Only startProgressUpdates restarts it.
            if (isPlaying()) {
                if (playbackListener != null) {
                    playbackListener.onProgress(player.F0());
                }
                if (controlsVisible) {
                    // Percentage of player.G(). Example: 30000 of 120000 gives 25.
                    float progress = (float) player.F0() * 100f / (float) player.G();
                    progressBar.setProgress(Math.round(progress));
                    currentTimeView.setText(formatTime(player.F0()));
                    durationView.setText(formatTime(player.G()));
                }
                handler.postDelayed(this, 100);
            }
        }
    };

    private void startProgressUpdates() {
        // Cancels any pending run first, so two presses never leave two update loops. new
        // Handler() binds to the calling thread's Looper.
        stopProgressUpdates();
        handler = new Handler();
        handler.postDelayed(progressUpdater, 0);
    }

    private void stopProgressUpdates() {
        if (handler != null)
            handler.removeCallbacks(progressUpdater);
    }


    public static String twoDigits(int n) {
        // Pads only 0..9. Example: 7 becomes "07", 42 stays "42".
        return (n >= 0 && n < 10) ? "0" + Integer.toString(n) : n + "";
    }

    public static String formatTime(long totalMilis) {
        // The value is truncated to int. Example under one hour: 75340 ms gives "01:15.3". From
        // one hour up the format is hh:mm.ss, so 3723000 ms gives "01:02.03". Anything over 99
        // hours is capped.
        int milis = (int) totalMilis;
        if (milis <= 0) return "00:00.0";
        int seconds = milis / 1000;
        int minutes = seconds / 60;
        if (minutes < 60) {
            seconds %= 60;
            milis %= 1000;
            return twoDigits(minutes) + ":" + twoDigits(seconds) + "." + centiseconds(milis);
        }
        int hours = minutes / 60;
        if (hours > 99) return "99:59.59";
        minutes %= 60;
        seconds %= 60;

        return twoDigits(hours) + ":" + twoDigits(minutes) + "." + twoDigits(seconds);
    }

    private static String centiseconds(int milliseconds) {
        // Returns tenths rather than hundredths: 340 gives "3".
        return (String.valueOf(milliseconds / 100));
    }

    private void initViews(Context context) {
        playerView = findViewById(R.id.exoPlayer);
        playButton = findViewById(R.id.playButton);
        progressBar = findViewById(R.id.progressBar);
        controlsLayout = findViewById(R.id.controlsLayout);
        currentTimeView = findViewById(R.id.tv_current_time);
        durationView = findViewById(R.id.tv_duration_time);
        // Runs from the constructor while controlsVisible is still false, so the controls start
        // GONE.
        if (!controlsVisible) {
            controlsLayout.setVisibility(GONE);
        } else {
            controlsLayout.setVisibility(View.VISIBLE);
        }
        durationView.setText(formatTime(0));
        // The same p instance feeds both the r factory and the upstream source.
        final p bandwidthMeter = new p();
        dataSourceFactory = new r(context,
                h0.N(context, "mediaPlayerSample"), bandwidthMeter);
        playerView.requestFocus();
        d.b.b.b.n1.a.d_2 upstreamDataSource = new d.b.b.b.n1.a.d_2(bandwidthMeter);
        cacheDataSource = new d.b.b.b.n1.c_2(upstreamDataSource);
        player = b0.f(context, cacheDataSource);
        playerView.setPlayer(player);
        player.o0(false);
        player.Y(z0.d_5);
        // This callback and the load-error callback in preparePlayback both call onEnded.
        // Receivers should tolerate repeated calls.
        player.k0(new q0.a() {
            @Override
            public void j(a0 timeline) {
                r0.e(this, timeline);
                if (endListener != null) {
                    endListener.onEnded();
                }
            }

            @Override
            public void y(boolean playWhenReady, int playbackState) {
                r0.f(this, playWhenReady, playbackState);
                if (playbackListener != null) {
                    playbackListener.onPlayingChanged(playWhenReady);
                }
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from startPosition, which only changes when a seek-bar drag ends or
                // setStartPosition is called. Pausing does not update it.
                play(startPosition);
                startProgressUpdates();
                if (isPlaying() && controlsVisible) {
                    controlsLayout.setVisibility(INVISIBLE);
                }
            }
        });
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Seek bar runs 0..100. Example: 25 of 120000 seeks to 30000, then makes the
                    // same call pause() uses.
                    double newPosition = (seekBar.getProgress() / 100F) * player.G();
                    player.r(Math.round(newPosition));
                    player.o0(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                double newPosition = (seekBar.getProgress() / 100F) * player.G();
                // Remembered so the next play press starts from the dragged point.
                startPosition = Math.round(newPosition);
            }
        });
        // A tap anywhere on the view pauses.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
    }

    /**
     * mediaUrl must be set first. A load error reports onEnded, so callers treat failure like the
     * end of the media.
     */
    private void preparePlayback() {
        // This is the MediaSource representing the media to be played.
        t videoSource = new q.b(dataSourceFactory)
                .a(Uri.parse(mediaUrl));
        videoSource.c(new Handler(), new o() {
            @Override
            public void A(int windowIndex, @Nullable t.a mediaPeriodId, v.b loadEventInfo, v.c_2 mediaLoadData, IOException error, boolean wasCanceled) {
                u.d(this, windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled);
                if (endListener != null) {
                    endListener.onEnded();
                }
            }
        });
        // windowIndex starts at 0 and restoreState never sets -1. Unless a caller sets -1, the
        // saved window and position are applied first.
        boolean haveStartPosition = windowIndex != -1;
        if (haveStartPosition) {
            player.e0(windowIndex, position);
        }
        player.U(videoSource, !haveStartPosition, false);
    }

    public interface PlaybackListener {
        void onPlayingChanged(boolean isPlaying);

        void onProgress(long position);
    }

    public void showControls() {
        controlsLayout.setVisibility(View.VISIBLE);
    }

    public interface OnPlaybackEndListener {
        void onEnded();
    }

    public void setMediaSource(String mediaUrl, OnPlaybackEndListener listener) {
        this.mediaUrl = mediaUrl;
        this.endListener = listener;
        // Prepares immediately, so restoreState must run before this call for its position to
        // apply.
        preparePlayback();

    }

    public void setControlsVisible(boolean controlsVisible) {
        this.controlsVisible = controlsVisible;
        if (controlsVisible) {
            controlsLayout.setVisibility(VISIBLE);
        } else {
            controlsLayout.setVisibility(GONE);
        }
    }

    public void savePosition() {
        if (player != null) {
            position = player.F0();
            windowIndex = player.n0();
            playWhenReady = player.f0();
        }
    }

    public a1 getPlayer() {
        return player;
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            setPlayWhenReady(false);
            windowIndex = 0;
            position = 0L;
        } else {
            setPlayWhenReady(savedInstanceState.getBoolean("play_when_ready"));
            windowIndex = savedInstanceState.getInt("window");
            position = savedInstanceState.getLong("position");
        }
    }

    public void inflateLayout(Context context) {
        inflate(context, R.layout.player_layout, this);
        initViews(context);
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.f0();
        }
        return false;
    }

    public void setPlayButtonImage(int resource) {
        playButton.setImageResource(resource);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }


    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void pause() {
        if (isPlaying()) {
            player.o0(false);
            playButton.setVisibility(VISIBLE);
            stopProgressUpdates();
            if (playbackListener != null) {
                playbackListener.onPlayingChanged(false);
            }
            if (controlsVisible) {
                controlsLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * A no-op while already playing, so startPosition is then ignored.
     */
    public void play(long startPosition) {
        if (!isPlaying()) {
            player.o0(true);
            player.r(startPosition);
            playButton.setVisibility(INVISIBLE);
            if (playbackListener != null) {
                playbackListener.onPlayingChanged(true);
            }
        }
    }

    public void release() {
        if (player != null) {
            // Position is captured before the player is dropped, so a later saveState still has
            // it. After release, isPlaying returns false.
            savePosition();
            player.V();
            player = null;
            cacheDataSource = null;
        }
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
            handler = null;
        }
    }

    public Bundle saveState(Bundle bundle) {
        // The keys must match the ones read in restoreState.
        bundle.putBoolean("play_when_ready", isPlayWhenReady());
        bundle.putInt("window", windowIndex);
        bundle.putLong("position", position);
        return bundle;
    }

    public void seekTo(long ms) {
        // Ignored after release.
        if (player != null) {
            player.r(ms);
        }
    }

}
