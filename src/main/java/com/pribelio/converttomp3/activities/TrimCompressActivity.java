/*
 * Lets the user pick a time range of one video and either trim it or compress it to a lower
 * height, then hands the edit to BackgroundActivity once an ad has finished. onCreate needs an
 * input path extra; it reads the mode, probes the video's height, duration and byte size, and
 * closes the screen for videos under 240 in height or 2000 ms long. It then binds the player and
 * the range seek bar to each other and builds the resolution popup. The range, the chosen height
 * and the two option flags are shared fields that feed both the size estimate and the saved
 * EditData.
 */
package com.pribelio.converttomp3.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.ads.AdManager;
import com.pribelio.converttomp3.model.EditData;
import com.pribelio.converttomp3.media2.DebugLog;
import com.pribelio.converttomp3.media2.FormatUtils;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.ui.dialog.RadioOptionsDialog;
import com.pribelio.converttomp3.ui.dialog.SetTimeDialogFragment;
import com.pribelio.converttomp3.ui.player.MyVideoPlayer;
import com.pribelio.converttomp3.ui.rangeseekbar.RangeSeekBarLayout;
import com.pribelio.converttomp3.ui.rangeseekbar.RangeSeekBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class TrimCompressActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String INPUT_PATH = "input_path";
    private static final String TRIM_COMPRESS_ACTION = "trim_compress_action";
    /**
     * Preset heights in ascending order. The popup lists a prefix of this array, so a row position
     * is also an index into it.
     */
    public static final int[] RESOLUTION_VALUES = {
            240,
            320,
            360,
            480,
            640,
            720,
            960
    };
    private RelativeLayout layoutResolution;
    private TextView resolutionValue;

    private RangeSeekBarLayout mRangeSeekBarLayout;
    private MyVideoPlayer myVideoPlayer;
    private TextView tvVideoPercent;
    private TextView tvVideoSize;
    private String videoPath;

    /**
     * Target height for compression. getVideoResolution sets it to the source height,
     * resetResolutionValue lowers it to a preset, and a popup choice replaces it.
     */
    public int newVideoHeight = -2;
    private boolean invertSelection = false;
    private boolean overwriteFile = false;
    private PopupWindow resolutionPopup;
    /**
     * True for trim, false for compress; it is set from the intent before any size estimate reads
     * it.
     */
    private boolean trimAction;
    private int videoHeight = 0;
    private long videoDuration = 0;
    private long videoSize = 0;

    private void checkAction(Intent intent) {
        FrameLayout adLayout = findViewById(R.id.trim_ad_view_container);

        if (intent != null) {
            // A missing extra means trim. Trim hides the resolution controls, since its estimate
            // and its save both ignore the target height.
            trimAction = intent.getBooleanExtra(TRIM_COMPRESS_ACTION, true);
            if (trimAction) {
                findViewById(R.id.layoutResolutionContainer).setVisibility(View.GONE);
                if (getSupportActionBar() == null) {
                    return;
                }
                getSupportActionBar().setTitle(R.string.tab_trim);
            } else {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(getString(R.string.action_compress));
                }
                if (getSupportActionBar() == null) {
                    return;
                }
                getSupportActionBar().setTitle(R.string.action_compress);
            }
        }
    }

    private void checkVideoValid() {
        int message;
        // Height is checked first, so a failed probe, which leaves the height at -1, gets the
        // width message. The 2000 ms floor matches the minimum range given to the seek bar and to
        // the time dialog.
        if (videoHeight < 240){
            message = R.string.video_width_not_valid;
        } else if (videoDuration < 2000){
            message = R.string.video_duration_not_valid;
        } else {
            return;
        }
        Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
        finish();
    }

    private void getVideoPath(Intent intent) {
        videoPath = intent.getStringExtra(INPUT_PATH);
        // A missing file closes the screen. Otherwise probe failures are only printed, and the
        // checks below decide with whatever values were set; for example, a duration left at 0
        // fails the duration check.
        if (!MediaFileUtils.fileExists(videoPath)){
            Toast.makeText(this, getString(R.string.file_path_is_wrong), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            try {
                getVideoResolution();
                videoDuration = MediaFileUtils.getVideoDuration(videoPath);
                videoSize = new File(videoPath).length();
                resetFileSize();
            } catch (Exception e) {
                e.printStackTrace();
            }
            checkVideoValid();
        }
    }

    private void getVideoResolution() {
        try {
            // Both heights start at the probed value. A failed probe sets only videoHeight to -1,
            // which checkVideoValid rejects.
            this.videoHeight = this.newVideoHeight = FormatUtils.getVideoHeight(videoPath);
        } catch (Exception e) {
            this.videoHeight = -1;
        }
        resetResolutionValue();
    }

    private void initListViewResolution(View view, ArrayList<Integer> options) {
        ListView listView = view.findViewById(R.id.listResolution);
        // No options are added when the height is unknown. Presets are filtered by the current
        // target rather than the source height, so a 720 source, whose target defaults to 640,
        // lists only 240 to 640.
        if (videoHeight > 0) {
            for (int width: RESOLUTION_VALUES){
                if (width <= newVideoHeight) options.add(width);
            }
        }

        ResolutionAdapter resolutionAdapter = new ResolutionAdapter(options);
        listView.setAdapter(resolutionAdapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes RESOLUTION_VALUES directly, which holds because the options
                // list is a prefix of that ascending array. In compress mode the size estimate is
                // refreshed for the new height.
                setResolution(position);
                if (!trimAction) {
                    resetFileSize();
                }
            }
        });
    }

    private void initPlayer(Bundle savedInstanceState) {
        myVideoPlayer.setMediaSource(videoPath, new MyVideoPlayer.OnPlaybackEndListener() {
            @Override
            public void onEnded() {
                // Builds the dialog only while the activity is still alive; its single button
                // closes the screen.
                if (!isDestroyed()) {
                    new AlertDialog.Builder(TrimCompressActivity.this)
                            .setMessage(getString(R.string.file_path_is_wrong))
                            .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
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
            public void onPlayingChanged(boolean isPlaying) {
                mRangeSeekBarLayout.setPaused(!isPlaying);
            }

            @Override
            public void onProgress(long currentPositionMillis) {
                mRangeSeekBarLayout.setCurrentPosition(currentPositionMillis);
                // Once playback passes the range end, it jumps back to the range start and pauses,
                // so the preview stays inside the selected range.
                if (currentPositionMillis > mRangeSeekBarLayout.getEndPosition()) {
                    myVideoPlayer.seekTo(mRangeSeekBarLayout.getStartPosition());
                    myVideoPlayer.pause();
                }
            }
        });
        myVideoPlayer.setStartPosition(0);

        mRangeSeekBarLayout.setDuration(videoDuration);
        mRangeSeekBarLayout.setMinDuration(2000);
        mRangeSeekBarLayout.setVideoPath(videoPath);
        mRangeSeekBarLayout.setOnRangeSeekBarChangeListener(new RangeSeekBarView.OnRangeSeekBarChangeListener() {
            @Override
            public void onPositionChanged(RangeSeekBarView sender, long currentPositionMillis) {
                myVideoPlayer.seekTo(currentPositionMillis);
            }

            @Override
            public void onStartTracking(RangeSeekBarView sender) {
                mRangeSeekBarLayout.setPaused(false);
            }

            @Override
            public void onStopTracking(RangeSeekBarView sender) {
                myVideoPlayer.play(sender.getStartPosition());
            }

            @Override
            public void onRangeChanged(RangeSeekBarView sender, long startPositionMillis, long endPositionMillis, boolean rangeChangeFinished) {
                // A finished drag seeks to the new start and keeps it as the player's start
                // position. During a drag the player seeks to the end position instead. In both
                // cases the size estimate follows the range.
                if (rangeChangeFinished) {
                    myVideoPlayer.seekTo(startPositionMillis);
                    myVideoPlayer.setStartPosition(startPositionMillis);
                } else {
                    myVideoPlayer.seekTo(endPositionMillis);
                }
                resetFileSize();
            }
        });

        // Restores the playback state that onSaveInstanceState wrote, after all listeners are in
        // place.
        myVideoPlayer.restoreState(savedInstanceState);
        resetFileSize();
    }

    private PopupWindow initResolutionDialog() {
        PopupWindow popupWindow;
        View view = LayoutInflater.from(this).inflate(R.layout.layout_listview, null);
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_black_white));
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ArrayList<Integer> options = new ArrayList<>();

        initListViewResolution(view, options);

        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, android.R.drawable.dialog_holo_light_frame));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Height is 51.14 per row, passed through scaleByDensity. For five rows, 240 to 640, that
        // is about 255.7 before scaling. With no rows it is 0.
        popupWindow.setHeight((int) FormatUtils.scaleByDensity(options.size() * 51.14f, this));
        popupWindow.setWidth((int) FormatUtils.scaleByDensity(100.0f, this));
        return popupWindow;
    }

    private void initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void initViewByID() {
        layoutResolution = findViewById(R.id.layoutResolution);
        resolutionValue = findViewById(R.id.tv_resolution_value);

        mRangeSeekBarLayout = findViewById(R.id.seekbarLayout);
        myVideoPlayer = findViewById(R.id.myVideoPlayer);
        tvVideoPercent = findViewById(R.id.tvVideoPercent);
        tvVideoSize = findViewById(R.id.tv_video_size);

        setClickListener();
    }

    /**
     * Copies the range, both option flags and, for compress only, the target height into the
     * EditData. The edit starts in BackgroundActivity only when the ad callback's onFinished runs.
     */
    private void onSaveClicked() {
        final EditData editData = new EditData(videoPath);
        editData.setStartTime(mRangeSeekBarLayout.getStartPosition());
        editData.setEndTime(mRangeSeekBarLayout.getEndPosition());
        editData.setInvertSelected(invertSelection);
        editData.setOverwriteOriginal(overwriteFile);
        if (!trimAction) {
            editData.setCompressHeight(newVideoHeight);
        }

        AdManager.getInstance().showAd(this, new AdManager.AdCallback() {
            @Override
            public void onFinished() {
                BackgroundActivity.startForSingleFileAction(TrimCompressActivity.this, editData);
            }
        });
    }

    /**
     * The estimate scales the size linearly by the height ratio times the kept-duration ratio. For
     * example, a 30 MB 720p clip of 120 s cut to 60 s at 480p gives (480/720)*(60/120)=0.333. That
     * shows about 10 MB and "-66.67%". Trim keeps the source height, so its height ratio is 1.
     */
    private void resetFileSize() {
        double scale = (trimAction ? 1.0 : ((double) newVideoHeight) / ((double) videoHeight)) * (((double) (mRangeSeekBarLayout.getEndPosition() - mRangeSeekBarLayout.getStartPosition())) / ((double) videoDuration));
        long fileSize = Math.round(((double) videoSize) * scale);
        tvVideoSize.setText(FormatUtils.formatBytes(fileSize));
        tvVideoPercent.setText(String.format(Locale.ENGLISH, "-%.2f%%", (float) ((1.0d - scale) * 100.0d)));
    }

    // Picks the resolution one step below the largest preset not above the video height
    private void resetResolutionValue() {
        // For a 720 source the last preset not above 720 is 720 at index 5, so the loop ends with
        // 640. Below 320 no step matches, and the target keeps its earlier value.
        for (int i=1; i < RESOLUTION_VALUES.length; i++){
            if (RESOLUTION_VALUES[i] <= videoHeight){
                newVideoHeight = RESOLUTION_VALUES[i-1];
            }
        }
        resolutionValue.setText(String.format(Locale.ENGLISH, "%dP", newVideoHeight));
    }

    private void setClickListener() {
        layoutResolution.setOnClickListener(this);
        findViewById(R.id.tv_set_time).setOnClickListener(this);
        findViewById(R.id.tv_option).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    /**
     * Shows and stores the preset at that index, then closes the popup. The index must be a row
     * position of the popup list.
     */
    private void setResolution(int index) {
        resolutionValue.setText(String.format(Locale.ENGLISH, "%dP", RESOLUTION_VALUES[index]));
        this.newVideoHeight = RESOLUTION_VALUES[index];
        resolutionPopup.dismiss();
    }

    /**
     * Launches the editor for one file; pass true to trim or false to compress.
     */
    public static void start(Context context, String inputPath, boolean trimAction){
        Intent intent = new Intent(context, TrimCompressActivity.class);
        intent.putExtra(INPUT_PATH, inputPath);
        intent.putExtra(TRIM_COMPRESS_ACTION, trimAction);

        context.startActivity(intent);
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17, so on older devices this reports false and
        // onEnded always builds its dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        }
        return super.isDestroyed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutResolution:
                // Tapping the resolution row toggles the popup. The popup is shown as a drop-down
                // offset sideways by the row's width.
                if (!resolutionPopup.isShowing()) {
                    resolutionPopup.showAsDropDown(layoutResolution, layoutResolution.getWidth(), 0);
                    return;
                } else {
                    resolutionPopup.dismiss();
                    return;
                }
            case R.id.tv_set_time:
                toggleBottomSheet();
                return;
            case R.id.tv_option:
                // The dialog starts from the current flags and writes the chosen ones back. They
                // are read only when Save is pressed.
                RadioOptionsDialog dialog = new RadioOptionsDialog(this, invertSelection, overwriteFile);
                dialog.setOptionsListener(new RadioOptionsDialog.OnOptionsChosenListener() {
                    @Override
                    public void onChosen(boolean invertSelection, boolean overwriteFile) {
                        TrimCompressActivity.this.invertSelection = invertSelection;
                        TrimCompressActivity.this.overwriteFile = overwriteFile;
                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                return;
            case R.id.btnSave:
                onSaveClicked();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_compress);

        initViewByID();
        initToolbar();

        Intent intent = getIntent();
        // Without a path the screen finishes at once. The order matters: the mode must be known
        // before getVideoPath estimates the size, and the popup is built last, so its list is
        // filtered by the final target height.
        if (intent != null && intent.getStringExtra(INPUT_PATH) != null) {
            long startTime = System.currentTimeMillis();
            checkAction(intent);
            getVideoPath(intent);
            initPlayer(savedInstanceState);
            resolutionPopup = initResolutionDialog();
            DebugLog.log("Trim Compress init " + (System.currentTimeMillis() - startTime));
            return;
        }
        finish();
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
        // savePosition is called before saveState writes the bundle that initPlayer later passes
        // to restoreState.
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
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void toggleBottomSheet() {
        // Opens the time dialog seeded with the current range, the full duration and the 2000 ms
        // minimum. A confirmed time moves the player and sets both ends of the seek bar.
        SetTimeDialogFragment.show(getSupportFragmentManager(),
                mRangeSeekBarLayout.getStartPosition(),
                mRangeSeekBarLayout.getEndPosition(),
                videoDuration,
                2000,
                new SetTimeDialogFragment.TimeSetCallback() {
                    @Override
                    public void onTimeSet(long start, long end) {
                        myVideoPlayer.seekTo(start);
                        myVideoPlayer.setStartPosition(start);
                        mRangeSeekBarLayout.setStartPosition(start);
                        mRangeSeekBarLayout.setEndPosition(end);
                    }
                });
    }

    /**
     * Feeds the popup list from the filtered preset heights, one row per height, with labels such
     * as "480P".
     */
    public class ResolutionAdapter extends BaseAdapter {
        ArrayList<Integer> items;

        public ResolutionAdapter(ArrayList<Integer> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resolution, parent, false);
            TextView title = view.findViewById(R.id.tvValResolution);
            TextView recommend = view.findViewById(R.id.tvRecommend);
            title.setText(String.format(Locale.ENGLISH, "%dP", this.items.get(position)));
            // Only the 480 row shows the recommend label. INVISIBLE rather than GONE keeps the
            // label's space in every row.
            if (this.items.get(position) == 480) {
                recommend.setVisibility(View.VISIBLE);
            } else {
                recommend.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }
}
