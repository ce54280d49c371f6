/*
 * Shows the video files in the Studio tab. Once its view exists it starts a MediaLoadTask of type
 * VIDEOS_FROM_PATH. It shows the progress bar on preload, then either builds a StudioMediaAdapter
 * over the result or reveals the empty view. As the adapter's listener it opens the video player,
 * shares, and renames or deletes files on disk. Its boolean results decide whether the adapter
 * changes its rows. It reloads the list when the player reports that a video was deleted.
 */
package com.pribelio.converttomp3.studio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.activities.StudioActivity;
import com.pribelio.converttomp3.activities.VideoPlayerActivity;
import com.pribelio.converttomp3.loader.MediaLoadTask;
import com.pribelio.converttomp3.media.VideoItem;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.media2.MediaStoreHelper;
import com.pribelio.converttomp3.media2.ShareHelper;
import com.pribelio.converttomp3.studio.adapters.StudioMediaAdapter;
import com.pribelio.converttomp3.ui.dialog.ShareBottomSheetDialog;

import java.io.File;
import java.util.List;

public class StudioVideosFragment extends Fragment implements MediaLoadTask.MediaCallback, StudioMediaAdapter.StudioItemListener {

    private RecyclerView mListVideos;
    private MediaLoadTask loadMediaTask;
    private StudioMediaAdapter mediaAdapter;
    private ProgressBar progressBar;
    private View empty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view_videos_studio, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // This only calls the Fragment implementation; no state is set up here.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mListVideos = view.findViewById(R.id.fragment_videos_list_items);
        this.progressBar = view.findViewById(R.id.fragment_progress);
        this.empty = view.findViewById(R.id.empty_recycler_view);
        // The views are bound before the load begins because its callbacks use them.
        this.loadMedia();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancellation is requested because the callbacks would touch views of the destroyed view.
        if (this.loadMediaTask != null)
            this.loadMediaTask.cancel(true);
    }

    private void loadMedia() {
        // Any earlier task is asked to cancel before the field is replaced by the new one.
        if (this.loadMediaTask != null)
            this.loadMediaTask.cancel(true);
        this.loadMediaTask = new MediaLoadTask(getActivity(), this, null, MediaLoadTask.MediaType.VIDEOS_FROM_PATH);
        this.loadMediaTask.execute();
    }


    @Override
    public void onShareClicked(VideoItem item) {
        // The path is shared as video media through the share bottom sheet.
        ShareBottomSheetDialog.show(getContext(), ShareHelper.MediaType.TYPE_VIDEO, item.getPath());
    }

    @Override
    public void onMediaPreload() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMediaLoaded(List<VideoItem> data) {
        this.progressBar.setVisibility(View.INVISIBLE);
        // An empty result sets no adapter and shows the empty view instead.
        if (data.size() > 0) {
            this.empty.setVisibility(View.GONE);
            // Each load gets a new adapter, backed by the loaded list itself.
            this.mediaAdapter = new StudioMediaAdapter(getActivity(), data, this);
            this.mListVideos.setAdapter(this.mediaAdapter);
            this.mListVideos.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            this.empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(VideoItem item) {
        // A tap on a row opens the video player for that item.
        VideoPlayerActivity.startPlayer(getActivity(), item);
    }

    @Override
    public boolean onItemRenameConfirmed(VideoItem item, String newName) {
        File f = new File(item.getPath());
        String parentPath = f.getParent();
        // For example, the path /movies/clip.mp4 with newName holiday gives the extension .mp4 and
        // the target /movies/holiday.mp4.
        int endOfPath = item.getPath().lastIndexOf(".");
        String extension = item.getPath().substring(endOfPath, item.getPath().length());
        File targetFile = new File(parentPath + File.separator + newName + extension);
        // An existing file is never overwritten and an empty name is refused. Returning false
        // makes the rename dialog shake.
        if (targetFile.exists() || newName.isEmpty())
            return false;
        boolean isRenamed = f.renameTo(targetFile);
        if (isRenamed) {
            item.setName(targetFile.getAbsolutePath()); // MediaStoreHelper writes the name slot as DATA
            item.setPath(targetFile.getAbsolutePath());
            // The MediaStore video record is updated while both name and path hold the new
            // absolute path.
            MediaStoreHelper.updateVideoRecord(getActivity(), item);
            // The name then becomes the file name, holiday.mp4 in the example. On success the
            // adapter replaces it with the typed text.
            item.setName(targetFile.getName());
        }
        return isRenamed;
    }

    @Override
    public boolean onItemDeleteConfirmed(VideoItem item) {
        // The adapter removes the row and rebuilds its list only when this returns true.
        return MediaFileUtils.deleteFile(item.getPath());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The list is reloaded when the player returns with StudioActivity's deleted-video result,
        // because the files on disk have changed.
        if (requestCode == StudioActivity.REQUEST_VIDEO_PLAYER && resultCode == StudioActivity.RESULT_VIDEO_DELTE)
            loadMedia();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
