/*
 * Wraps an ExoPlayer PlayerView in a FrameLayout with its own play button, seek bar and time
 * labels. Inflating the layout in the constructor builds the player, so it exists before
 * setMediaSource prepares the URL. play and pause drive the player's playWhenReady and start or
 * stop a Handler loop that reports progress and refreshes the controls; tapping the view pauses.
 * savePosition, saveState and restoreState carry the window index, position and play flag across
 * recreation, and release frees the player, which is null afterwards.
 */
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

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.pribelio.converttomp3.R;

import java.io.IOException;

public class MyVideoPlayer extends FrameLayout {
    private String mediaUrl;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private long startPosition;
    /**
     * Public snapshot filled by savePosition or restoreState and read by preparePlayback; a
     * windowIndex of -1 means no start position, while the default 0 counts as one.
     */
    public int windowIndex;
    public long position;
    /**
     * The saved play flag, kept apart from the player's own; saveState writes this field, so
     * savePosition has to run first to capture the live value.
     */
    private boolean playWhenReady;
    private DataSource.Factory dataSourceFactory;
    private PlayerView playerView;
    private ImageView playButton;
    private SeekBar progressBar;
    private PlaybackListener playbackListener;
    private OnPlaybackEndListener endListener;
    private Handler handler;
    /**
     * Read by the progress loop, pause and the play button; only setControlsVisible changes it.
     */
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
            // The loop reposts itself only while playing, so it ends on its own once playWhenReady
            // turns false.
            if (isPlaying()) {
                if (playbackListener != null) {
                    playbackListener.onProgress(player.getCurrentPosition());
                }
                if (controlsVisible) {
                    // Percentage of player.getDuration(). Example: 30000 of 120000 gives 25.
                    float progress = (float) player.getCurrentPosition() * 100f / (float) player.getDuration();
                    progressBar.setProgress(Math.round(progress));
                    currentTimeView.setText(formatTime(player.getCurrentPosition()));
                    durationView.setText(formatTime(player.getDuration()));
                }
                handler.postDelayed(this, 100);
            }
        }
    };

    private void startProgressUpdates() {
        // Clearing pending runs on the old handler first keeps a single loop alive; new Handler()
        // binds to the calling thread's Looper.
        stopProgressUpdates();
        handler = new Handler();
        handler.postDelayed(progressUpdater, 0);
    }

    private void stopProgressUpdates() {
        if (handler != null)
            handler.removeCallbacks(progressUpdater);
    }


    /**
     * Pads 0 to 9 with a leading zero, e.g. 7 gives 07; negatives and values of 10 or more are
     * unchanged, e.g. 123 stays 123.
     */
    public static String twoDigits(int n) {
        return (n >= 0 && n < 10) ? "0" + Integer.toString(n) : n + "";
    }

    /**
     * Under an hour the format is mm:ss.t with t in tenths, e.g. 75500 gives 01:15.5; from an hour
     * on it is hh:mm.ss, e.g. 3723000 gives 01:02.03; above 99 hours it is fixed at 99:59.59, and
     * zero or negative gives 00:00.0.
     */
    public static String formatTime(long totalMilis) {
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

    /**
     * Returns the hundreds digit of a 0 to 999 remainder, e.g. 500 gives 5.
     */
    private static String centiseconds(int milliseconds) {
        return (String.valueOf(milliseconds / 100));
    }

    private void initViews(Context context) {
        playerView = findViewById(R.id.exoPlayer);
        playButton = findViewById(R.id.playButton);
        progressBar = findViewById(R.id.progressBar);
        controlsLayout = findViewById(R.id.controlsLayout);
        currentTimeView = findViewById(R.id.tv_current_time);
        durationView = findViewById(R.id.tv_duration_time);
        // controlsVisible is still false when the constructor gets here, so the controls start
        // hidden.
        if (!controlsVisible) {
            controlsLayout.setVisibility(GONE);
        } else {
            controlsLayout.setVisibility(View.VISIBLE);
        }
        durationView.setText(formatTime(0));
        // The same bandwidth meter is given to the data source factory and to the player.
        final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "mediaPlayerSample"), bandwidthMeter);
        playerView.requestFocus();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
        playerView.setPlayer(player);
        // Nothing plays until play is called, even after setMediaSource prepares the media.
        player.setPlayWhenReady(false);
        // Seeks land on the nearest sync frame rather than the exact time, so a seek may move the
        // position slightly.
        player.setSeekParameters(SeekParameters.CLOSEST_SYNC);
        player.addListener(new Player.EventListener() {
            // Playback errors are reported through the same onEnded callback as load errors.
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Player.EventListener.super.onPlayerError(error);
                if (endListener != null) {
                    endListener.onEnded();
                }
            }

            // Called on every state change, so the listener may hear the same playWhenReady value
            // several times.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
                if (playbackListener != null) {
                    playbackListener.onPlayingChanged(playWhenReady);
                }
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes where the player stands (paused, or moved by a seek). Once the media
                // has ended it starts again from startPosition, which only changes when a
                // seek-bar drag ends or setStartPosition is called.
                play(player.getPlaybackState() == Player.STATE_ENDED ? startPosition : player.getCurrentPosition());
                startProgressUpdates();
                // Hides the controls while playing; pause makes them visible again.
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
                    // Example: progress 25 of a 120000 ms duration seeks to 30000; each drag step
                    // also pauses playback.
                    double newPosition = (seekBar.getProgress() / 100F) * player.getDuration();
                    player.seekTo(Math.round(newPosition));
                    player.setPlayWhenReady(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                double newPosition = (seekBar.getProgress() / 100F) * player.getDuration();
                startPosition = Math.round(newPosition);
            }
        });
        // A tap anywhere on the player view pauses; pause does nothing when already paused.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
    }

    /**
     * Needs mediaUrl and the data source factory built in initViews; setMediaSource is its only
     * caller.
     */
    private void preparePlayback() {
        // This is the MediaSource representing the media to be played.
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(mediaUrl));
        videoSource.addEventListener(new Handler(), new MediaSourceEventListener() {
            @Override
            public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
                MediaSourceEventListener.super.onLoadError( windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled);
                if (endListener != null) {
                    endListener.onEnded();
                }
            }
        });
        // Seeking before prepare makes playback resume at the saved window and position;
        // resetPosition is then passed as false so the seek is kept.
        boolean haveStartPosition = windowIndex != -1;
        if (haveStartPosition) {
            player.seekTo(windowIndex, position);
        }
        player.prepare(videoSource, !haveStartPosition, false);
    }

    public interface PlaybackListener {
        void onPlayingChanged(boolean isPlaying);

        void onProgress(long position);
    }

    /**
     * Changes only visibility, not controlsVisible, so the progress loop and pause do not treat
     * the controls as shown.
     */
    public void showControls() {
        controlsLayout.setVisibility(View.VISIBLE);
    }

    public interface OnPlaybackEndListener {
        void onEnded();
    }

    /**
     * Call restoreState, or set windowIndex and position, before this, since preparation reads
     * them right away.
     */
    public void setMediaSource(String mediaUrl, OnPlaybackEndListener listener) {
        this.mediaUrl = mediaUrl;
        this.endListener = listener;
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

    /**
     * Copies the live position, window and play flag into the fields that saveState writes.
     */
    public void savePosition() {
        if (player != null) {
            position = player.getCurrentPosition();
            windowIndex = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
        }
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * With no bundle, playback starts at window 0 and position 0, not playing; the keys match
     * those written by saveState.
     */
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

    /**
     * Reports the player's play flag, not whether frames are rendering, so it is true while
     * buffering; it is false once released.
     */
    public boolean isPlaying() {
        if (player != null) {
            return player.getPlayWhenReady();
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

    /**
     * Acts only while playing; stopping the progress loop freezes the time labels at the pause
     * point.
     */
    public void pause() {
        if (isPlaying()) {
            player.setPlayWhenReady(false);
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
     * Does nothing if already playing, so the seek happens only when starting; playback is enabled
     * before the seek.
     */
    public void play(long startPosition) {
        if (!isPlaying()) {
            player.setPlayWhenReady(true);
            player.seekTo(startPosition);
            playButton.setVisibility(INVISIBLE);
            if (playbackListener != null) {
                playbackListener.onPlayingChanged(true);
            }
        }
    }

    /**
     * Saves the position before releasing, so saveState still has it; afterwards player and
     * handler are null and getPlayer returns null.
     */
    public void release() {
        if (player != null) {
            savePosition();
            player.release();
            player = null;
            trackSelector = null;
        }
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
            handler = null;
        }
    }

    /**
     * Writes the stored fields, not live player values; call savePosition or release first to
     * capture them.
     */
    public Bundle saveState(Bundle bundle) {
        bundle.putBoolean("play_when_ready", isPlayWhenReady());
        bundle.putInt("window", windowIndex);
        bundle.putLong("position", position);
        return bundle;
    }

    public void seekTo(long ms) {
        if (player != null) {
            player.seekTo(ms);
        }
    }

}
