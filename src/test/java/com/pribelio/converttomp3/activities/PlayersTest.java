/*
 * Robolectric tests of the video and audio players. The video test follows a launch from the
 * studio: startPlayer records a for-result intent, the player screen is built from that intent,
 * and the test waits on ExoPlayer state to check playback, pause and resume, then delete with its
 * result code. The audio test generates a 5 s AAC tone and registers its length with
 * ShadowMediaPlayer, so the shadowed media player can prepare it. It then checks the title, the
 * duration, the play and pause icons, and that a seek-bar drag is not pulled back by a leftover
 * progress update.
 */
package com.pribelio.converttomp3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.TestMedia;
import com.pribelio.converttomp3.media.VideoItem;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.ui.player.MyVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    @Test
    public void videoPlayerFromStudioPlaysAndDeleteReturnsResult() throws Exception {
        File studio = new File(MediaFileUtils.getDefaultStudioPath());
        String path = TestMedia.video(new File(studio, "in.mp4")).getPath();
        VideoItem item = new VideoItem();
        item.setPath(path);
        Activity studioScreen = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerActivity.startPlayer(studioScreen, item);
        // The caller's shadow keeps both the intent and its request code, so the player screen
        // below is built from exactly what startPlayer produced.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(studioScreen).getNextStartedActivityForResult();
        assertEquals(StudioActivity.REQUEST_VIDEO_PLAYER, started.requestCode);

        VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class, started.intent).setup().get();
        assertEquals("in.mp4", ((TextView) screen.findViewById(R.id.video_player_title)).getText().toString());
        SimpleExoPlayer player = ((MyVideoPlayer) screen.findViewById(R.id.video_player_view)).getPlayer();
        // The player prepares off the main looper, so the test waits for STATE_READY instead of
        // idling a fixed time.
        BackgroundJobTest.idleUntil(() -> player.getPlaybackState() == Player.STATE_READY);
        // The test clip's length must come out as 6000 ms, give or take 100 ms.
        assertEquals(6000, player.getDuration(), 100);
        // Getting past 1000 ms of position shows that playback started on its own, with no play
        // press.
        BackgroundJobTest.idleUntil(() -> player.getCurrentPosition() > 1000);
        assertTrue(player.getPlayWhenReady());
        assertFalse(((TextView) screen.findViewById(R.id.tv_current_time)).getText().toString().isEmpty());
        // A tap pauses; the play button resumes from there.
        screen.findViewById(R.id.video_player_view).performClick();
        long paused = player.getCurrentPosition();
        screen.findViewById(R.id.playButton).performClick();
        assertTrue(player.getPlayWhenReady());
        // After resuming, the position must be within 300 ms of where the pause left it, not reset
        // to the start.
        assertEquals(paused, player.getCurrentPosition(), 300);

        screen.findViewById(R.id.video_player_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_ok).performClick();
        assertFalse(new File(path).exists());
        // The delete result code, with its name as it stands, is what the studio screen checks to
        // reload its list.
        assertEquals(StudioActivity.RESULT_VIDEO_DELTE, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mp3PlayerStartsAndPauses() throws Exception {
        // The return value is dropped; the call is made before the mp3 folder path is used below.
        MediaFileUtils.getDefaultStudioPath();
        File audio = new File(MediaFileUtils.getDefaultStudioMp3Path(), "tone.m4a");
        // The lavfi sine source makes a 440 Hz tone lasting 5 s, encoded as AAC.
        TestMedia.ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=5", "-c:a", "aac", audio.getPath());
        // The device's player reports the file's real length (read by the engine).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()),
                new ShadowMediaPlayer.MediaInfo((int) MediaFileUtils.getVideoDuration(audio.getPath()), 0));

        Mp3PlayerActivity screen = Robolectric.buildActivity(Mp3PlayerActivity.class,
                new Intent().putExtra(Mp3PlayerActivity.KEY_PLAY_PATH, audio.getPath())).setup().get();
        // Idling runs the prepare callbacks posted to the main looper before the title and
        // duration are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tone.m4a", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // The 5000 ms length is shown as minutes and seconds, "00:05".
        assertEquals("00:05", ((TextView) screen.findViewById(R.id.duration)).getText().toString());
        ImageView button = screen.findViewById(R.id.start_button);
        // A pause icon right after setup means playback began automatically, so one click switches
        // the icon to play.
        assertEquals(R.drawable.ic_mp3_pause, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        assertEquals(R.drawable.ic_mp3_play, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertFalse(screen.isFinishing());

        // A drag while paused, play, pause: no update is left to pull the next drag's thumb back.
        SeekBar bar = screen.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        drag.onStopTrackingTouch(bar);
        button.performClick();
        button.performClick();
        // The real sleeps give the player's progress updates time to be posted from other threads,
        // and the idle then runs them. The final check needs the dragged progress of 4 to survive
        // 1.5 s of such updates.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(4);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, bar.getProgress());
    }
}
