/*
 * Lets the user compress a batch of videos to one chosen height, then hands the batch to
 * BackgroundActivity once an ad finishes. After onCreate wires the views, getData runs
 * LoadVideosTask. The task drops unsuitable videos and totals the size, duration and heights of
 * the rest. It also caps the offered height at the largest preset not above the lowest kept
 * height. Its onPostExecute stores the kept list, shows a summary and calls initListCompress,
 * which builds one selectable CompressItem per allowed preset with estimated size and percent
 * reduction. onCompressClick reads the selected item and builds one EditData per kept video.
 */
package com.pribelio.converttomp3.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.ads.AdManager;
import com.pribelio.converttomp3.model.EditData;
import com.pribelio.converttomp3.media.CompressItem;
import com.pribelio.converttomp3.media.VideoItem;
import com.pribelio.converttomp3.media2.FormatUtils;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.multi.MultiCompressAdapter;
import com.pribelio.converttomp3.ui.dialog.LoadingDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MultiCompressActivity extends AppCompatActivity {
    /**
     * Preset heights in ascending order. setSelectingResolution relies on this order so its last
     * match is the largest preset not above a value. Index 0 is the floor, used both as the
     * default and as the skip threshold in LoadVideosTask.
     */
    public static final int[] RESOLUTION_VALUES = new int[]{240, 320, 360, 480, 640, 720, 960, 1080};
    private static final String LIST_INPUT = "list_input";
    private double totalDuration = 0;
    private double averageResolution = 0;
    private boolean isDeleteOriginal = false;
    private double totalVideosSize = 0;
    /**
     * Highest preset offered to the user, set from the lowest kept video height.
     */
    private int selectingResolution = RESOLUTION_VALUES[0];

    private ArrayList<CompressItem> compressItems = new ArrayList<>();

    private SwitchCompat switchDeleteOriginal;
    private TextView tvTotalVideoInfo;
    private TextView btnCompress;
    private RecyclerView rvSolution;

    private MultiCompressAdapter mAdapter;

    private ArrayList<VideoItem> listInput = new ArrayList<>();
    private LoadingDialog mProgressDialog;

    private LoadVideosTask mAsyncTask;

    /**
     * Called only when at least one video was kept, so listHeight is non-empty. Using the minimum
     * means no offered preset exceeds any kept video's height.
     */
    private void calculateResolution(ArrayList<Integer> listHeight) {
        int lowest = listHeight.get(0);
        for (int i = 0; i < listHeight.size(); i++) {
            if (listHeight.get(i) < lowest) {
                lowest = listHeight.get(i);
            }
        }
        setSelectingResolution(lowest);
    }

    /**
     * An empty list gets the same toast-and-finish as a list that filters down to nothing in
     * LoadVideosTask.
     */
    private void getData() {
        Intent intent = getIntent();
        List<VideoItem> fileList = intent.getParcelableArrayListExtra(LIST_INPUT);
        if (fileList == null || fileList.size() == 0) {
            Toast.makeText(this, getString(R.string.no_video_suitable_for_compression), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mAsyncTask = new LoadVideosTask(this, fileList);
        mAsyncTask.execute();
    }

    private void initListCompress() {
        for (int i = 0; i < RESOLUTION_VALUES.length; i++) {

            // Only presets at or below the ceiling become choices, so the list never offers
            // upscaling.
            if (RESOLUTION_VALUES[i] <= selectingResolution) {

                // Size is assumed to scale linearly with height relative to the average. Example:
                // average 720 and total 100 MB give 480/720 × 100 ≈ 66.7 MB for preset 480, with
                // reduce = (1 − 0.667) × 100 ≈ 33.33%.
                double estimateSize = (RESOLUTION_VALUES[i] * 1.0 / averageResolution) * totalVideosSize;
                double reduce = FormatUtils.roundTo((1.0 - (RESOLUTION_VALUES[i] * 1.0 / averageResolution)) * 100, 2);

                compressItems.add(new CompressItem(RESOLUTION_VALUES[i], reduce, estimateSize, false));
            }
        }

        // Orders items by ascending height, so index 0 is the smallest preset.
        Collections.sort(compressItems, new Comparator<CompressItem>() {
            @Override
            public int compare(CompressItem o1, CompressItem o2) {
                return o1.getResolution() - o2.getResolution();
            }
        });

        // The smallest preset starts selected, so onCompressClick finds a selection without any
        // user tap.
        if (compressItems.size() > 0) {
            compressItems.get(0).setSelected(true);
        }

        // The adapter holds this same list object, so notifying it is enough to show the new
        // items.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initRecyclerView() {
        mAdapter = new MultiCompressAdapter(compressItems, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvSolution.setAdapter(mAdapter);
        rvSolution.setLayoutManager(layoutManager);

        // Clears every selected row, then selects the clicked one, keeping exactly one selection.
        // Only the changed rows are redrawn.
        mAdapter.setOnCompressItemClickListener(new MultiCompressAdapter.CompressItemClickListener() {
            @Override
            public void onItemClick(int position) {
                for (int i = 0; i < compressItems.size(); i++) {
                    if (compressItems.get(i).isSelected()) {
                        compressItems.get(i).setSelected(false);
                        mAdapter.notifyItemChanged(i);
                    }
                }

                compressItems.get(position).setSelected(true);
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(R.string.reduce_quality_video);
        }

        FrameLayout frAdContainer = findViewById(R.id.frAdContainer);
    }

    private void initViewID() {
        switchDeleteOriginal = findViewById(R.id.switchDeleteOriginal);
        tvTotalVideoInfo = findViewById(R.id.tvTotalVideoInfo);
        rvSolution = findViewById(R.id.rvSolution);
        btnCompress = findViewById(R.id.btnCompress);

        switchDeleteOriginal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDeleteOriginal = isChecked;
            }
        });

        btnCompress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCompressClick();
            }
        });

    }

    private void onCompressClick() {
        final ArrayList<EditData> editData = new ArrayList<>();
        // Falls back to the lowest preset if nothing is selected. If several items were selected,
        // the loop keeps the last one.
        int compressHeight = RESOLUTION_VALUES[0];
        for (CompressItem c :
                compressItems) {
            if (c.selected) {
                compressHeight = c.getResolution();
            }
        }

        // listInput is replaced by the filtered list in onPostExecute. Before that it is the empty
        // initial list, so no EditData would be built.
        for (VideoItem item : listInput) {
            EditData data = new EditData(item.getName());
            data.setStartTime(0L);
            data.setEndTime(item.getSize());
            data.setCompressHeight(compressHeight);
            data.setDeleteOriginal(isDeleteOriginal);
            editData.add(data);
        }

        // The next screen starts only from the ad callback, which is why editData is final and
        // captured.
        AdManager.getInstance().showAd(this, new AdManager.AdCallback() {
            @Override
            public void onFinished() {
                BackgroundActivity.startForMultiCompress(MultiCompressActivity.this, editData);
            }
        });

    }

    /**
     * Example: a value of 700 matches 240 through 640, and the last match, 640, wins. A value of
     * 240 or less falls to the floor preset.
     */
    private void setSelectingResolution(int value) {
        if (value > RESOLUTION_VALUES[0]) {
            for (int i = 0; i < RESOLUTION_VALUES.length; i++) {
                if (RESOLUTION_VALUES[i] <= value) {
                    selectingResolution = RESOLUTION_VALUES[i];
                }
            }
        } else {
            selectingResolution = RESOLUTION_VALUES[0];
        }
    }

    /**
     * The video list travels to onCreate as a parcelable extra under LIST_INPUT.
     */
    public static void start(Context context, ArrayList<VideoItem> listInput) {
        Intent intent = new Intent(context, MultiCompressActivity.class);
        intent.putParcelableArrayListExtra(LIST_INPUT, listInput);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_compress);
        initViewID();
        initToolbar();
        initRecyclerView();

        // A missing intent or extra closes the screen at once; getData handles the empty-list
        // case.
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<VideoItem> videoItems = intent.getParcelableArrayListExtra(LIST_INPUT);
            if (videoItems != null) {
                getData();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the loader and dismissing its dialog keep them from acting after the activity
        // is gone.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Static and holding only a weak reference, so the running task does not keep the activity
     * strongly reachable.
     */
    public static class LoadVideosTask extends AsyncTask<Void, Void, ArrayList<VideoItem>> {
        private final WeakReference<MultiCompressActivity> activityRef;
        private final List<VideoItem> inputItems;

        public LoadVideosTask(MultiCompressActivity activity, List<VideoItem> inputItems) {
            this.activityRef = new WeakReference<>(activity);
            this.inputItems = inputItems;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before loading. The dialog is stored on the activity so
            // onPostExecute and onDestroy can dismiss it.
            activityRef.get().mProgressDialog = new LoadingDialog(activityRef.get());
            activityRef.get().mProgressDialog.show();
        }

        @Override
        protected ArrayList<VideoItem> doInBackground(Void... voids) {
            ArrayList<VideoItem> outputs = new ArrayList<>();
            ArrayList<Integer> listHeight = new ArrayList<>();
            long tmpTotalVideosSize = 0;
            long tmpTotalDuration = 0;
            // Running sum of kept heights, divided by the kept count afterwards.
            int tmpAverageResolution = 0;

            for (VideoItem videoItem : inputItems) {
                int height = MediaFileUtils.getVideoHeight(videoItem.getName());
                long duration = MediaFileUtils.getVideoDuration(videoItem.getName());
                // skip videos already at the lowest resolution or shorter than two seconds
                if (height <= RESOLUTION_VALUES[0] || duration < 2000) {
                    continue;
                }
                listHeight.add(height);
                tmpAverageResolution += height;
                File f = new File(videoItem.getName());
                // Total bytes come from the file at the path stored in the item's name.
                tmpTotalVideosSize += f.length();
                tmpTotalDuration += duration;
                outputs.add(videoItem);
            }

            // Statistics are written only when something was kept, which also keeps
            // calculateResolution away from an empty list.
            if (outputs.size() > 0) {
                activityRef.get().totalVideosSize = tmpTotalVideosSize;
                activityRef.get().totalDuration = tmpTotalDuration;
                // Integer division truncates: heights 721 and 1080 sum to 1801, giving an average
                // of 900.
                activityRef.get().averageResolution = tmpAverageResolution / outputs.size();
                activityRef.get().calculateResolution(listHeight);
            }

            return outputs;
        }

        @Override
        protected void onPostExecute(ArrayList<VideoItem> outputItems) {
            // Nothing suitable: close the screen and explain why with a toast.
            if (outputItems.size() == 0) {
                activityRef.get().finish();
                Toast.makeText(activityRef.get(), activityRef.get().getString(R.string.no_video_suitable_for_compression), Toast.LENGTH_LONG).show();
                return;
            }

            activityRef.get().listInput = outputItems;

            // Example output: "3 Videos, " followed by the formatted total size. Locale.ENGLISH
            // keeps the digits Western regardless of device locale.
            activityRef.get().tvTotalVideoInfo.setText(String.format(Locale.ENGLISH, "%d Videos, %s", outputItems.size(), FormatUtils.formatBytes((long) activityRef.get().totalVideosSize)));
            activityRef.get().mProgressDialog.dismiss();
            // Runs last, because the estimates need the totals and ceiling set during
            // doInBackground.
            activityRef.get().initListCompress();
        }
    }
}
