/*
 * Shows a chosen video with its name, format, size and length, plays it, and lets the user pick a
 * time range and an output height before queuing a conversion to MP4. onCreate binds the views and
 * sets up the toolbar, then receiveData checks the path and restores or defaults the range. It
 * also fills the labels, starts the player and builds the height popup. curStartTime and
 * curEndTime hold the shared range: the time dialog writes them, the player listener keeps
 * playback inside them, and onSaveClicked and onSaveInstanceState read them. Any missing or
 * unreadable input ends in a toast and finish().
 */
package com.pribelio.converttomp3.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.ads.AdManager;
import com.pribelio.converttomp3.model.EditData;
import com.pribelio.converttomp3.media2.FormatUtils;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.media2.PathUtils;
import com.pribelio.converttomp3.ui.dialog.SetTimeDialogFragment;
import com.pribelio.converttomp3.ui.player.MyVideoPlayer;

import java.io.File;
import java.util.ArrayList;

public class VidToMp4Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Extra key for the input path, shared with start().
     */
    public static final String INPUT_PATH           = "input_path";
    /**
     * Candidate output heights in ascending order. The popup offers the leading values that do not
     * exceed the source height, so a position in the popup list equals an index here.
     */
    public static final int[]  RESOLUTION_VALUES    = {240, 320, 360, 480, 640, 720, 960};
    /**
     * These keys serve both the instance-state bundle and the arguments handed to
     * SetTimeDialogFragment.
     */
    public static final String KEY_PUT_START_TIME   = "start_time";
    public static final String KEY_PUT_END_TIME     = "end_time";
    public static final String KEY_PUT_DURATION     = "duration";

    /**
     * Output height sent as the compress height; it stays 240 until the popup list selects another
     * value.
     */
    private int selectingResolution = 240;

    /**
     * Source video height, or 480 when reading it throws.
     */
    private int originalResolution;
    /**
     * Video length from MediaFileUtils; a value of zero or less makes receiveData abort.
     */
    private long duration = 0;

    private String         videoPath;
    private MyVideoPlayer  myVideoPlayer;
    private ImageView      playBtn;
    private TextView       btnConvert;
    private ImageView      btnEditDuration;
    private ImageView      btnEditResolution;
    private TextView       tvFileName;
    private TextView       tvFormat;
    private TextView       tvSize;
    private TextView       tvSelectingRange;
    private TextView       tvResolution;
    private TextView       tvDuration;
    /**
     * Selected range: the start defaults to 0 and the end to the full duration.
     */
    private long curStartTime;
    private long curEndTime;

    private PopupWindow resolutionPopup;
    /**
     * resolutionPopup is assigned before the list is filled, because filling calls setResolution,
     * which dismisses the popup.
     */
    private void createResolutionDialog() {
        View resolutionPopupView = LayoutInflater.from(this).inflate(R.layout.popup_list_resolution, null);
        resolutionPopupView.setBackgroundColor(ContextCompat.getColor(this, R.color.popupColorBackground));
        resolutionPopup = new PopupWindow(resolutionPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ArrayList<Integer> resolutions = new ArrayList<>();
        initListViewResolution(resolutionPopupView, resolutions);
        resolutionPopup.setBackgroundDrawable(ContextCompat.getDrawable(this, android.R.drawable.dialog_holo_light_frame));
        resolutionPopup.setOutsideTouchable(true);
        resolutionPopup.setFocusable(true);

        // The height is 52.14 per row before density scaling, so four rows give 208.56 and the
        // whole list shows without scrolling. The width is a fixed 100 before scaling.
        resolutionPopup.setHeight((int) FormatUtils.scaleByDensity(52.14f * resolutions.size(), this));
        resolutionPopup.setWidth((int) FormatUtils.scaleByDensity(100, this));
    }

    /**
     * Common exit for every input failure in receiveData.
     */
    private void errorInput() {
        Toast.makeText(this, getString(R.string.video_file_not_exists), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Reads the source height, falling back to 480 on failure, and then builds the popup, whose
     * entries depend on that height.
     */
    private void getOriginalResolution() {
        try {
            originalResolution = FormatUtils.getVideoHeight(videoPath);
        } catch (Exception ex) {
            originalResolution = 480;
        }

        createResolutionDialog();
    }

    private void initListViewResolution(View view, ArrayList<Integer> availableResolutions) {
        ListView listView = view.findViewById(R.id.resolution_list);

        // Each value not above the source height is added and selected in turn, so the largest one
        // wins: a 720 source lists 240 through 720 and defaults to 720, while a failed read (480)
        // lists four entries. A height from 1 to 239 adds nothing, leaving an empty list with 240
        // still selected; a non-positive height lists just 240.
        if (originalResolution > 0) {
            for (int i = 0; i < RESOLUTION_VALUES.length; i++) {
                if (RESOLUTION_VALUES[i] <= originalResolution) {
                    availableResolutions.add(RESOLUTION_VALUES[i]);
                    // default selectingResolution
                    setResolution(i);
                }
            }
        } else {
            availableResolutions.add(240);
        }

        listView.setAdapter(new ResolutionAdapter(availableResolutions));
        listView.setVerticalScrollBarEnabled(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly into RESOLUTION_VALUES, because the list holds its
                // ascending prefix or the lone 240 at index 0.
                setResolution(position);
            }
        });
    }

    private void initPlayer(Bundle bundle) {
        // When playback ends, the player is released and the centre image and play button
        // reappear. The play button opens the file in another app rather than restarting this
        // player.
        myVideoPlayer.setMediaSource(videoPath, new MyVideoPlayer.OnPlaybackEndListener() {
            @Override
            public void onEnded() {
                myVideoPlayer.release();
                findViewById(R.id.centerImage).setVisibility(View.VISIBLE);
                playBtn.setVisibility(View.VISIBLE);
            }
        });

        myVideoPlayer.setControlsVisible(true);
        myVideoPlayer.setPlaybackListener(new MyVideoPlayer.PlaybackListener() {
            @Override
            public void onProgress(long time) {
                // Progress past the selected end rewinds to the selected start and pauses.
                if (time > curEndTime) {
                    myVideoPlayer.seekTo(curStartTime);
                    myVideoPlayer.pause();
                }
            }

            @Override
            public void onPlayingChanged(boolean isPlaying) {
            }
        });

        // Playback starts from the selected start, which may come from the saved bundle; the
        // player's own saved state is applied after that.
        myVideoPlayer.setStartPosition(curStartTime);
        myVideoPlayer.restoreState(bundle);
        myVideoPlayer.setPlayButtonImage(R.drawable.ic_play);
        myVideoPlayer.showControls();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(R.string.vid_to_mp4);
        }

        FrameLayout parentView = findViewById(R.id.container);

    }

    /**
     * Views must be bound before receiveData, which writes the labels and may start the player.
     */
    private void initViewByID() {
        myVideoPlayer = findViewById(R.id.video_player);

        tvFileName = findViewById(R.id.tv_file_name);
        tvSize = findViewById(R.id.tv_size);
        tvFormat = findViewById(R.id.tv_format);
        tvDuration = findViewById(R.id.tv_duration);
        tvSelectingRange = findViewById(R.id.tv_selecting_range);
        tvResolution = findViewById(R.id.tv_resolution);
        btnEditDuration = findViewById(R.id.btnEditDuration);
        btnEditResolution = findViewById(R.id.btnEditResolution);
        btnConvert = findViewById(R.id.btnConvert);

        playBtn = findViewById(R.id.playBtn);

        playBtn.setOnClickListener(this);
        btnConvert.setOnClickListener(this);
        btnEditResolution.setOnClickListener(this);
        btnEditDuration.setOnClickListener(this);
    }

    /**
     * Captures the range and the chosen height into a conversion request, which is launched only
     * from the ad callback.
     */
    private void onSaveClicked() {
        final EditData editData = new EditData(videoPath);
        editData.setStartTime(curStartTime);
        editData.setEndTime(curEndTime);
        editData.setCompressHeight(selectingResolution);
        editData.setConvertToMp4(true);

        AdManager.getInstance().showAd(this, new AdManager.AdCallback() {
            @Override
            public void onFinished() {
                BackgroundActivity.startForSingleFileAction(VidToMp4Activity.this, editData);
            }
        });
    }

    /**
     * Hands the video to another app through a FileProvider content URI with a read grant, so the
     * receiver can open it without file access of its own. The authority must match this package's
     * provider; any failure, including no app that handles video, is only logged.
     */
    private void openFileWith() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            Uri videoUri = FileProvider.getUriForFile(this,  getPackageName() + ".fileprovider", new File(videoPath));
            intent.setDataAndType(videoUri, "video/*");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void receiveData(Bundle bundle) {
        Intent intent = getIntent();
        // A missing extra, a missing file and a non-positive duration all go through errorInput.
        if (intent != null && intent.getStringExtra(INPUT_PATH) != null) {
            videoPath = intent.getStringExtra(INPUT_PATH);

            if (!MediaFileUtils.fileExists(videoPath)) {
                errorInput();
            } else {
                // The end of the range defaults to the full duration, and getLong's second
                // argument keeps that default when the saved bundle lacks the key; the start
                // defaults to 0.
                duration = MediaFileUtils.getVideoDuration(videoPath);
                curEndTime = duration;
                // A recreated screen keeps the range chosen before.
                if (bundle != null) {
                    curStartTime = bundle.getLong(KEY_PUT_START_TIME);
                    curEndTime = bundle.getLong(KEY_PUT_END_TIME, duration);
                }
                String fileName = PathUtils.getFullName(videoPath);
                String format = PathUtils.getExtension(videoPath).toUpperCase();

                File file = new File(videoPath);
                long fileSize = file.length();

                tvFormat.setText(format);
                tvFileName.setText(fileName);

                tvSize.setText(FormatUtils.formatBytes(fileSize));
                tvSelectingRange.setText(FormatUtils.formatDuration(curStartTime) + " - " + FormatUtils.formatDuration(curEndTime));
                // Shows the default 240 until getOriginalResolution below selects the real
                // default.
                tvResolution.setText(selectingResolution + "P");
                tvDuration.setText(FormatUtils.formatDuration(duration));

                // The player and popup are set up only for a video whose duration could be read as
                // positive.
                if (duration > 0) {
                    initPlayer(bundle);
                    getOriginalResolution();
                } else {
                    errorInput();
                }

            }
        } else {
            errorInput();
        }
    }

    /**
     * index points into RESOLUTION_VALUES, not into the popup list. The method updates the label
     * and closes the popup, so resolutionPopup must already exist.
     */
    private void setResolution(int index) {
        selectingResolution = RESOLUTION_VALUES[index];
        tvResolution.setText(selectingResolution + "P");
        resolutionPopup.dismiss();
    }

    /**
     * No new-task flag is set, so the context is expected to be an activity.
     */
    public static void start(Context context, String inputPath) {
        Intent starter = new Intent(context, VidToMp4Activity.class);
        starter.putExtra(INPUT_PATH, inputPath);
        context.startActivity(starter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnEditResolution:
            // Skips showing the popup again when it is already visible.
            if (!resolutionPopup.isShowing()) {
                resolutionPopup.showAsDropDown(btnEditResolution);
            }
            break;
        case R.id.playBtn:
            openFileWith();
            break;
        case R.id.btnEditDuration:
            toggleBottomSheet();
            break;
        case R.id.btnConvert:
            onSaveClicked();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress);
        initViewByID();
        initToolbar();
        receiveData(savedInstanceState);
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
        myVideoPlayer.savePosition();
        myVideoPlayer.saveState(outState);
        // Saves the range under the same keys that receiveData reads back.
        outState.putLong(KEY_PUT_START_TIME, curStartTime);
        outState.putLong(KEY_PUT_END_TIME, curEndTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        myVideoPlayer.pause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Opens the time dialog with the current range and total length passed through its arguments.
     * On confirm, the player seeks to and starts from the new start, the shared range and label
     * update, and the dialog closes. The new end takes effect at the next progress check and in
     * the next save.
     */
    public void toggleBottomSheet() {
        // show dialog to set time of video
        final SetTimeDialogFragment dialog = new SetTimeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_PUT_START_TIME, curStartTime);
        bundle.putLong(KEY_PUT_END_TIME, curEndTime);
        bundle.putLong(KEY_PUT_DURATION, duration);
        dialog.setArguments(bundle);

        dialog.setTime(new SetTimeDialogFragment.TimeSetCallback() {
            @Override
            public void onTimeSet(long startTime, long endTime) {
                myVideoPlayer.seekTo(startTime);
                myVideoPlayer.setStartPosition(startTime);
                curStartTime = startTime;
                curEndTime = endTime;
                tvSelectingRange.setText(FormatUtils.formatDuration(curStartTime) + " - " + FormatUtils.formatDuration(curEndTime));
                dialog.dismiss();
            }
        });

        // getTag returns null before the fragment is added, so the dialog is shown without a tag.
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    /**
     * Adapter for the height popup; each item id is simply its position.
     */
    public class ResolutionAdapter extends BaseAdapter {
        ArrayList<Integer> resolutions;

        public ResolutionAdapter(ArrayList<Integer> resolutions) {
            this.resolutions = resolutions;
        }

        @Override
        public int getCount() {
            return resolutions.size();
        }

        @Override
        public Object getItem(int i) {
            return resolutions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on every call instead of reusing the recycled view.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_resolution, viewGroup, false);

            TextView tvResolution = view.findViewById(R.id.tvResolution);
            TextView tvHighQuality = view.findViewById(R.id.tvHighQuality);
            tvResolution.setText(resolutions.get(i) + "P");

            // The Integer unboxes here, so this compares values. Only the 480 row shows the
            // high-quality label; the other rows keep its space but hide it.
            if (resolutions.get(i) == 480) {
                tvHighQuality.setVisibility(View.VISIBLE);
            } else {
                tvHighQuality.setVisibility(View.INVISIBLE);
            }
            return view;
        }

    }

}
