/*
 * Plays one audio file whose path comes in the KEY_PLAY_PATH extra, and finishes at once if the
 * path is missing, the file does not exist, or preparing throws IOException. The MediaPlayer is
 * prepared synchronously and started right away. A Timer then posts updateRunnable to the UI
 * thread every second to move the seek bar and the position text, both measured in whole seconds.
 * Play/pause, dragging the seek bar and completion start or cancel that timer task and switch the
 * button image, and onDestroy cancels the task, releases the player and stops the timer.
 */
package com.pribelio.converttomp3.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.media.VideoItem;
import com.pribelio.converttomp3.media2.MediaFileUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Mp3PlayerActivity extends AppCompatActivity {
    /**
     * Extra name written by both startPlayer overloads and read in initPlayer.
     */
    public static final String KEY_PLAY_PATH = "Mp3PlayerActivity.KEY_PLAY_PATH";
    private TextView mTitleView;
    private AppCompatSeekBar mSeekbar;
    private TextView mPositionView;
    private TextView mDurationView;
    private AppCompatImageView mStartButton;
    private String audioPath;
    private Timer timer;
    /**
     * Holds the one scheduled task; the Timer itself outlives each task.
     */
    private TimerTask timerTask;
    private Runnable updateRunnable;
    private MediaPlayer player;

    private void initView() {
        mTitleView = findViewById(R.id.title);
        mSeekbar = findViewById(R.id.seek_bar);
        mStartButton = findViewById(R.id.start_button);
        mPositionView = findViewById(R.id.position);
        mDurationView = findViewById(R.id.duration);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131492896);
        initView();
        initPlayer();
    }

    private void initPlayer() {
        // With no intent, nothing is set up and player stays null, which onDestroy allows for.
        if (getIntent() != null){
            audioPath = getIntent().getStringExtra(KEY_PLAY_PATH);
            if (audioPath != null && MediaFileUtils.fileExists(audioPath)){
                // Created before the click listener is attached, so the listener always finds a
                // player.
                player = new MediaPlayer();
                mTitleView.setText(MediaFileUtils.getFileName(audioPath));
                mStartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (player.isPlaying()){
                            player.pause();
                            cancelUpdateTimer();
                        } else {
                            player.start();
                            startUpdateTimer();
                        }
                        // The image is chosen after toggling, so it reflects the new playing
                        // state.
                        mStartButton.setImageResource(player.isPlaying() ? 2131165519 : 2131165520);
                    }
                });
                try {
                    player.setDataSource(audioPath);
                    player.prepare();
                    // The seek bar works in seconds; for example, a 185400 ms file gives a maximum
                    // of 185.
                    mSeekbar.setMax(player.getDuration() / 1000);
                    mDurationView.setText(MediaFileUtils.formatDuration(player.getDuration()));
                    updateRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mSeekbar.setProgress(player.getCurrentPosition() / 1000);
                                mPositionView.setText(MediaFileUtils.formatDuration(player.getCurrentPosition()));
                            } catch (IllegalStateException e) {
                                // player no longer usable; skip this update
                            }
                        }
                    };

                    // Created only after prepare succeeds, and startUpdateTimer does nothing while
                    // timer is null, so no updates run for a file that failed to prepare.
                    timer = new Timer();
                    mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (fromUser){
                                // Only user drags update the label here, converting seconds back
                                // to milliseconds; for example, 90 becomes 90000 ms.
                                mPositionView.setText(MediaFileUtils.formatDuration(progress * 1000));
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            // Pauses updates during a drag so the timer does not move the thumb
                            // out from under the finger.
                            cancelUpdateTimer();
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Seeks to the chosen second in milliseconds, then resumes the
                            // updates.
                            player.seekTo(seekBar.getProgress() * 1000);
                            startUpdateTimer();
                        }
                    });

                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // On completion only the button image changes here.
                            mStartButton.setImageResource(2131165520);
                        }
                    });

                    player.start();
                    startUpdateTimer();
                    mStartButton.setImageResource(2131165519);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed prepare closes the screen, leaving timer and the seek-bar listener
                    // unset.
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Cancels only the task; the Timer stays alive so startUpdateTimer can schedule a new task on
     * it.
     */
    private void cancelUpdateTimer() {
        if (timerTask != null){
            timerTask.cancel();
        }
    }

    private void startUpdateTimer() {
        if (timer != null && updateRunnable != null){
            // An earlier task is cancelled first, so only the one held in timerTask runs.
            cancelUpdateTimer();
            // A cancelled TimerTask cannot be scheduled again, so a new instance is made on each
            // start.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(updateRunnable);
                }
            };
            // The first update runs immediately, then every 1000 ms.
            timer.scheduleAtFixedRate(timerTask, 0, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // The task is cancelled before the player is released, since a late update would otherwise
        // call into a released player.
        cancelUpdateTimer();
        if (player != null) {
            player.release();
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Launches the player for a VideoItem's path.
     */
    public static void startPlayer(Activity context, VideoItem videoItem) {
        Intent intent = new Intent(context, Mp3PlayerActivity.class);
        intent.putExtra(KEY_PLAY_PATH, videoItem.getPath());
        context.startActivity(intent);
    }

    /**
     * Launches the player for a plain output path from any Context.
     */
    public static void startPlayer(Context context, String output) {
        Intent intent = new Intent(context, Mp3PlayerActivity.class);
        intent.putExtra(KEY_PLAY_PATH, output);
        context.startActivity(intent);
    }
}
