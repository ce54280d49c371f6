/*
 * Lets the user preview a video, pick a time range on a range seek bar, name the output, edit its
 * tags and choose an audio format, then queues an audio conversion. onCreate binds the views and
 * toolbar and reads the path from the intent extra. It then fills the title and metadata tags and
 * sets up the player and seek bar so that each drives the other. Only after that does it build the
 * format spinner, which needs mAudioFormat to exist. On convert, the range, title, tag object and
 * format are gathered into one EditData, which is passed to BackgroundActivity once the ad
 * callback finishes.
 */
package com.pribelio.converttomp3.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.video.engine.FFmpegMediaMetadataRetriever;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.ads.AdManager;
import com.pribelio.converttomp3.model.EditData;
import com.pribelio.converttomp3.media.AudioSettings;
import com.pribelio.converttomp3.media.SongInfo;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.ui.dialog.AudioSettingsDialog;
import com.pribelio.converttomp3.ui.dialog.EditInfoDialog;
import com.pribelio.converttomp3.ui.player.MyVideoPlayer;
import com.pribelio.converttomp3.ui.rangeseekbar.RangeSeekBarLayout;
import com.pribelio.converttomp3.ui.rangeseekbar.RangeSeekBarView;

public class VidToAudioActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key under which start() stores the video path and onCreate reads it back.
     */
    private static final String INPUT_PATH            = "input_path";

    private String         videoPath;

    private Spinner        spinnerAudioType;

    private EditText       etTitle;
    /**
     * Tags read from the video's metadata, or an empty SongInfo when reading fails; passed
     * unchanged into the conversion request.
     */
    private SongInfo       mAudioTag;
    /**
     * Output format and settings; the spinner writes its format into this object, and the advanced
     * dialog replaces the whole object.
     */
    private AudioSettings  mAudioFormat;

    private Toolbar            toolbar;
    private RangeSeekBarLayout mRangeSeekBarLayout;
    private MyVideoPlayer      myVideoPlayer;

    /**
     * Takes the text between the last slash and the last dot, e.g. "/sdcard/Movies/clip.mp4" gives
     * "clip". The path needs a dot after its last slash; with no dot, lastIndexOf returns -1 and
     * substring throws.
     */
    private String getVideoFileName() {
        String videoName;

        if (videoPath.endsWith("/")) {
            videoPath.substring(0, videoPath.length() - 2);
        }

        videoName = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.lastIndexOf("."));
        return videoName;
    }

    /**
     * A missing file shows a toast and finishes the screen. Otherwise the file name becomes the
     * default title, the cursor is placed at its end, and the tags are read.
     */
    private void getVideoPath(Intent intent) {
        videoPath = intent.getStringExtra(INPUT_PATH);

        if (!MediaFileUtils.fileExists(videoPath)) {
            Toast.makeText(this, getString(R.string.video_file_not_exists), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            etTitle.setText(getVideoFileName());
            etTitle.setSelection(etTitle.getText().toString().length());
            readAudioTag();
        }
    }

    /**
     * Any failure while opening or reading the file leaves an empty SongInfo rather than null, and
     * the finally block releases the retriever in every case.
     */
    private void readAudioTag() {
        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String title      = retriever.extractMetadata("title");
            String album      = retriever.extractMetadata("album");
            String artist     = retriever.extractMetadata("artist");
            String genre      = retriever.extractMetadata("genre");

            mAudioTag = new SongInfo(title, artist, album, genre);
        } catch (Exception ex) {
            mAudioTag = new SongInfo();
        } finally {
            retriever.release();
        }
    }

    /**
     * Connects player and range bar both ways: player progress moves the bar's cursor, and edits
     * on the bar seek the player.
     */
    private void initPlayer(Bundle bundle) {
        final long duration = MediaFileUtils.getVideoDuration(videoPath);
        myVideoPlayer.setMediaSource(videoPath, new MyVideoPlayer.OnPlaybackEndListener() {
            @Override
            public void onEnded() {
                // The callback can arrive after the screen is gone, and showing a dialog on a
                // destroyed activity would fail, so nothing is shown then. Otherwise the user sees
                // an error message and confirming it closes the screen.
                if (!isDestroyed()) {
                    new AlertDialog.Builder(VidToAudioActivity.this)
                            .setMessage(getString(R.string.error_playing_video))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .create()
                            .show();
                }
            }
        });

        myVideoPlayer.setPlaybackListener(new MyVideoPlayer.PlaybackListener() {
            @Override
            public void onProgress(long time) {
                mRangeSeekBarLayout.setCurrentPosition(time);
                // Keeps the preview inside the selection: once playback passes the right pin it
                // pauses and rewinds to the left pin. For example, with a range of 10000 to 20000,
                // a tick at 20040 seeks back to 10000.
                if (time > mRangeSeekBarLayout.getEndPosition()) {
                    myVideoPlayer.pause();
                    myVideoPlayer.seekTo(mRangeSeekBarLayout.getStartPosition());
                }
            }

            @Override
            public void onPlayingChanged(boolean isPlaying) {
                mRangeSeekBarLayout.setPaused(!isPlaying);
            }
        });

        myVideoPlayer.setStartPosition(0);

        mRangeSeekBarLayout.setDuration(duration);
        mRangeSeekBarLayout.setVideoPath(videoPath);
        mRangeSeekBarLayout.setOnRangeSeekBarChangeListener(new RangeSeekBarView.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeChanged(RangeSeekBarView rangeSeekBarView, long leftPinValue, long rightPinValue, boolean isLeftPinChanged) {
                // Moving the left pin also moves the player's start position, so the next play
                // begins there. Moving the right pin only seeks, so the user sees the frame at the
                // new end.
                if (isLeftPinChanged) {
                    myVideoPlayer.seekTo(leftPinValue);
                    myVideoPlayer.setStartPosition(leftPinValue);
                } else {
                    myVideoPlayer.seekTo(rightPinValue);
                }
            }

            @Override
            public void onStartTracking(RangeSeekBarView rangeSeekBarView) {
                mRangeSeekBarLayout.setPaused(false);
            }

            @Override
            public void onStopTracking(RangeSeekBarView rangeSeekBarView) {
                // Releasing a pin restarts playback from the start of the selection.
                myVideoPlayer.play(rangeSeekBarView.getStartPosition());
            }

            @Override
            public void onPositionChanged(RangeSeekBarView rangeSeekBarView, long position) {
                myVideoPlayer.seekTo(position);
            }
        });

        // Called last, after the start position is reset to 0, with the bundle written by
        // onSaveInstanceState; that bundle is null on a first launch.
        myVideoPlayer.restoreState(bundle);
    }

    /**
     * Spinner items come straight from AudioSettings.FORMATS, so list position i maps to
     * FORMATS[i] in both the listener and the preselect loop. mAudioFormat must be non-null before
     * this runs.
     */
    private void initSpinnerType() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, AudioSettings.FORMATS);
        spinnerAudioType.setAdapter(adapter);
        spinnerAudioType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                mAudioFormat.setFormat(AudioSettings.FORMATS[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Preselects the entry equal to the current format; with no match, the spinner keeps its
        // default first entry.
        for (int i = 0; i < AudioSettings.FORMATS.length; i++) {
            if (AudioSettings.FORMATS[i].equals(mAudioFormat.getFormat())) {
                spinnerAudioType.setSelection(i);
            }
        }
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);

        FrameLayout parentView = findViewById(R.id.audio_container);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.vid_to_audio));
        }
    }

    /**
     * Must run before initToolbar and the intent handling, because the later steps dereference
     * these views.
     */
    private void initViewByID() {
        toolbar = findViewById(R.id.toolbar);
        mRangeSeekBarLayout = findViewById(R.id.range_seek_bar);
        myVideoPlayer = findViewById(R.id.audio_video_player);
        spinnerAudioType = findViewById(R.id.spinner_audio_type);
        etTitle = findViewById(R.id.editText_audio_name);
        setViewClickListener();
    }

    /**
     * Snapshots the current pins, title text, tag object and format into one EditData. The
     * conversion is started only from the ad callback, so it waits until the ad flow finishes.
     */
    private void onConvertClick() {
        final EditData editData = new EditData(videoPath);
        editData.setStartTime(mRangeSeekBarLayout.getStartPosition());
        editData.setEndTime(mRangeSeekBarLayout.getEndPosition());
        editData.setTrimOnlyAudio(true);
        editData.setAudioFileName(etTitle.getText().toString());
        editData.setAudioTag(mAudioTag);
        editData.setAudioFormat(mAudioFormat);

        AdManager.getInstance().showAd(this, new AdManager.AdCallback() {
            @Override
            public void onFinished() {
                BackgroundActivity.startForConvertAudio(VidToAudioActivity.this, editData);
            }
        });
    }

    private void setViewClickListener() {
        findViewById(R.id.imgViewEditTag).setOnClickListener(this);
        findViewById(R.id.btnAdvaced).setOnClickListener(this);
        findViewById(R.id.btnConvertAudio).setOnClickListener(this);
    }

    private void showAdvancedDialog() {
        AudioSettingsDialog settingsDialog = new AudioSettingsDialog(this, mAudioFormat);
        settingsDialog.setConfirmListener(new AudioSettingsDialog.SettingsConfirmListener() {
            @Override
            public void onConfirm(AudioSettings audioFormat) {
                // A confirmed dialog replaces the settings object that onConvertClick later reads.
                // From then on the spinner's listener writes into the new object.
                mAudioFormat = audioFormat;
            }
        });
        settingsDialog.show();
    }

    private void showEditTagDialog() {
        EditInfoDialog editInfoDialog = new EditInfoDialog(this, mAudioTag);
        editInfoDialog.setSaveListener(new EditInfoDialog.OnInfoSavedListener() {
            @Override
            public void onSave(SongInfo songInfo) {
            }
        });
        editInfoDialog.show();
    }

    /**
     * The new-task flag lets callers start this screen from a context that is not an activity.
     */
    public static void start(Context context, String inputPath) {
        Intent starter = new Intent(context, VidToAudioActivity.class);
        starter.putExtra(INPUT_PATH, inputPath);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Activity.isDestroyed exists only from API 17 on, so older devices always report false here.
     */
    @Override
    public boolean isDestroyed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        } else {
            return super.isDestroyed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnConvertAudio:
            onConvertClick();
            break;
        case R.id.imgViewEditTag:
            showEditTagDialog();
            break;
        case R.id.btnAdvaced:
            showAdvancedDialog();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vid_audio);
        initViewByID();
        initToolbar();

        Intent intent = getIntent();
        // Without a path extra the screen closes at once; otherwise setup runs in the order the
        // later steps depend on.
        if (intent != null && intent.getStringExtra(INPUT_PATH) != null) {
            getVideoPath(intent);
            initPlayer(savedInstanceState);
            // On a fresh instance nothing has created the settings yet, so defaults are made here
            // before initSpinnerType reads them.
            if (mAudioFormat == null) {
                mAudioFormat = new AudioSettings();
            }

            initSpinnerType();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myVideoPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        myVideoPlayer.pause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The position is saved into the player before its state is written into the bundle that
        // initPlayer later passes to restoreState.
        myVideoPlayer.savePosition();
        myVideoPlayer.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        myVideoPlayer.pause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
