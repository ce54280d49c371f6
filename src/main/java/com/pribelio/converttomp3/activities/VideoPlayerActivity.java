/*
 * Takes a file path from the launching intent and closes at once if the file is gone. Otherwise it
 * wires the title, back and delete controls to a MyVideoPlayer, which starts playing on a fresh
 * launch. Player state is saved in onSaveInstanceState and restored in onCreate before the source
 * is set. The player is paused in onPause and released in onDestroy; the null checks there cover
 * the early finish, which leaves videoPlayer unset.
 */
package com.pribelio.converttomp3.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.media.VideoItem;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.ui.dialog.ConfirmDialog;
import com.pribelio.converttomp3.ui.player.MyVideoPlayer;

/**
 * Plays one video file through MyVideoPlayer. Deleting the file from here returns
 * StudioActivity.RESULT_VIDEO_DELTE, so the studio that opened it reloads its list.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    public static final String EXTRA_VIDEO_PATH = "VideoPlayerActivity.EXTRA_VIDEO_PATH";
    private MyVideoPlayer videoPlayer;
    private String videoPath;

    public static void startPlayer(Context context, String path) {
        Intent intent = new Intent(context, VideoPlayerActivity.class).putExtra(EXTRA_VIDEO_PATH, path);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK; this path returns no result to the caller.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startPlayer(Activity activity, VideoItem videoItem) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class).putExtra(EXTRA_VIDEO_PATH, videoItem.getPath());
        // Started for a result, so the caller receives RESULT_VIDEO_DELTE under
        // REQUEST_VIDEO_PLAYER.
        activity.startActivityForResult(intent, StudioActivity.REQUEST_VIDEO_PLAYER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        // A path whose file does not exist ends the screen before any view is set up.
        if (!MediaFileUtils.fileExists(videoPath)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_video_player);
        ((TextView) findViewById(R.id.video_player_title)).setText(MediaFileUtils.getFileName(videoPath));
        findViewById(R.id.video_player_back).setOnClickListener(v -> finish());
        findViewById(R.id.video_player_delete).setOnClickListener(v -> confirmDelete());
        videoPlayer = findViewById(R.id.video_player_view);
        videoPlayer.setControlsVisible(true);
        videoPlayer.restoreState(savedInstanceState);
        videoPlayer.setMediaSource(videoPath, this::finish);
        // Only a fresh launch auto-plays; after recreation the restored state decides.
        if (savedInstanceState == null) {
            // Starts as a tap on the player's own play button would.
            findViewById(R.id.playButton).performClick();
        }
    }

    private void confirmDelete() {
        // Pausing first keeps the video from playing behind the dialog; cancelling does not resume
        // it.
        videoPlayer.pause();
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(getString(R.string.delete_video_title));
        dialog.setMessage(getString(R.string.confirm_delete_video));
        dialog.setDialogEventListener(new ConfirmDialog.DialogEventListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                // The player is released before the file is deleted; if deletion fails the screen
                // still closes, but without setting the delete result.
                videoPlayer.release();
                if (MediaFileUtils.deleteFile(videoPath)) {
                    setResult(StudioActivity.RESULT_VIDEO_DELTE);
                }
                finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onPause() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (videoPlayer != null) {
            videoPlayer.savePosition();
            videoPlayer.saveState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        super.onDestroy();
    }
}
