/*
 * Shows the MP3 files in the Studio tab. Once its view exists it starts a MediaLoadTask of type
 * MP3_FROM_PATH. It shows the progress bar on preload, then either builds a StudioMediaAdapter
 * over the loaded list or reveals the empty view. As the adapter's listener it opens the player,
 * shares, and renames or deletes files on disk. It returns success so the adapter knows whether to
 * update its rows.
 */
package com.pribelio.converttomp3.studio.fragments;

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
import com.pribelio.converttomp3.activities.Mp3PlayerActivity;
import com.pribelio.converttomp3.loader.MediaLoadTask;
import com.pribelio.converttomp3.media.VideoItem;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.media2.MediaStoreHelper;
import com.pribelio.converttomp3.media2.ShareHelper;
import com.pribelio.converttomp3.studio.adapters.StudioMediaAdapter;
import com.pribelio.converttomp3.ui.dialog.ShareBottomSheetDialog;

import java.io.File;
import java.util.List;

public class StudioMp3Fragment extends Fragment implements MediaLoadTask.MediaCallback, StudioMediaAdapter.StudioItemListener {
    private RecyclerView mListMp3s;
    private MediaLoadTask loadMediaTask;
    private StudioMediaAdapter musicAdapter;
    private ProgressBar progressBar;
    private View empty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view_studio, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mListMp3s = view.findViewById(R.id.fragment_list_items);
        this.progressBar = view.findViewById(R.id.fragment_progress);
        this.empty = view.findViewById(R.id.empty_recycler_view);
        // The views are looked up before the load starts because the load callbacks use all three.
        this.loadMedia();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancellation is requested because the load callbacks touch views that belong to the view
        // being destroyed.
        if (this.loadMediaTask != null)
            this.loadMediaTask.cancel(true);
    }

    private void loadMedia() {
        // Any earlier task is asked to cancel before the field is replaced.
        if (this.loadMediaTask != null)
            this.loadMediaTask.cancel(true);
        this.loadMediaTask = new MediaLoadTask(getActivity(), this, null, MediaLoadTask.MediaType.MP3_FROM_PATH);
        this.loadMediaTask.execute();
    }

    @Override
    public void onItemClick(VideoItem item) {
        Mp3PlayerActivity.startPlayer(getActivity(), item);
    }

    @Override
    public void onShareClicked(VideoItem item) {
        ShareBottomSheetDialog.show(getContext(), ShareHelper.MediaType.TYPE_AUDIO, item.getPath());
    }

    @Override
    public boolean onItemRenameConfirmed(VideoItem item, String newName) {
        File f = new File(item.getPath());
        String parentPath = f.getParent();
        // For example, the path /music/song.mp3 with newName tune gives the extension .mp3 and the
        // target /music/tune.mp3.
        int endOfPath = item.getPath().lastIndexOf(".");
        String extension = item.getPath().substring(endOfPath, item.getPath().length());
        File targetFile = new File(parentPath + "/" + newName + extension);
        // An existing file is never overwritten and an empty name is refused. Returning false
        // makes the rename dialog shake.
        if (targetFile.exists() || newName.isEmpty())
            return false;
        boolean isRenamed = f.renameTo(targetFile);
        if (isRenamed) {
            item.setName(targetFile.getAbsolutePath()); // MediaStoreHelper writes the name slot as DATA
            item.setPath(targetFile.getAbsolutePath());
            // The MediaStore audio record is updated while both name and path hold the new
            // absolute path.
            MediaStoreHelper.updateAudioRecord(getActivity(), item);
            // The name then becomes the file name, tune.mp3 in the example. On success the adapter
            // replaces it with the typed text.
            item.setName(targetFile.getName());
        }
        return isRenamed;
    }

    @Override
    public boolean onItemDeleteConfirmed(VideoItem item) {
        // The adapter removes the row only when this returns true.
        return MediaFileUtils.deleteFile(item.getPath());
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
            this.musicAdapter = new StudioMediaAdapter(getActivity(), data, this);
            this.mListMp3s.setAdapter(this.musicAdapter);
            this.mListMp3s.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            this.empty.setVisibility(View.VISIBLE);
        }
    }
}
