/*
 * Loads the video folders on a worker thread, sorts them by title and lists them. Tapping a folder
 * builds date-grouped rows and swaps the folder list for a searchable video list on the same
 * screen; back swaps them again. In single modes a tap opens the mode's tool with the file. In
 * multi-compress mode the selected flags on VideoItems are counted across all folders, and Done
 * passes them to MultiCompressActivity. A native ad loads alongside and goes to the folder adapter
 * only once loaded.
 */
package com.pribelio.converttomp3.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.matrixad.AdListener;
import com.android.matrixad.nativead.UnifiedNativeAdView;
import com.android.matrixad.nativead.view.NativeAdViewBuilder;
import com.android.matrixad.nativead.view.NativeLayout;
import com.android.matrixad.utils.AdUnitUtils;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.choosemedia.adapters.ChooseAlbumAdapter;
import com.pribelio.converttomp3.choosemedia.adapters.ChooseVideoAdapter;
import com.pribelio.converttomp3.common.Preferences;
import com.pribelio.converttomp3.common.RemoteAdConfig;
import com.pribelio.converttomp3.media.VideoGroup;
import com.pribelio.converttomp3.media.VideoItem;
import com.pribelio.converttomp3.media2.MediaStoreHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Picks the video(s) for one tool: the device's video folders first, then the videos of the
 * chosen folder. The mode string says how many to pick and which screen gets them.
 */
public class ChooseActivity extends AppCompatActivity implements ChooseAlbumAdapter.AlbumItemClickListener,
        ChooseVideoAdapter.VideoItemClickListener {

    /**
     * Mode strings sent in EXTRA_MODE. Each single mode maps to one tool in openTool, and only
     * MODE_MULTI_COMPRESS allows several videos.
     */
    public static final String EXTRA_MODE = "mode";
    public static final String MODE_TRIM = "single_choice_trim";
    public static final String MODE_COMPRESS = "single_choice_compress";
    public static final String MODE_MULTI_COMPRESS = "multi_choice_compress";
    public static final String MODE_AUDIO = "single_choice_audio";
    public static final String MODE_MP4_EXCLUDED = "single_choice_mp4_excluded";

    private String mode;
    /**
     * True for every mode but multi-compress, including a null or unknown mode.
     */
    private boolean isSingleMode;
    private final List<VideoGroup> albums = new ArrayList<>();
    /**
     * The folder whose videos are shown; null until one is tapped.
     */
    private VideoGroup currentAlbum;
    private ChooseAlbumAdapter albumAdapter;
    private ChooseVideoAdapter videoAdapter;
    private Toolbar toolbar;
    private RecyclerView albumList;
    private RecyclerView videoList;
    private EditText search;
    private View progress;
    private View empty;
    private View done;

    public static void start(Context context, String mode) {
        Intent intent = new Intent(context, ChooseActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        mode = getIntent().getStringExtra(EXTRA_MODE);
        // A missing mode counts as single, and since openTool then matches no mode, a tap does
        // nothing.
        isSingleMode = !MODE_MULTI_COMPRESS.equals(mode);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.choose_video);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        albumList = findViewById(R.id.album_list);
        videoList = findViewById(R.id.video_list);
        search = findViewById(R.id.search);
        progress = findViewById(R.id.progress);
        empty = findViewById(R.id.empty_view);
        done = findViewById(R.id.choose_done);

        albumList.setLayoutManager(new LinearLayoutManager(this));
        videoList.setLayoutManager(new LinearLayoutManager(this));
        albumAdapter = new ChooseAlbumAdapter(this, albums, this);
        albumList.setAdapter(albumAdapter);
        // The Done button is shown only when several videos can be picked.
        done.setVisibility(isSingleMode ? View.GONE : View.VISIBLE);
        done.setOnClickListener(v -> confirmSelection());
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter applies only once a folder has been opened and its adapter exists.
                if (videoAdapter != null) {
                    videoAdapter.getFilter().filter(s.toString());
                }
            }
        });
        initAd();
        loadAlbums();
    }

    private void initAd() {
        UnifiedNativeAdView adMatrix = new UnifiedNativeAdView(this);
        adMatrix.setAdUnits(AdUnitUtils.parseAdUnits(RemoteAdConfig.getString(RemoteAdConfig.nativeChooseAdUnit)));
        adMatrix.setNativeContentView(NativeAdViewBuilder.create(this, NativeLayout.SMALL_NATIVE_1).build());
        adMatrix.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad reaches the folder adapter only after it loads, so none is passed when
                // loading fails.
                albumAdapter.setAdMatrix(adMatrix);
            }
        });
        adMatrix.loadAd();
    }

    /**
     * Reads the media index off the main thread; the mp4-excluded mode keeps only non-.mp4 files.
     */
    private void loadAlbums() {
        progress.setVisibility(View.VISIBLE);
        // Captures the application context so the worker thread holds no reference to the
        // activity.
        final Context app = getApplicationContext();
        final boolean mp4Excluded = MODE_MP4_EXCLUDED.equals(mode);
        new Thread(() -> {
            Collection<VideoGroup> result = MediaStoreHelper.queryVideoAlbums(app, mp4Excluded).values();
            // Results are applied on the main thread, since adapters and views may only change
            // there.
            runOnUiThread(() -> showAlbums(result));
        }).start();
    }

    private void showAlbums(Collection<VideoGroup> result) {
        // The query may finish after the user has left, and then the views are not touched.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        albums.clear();
        albums.addAll(result);
        // Case-insensitive title order, e.g. "camera" comes before "Download".
        Collections.sort(albums, (a, b) -> a.getTitle().compareToIgnoreCase(b.getTitle()));
        albumAdapter.notifyDataChanged();
        progress.setVisibility(View.GONE);
        empty.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAlbumItemClicked(VideoGroup item, int position) {
        currentAlbum = item;
        // a date header (pinned) before each day's videos, then the user's sort order
        List<VideoItem> rows = new ArrayList<>();
        // Holds the previous video's date text; starting at null makes the first video always open
        // a group.
        String day = null;
        for (VideoItem video : item.getVideos()) {
            // Only consecutive videos with the same date text share a header. Dates A, A, B give
            // header, video, video, header, video, and a date that recurs after another date gets
            // a second header.
            if (!video.getDateText().equals(day)) {
                day = video.getDateText();
                VideoItem header = new VideoItem();
                // A header row is a VideoItem marked pinned that carries only the date of the
                // video it precedes.
                header.pinned = true;
                header.setDateModified(video.getDateModified());
                rows.add(header);
            }
            rows.add(video);
        }
        // All rows, headers included, are sorted with the user's sort type from Preferences; the
        // comparator decides where the pinned headers end up.
        Collections.sort(rows, new VideoItem.SortComparator(Preferences.getInstance().getSortType()));
        videoAdapter = new ChooseVideoAdapter(this, rows, this, isSingleMode);
        // The adapter gets the total selected across all folders, not just this one.
        videoAdapter.selectedCount = getSelected().size();
        videoList.setAdapter(videoAdapter);
        // Clearing the search drops any filter text left from the previous folder.
        search.setText("");
        toolbar.setTitle(item.getTitle());
        albumList.setVisibility(View.GONE);
        videoList.setVisibility(View.VISIBLE);
        search.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoItemClick(VideoItem item) {
        if (isSingleMode) {
            // MediaStoreHelper keeps the file path in the name slot
            openTool(item.getName());
            return;
        }
        // Recounts the open folder's selected videos from their isSelected flags, then gives the
        // adapter the total across folders.
        int inAlbum = 0;
        for (VideoItem video : currentAlbum.getVideos()) {
            if (video.isSelected()) inAlbum++;
        }
        currentAlbum.selectedCount = inAlbum;
        videoAdapter.selectedCount = getSelected().size();
    }

    /**
     * Walks every folder so picks made in other folders are kept, in folder order and then each
     * folder's video order.
     */
    private ArrayList<VideoItem> getSelected() {
        ArrayList<VideoItem> selected = new ArrayList<>();
        for (VideoGroup album : albums) {
            for (VideoItem video : album.getVideos()) {
                if (video.isSelected()) selected.add(video);
            }
        }
        return selected;
    }

    private void confirmSelection() {
        ArrayList<VideoItem> selected = getSelected();
        // With nothing picked, a toast is shown and the screen stays open.
        if (selected.isEmpty()) {
            Toast.makeText(this, R.string.choose_nothing_selected, Toast.LENGTH_SHORT).show();
            return;
        }
        MultiCompressActivity.start(this, selected);
    }

    /**
     * A mode with no branch here opens nothing.
     */
    private void openTool(String path) {
        if (MODE_TRIM.equals(mode)) {
            TrimCompressActivity.start(this, path, true);
        } else if (MODE_COMPRESS.equals(mode)) {
            TrimCompressActivity.start(this, path, false);
        } else if (MODE_AUDIO.equals(mode)) {
            VidToAudioActivity.start(this, path);
        } else if (MODE_MP4_EXCLUDED.equals(mode)) {
            VidToMp4Activity.start(this, path);
        }
    }

    @Override
    public void onBackPressed() {
        // A visible video list means a folder is open.
        if (videoList.getVisibility() == View.VISIBLE) {
            // back from a folder's videos to the folders
            videoList.setVisibility(View.GONE);
            search.setVisibility(View.GONE);
            albumList.setVisibility(View.VISIBLE);
            toolbar.setTitle(R.string.choose_video);
            // Refreshes the folders so their per-folder selected counts show changes made inside
            // the folder.
            albumAdapter.notifyDataChanged();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like back, stepping out of a folder first.
        onBackPressed();
        return true;
    }
}
