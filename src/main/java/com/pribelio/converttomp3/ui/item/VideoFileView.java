/*
 * A row for an existing video file. setFilePath, only when the file exists, stores the path, loads
 * a thumbnail, fills in the name, folder, duration and size, and enables the play button, which
 * opens the path in the video player. The same path is reported as both input and output.
 */
package com.pribelio.converttomp3.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.activities.VideoPlayerActivity;
import com.pribelio.converttomp3.media2.FormatUtils;
import com.pribelio.converttomp3.media2.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoFileView extends ListItemView implements View.OnClickListener {
    private String filePath;

    private TextView fileNameView, folderView, durationView, sizeView;
    private ImageView thumbnailView, playButton;

    private Context context;

    public VideoFileView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_video_file_info, this);
        bindViews();
    }

    private void bindViews() {
        fileNameView = findViewById(R.id.video_file_name);
        thumbnailView = findViewById(R.id.video_thumb);
        playButton = findViewById(R.id.video_play_btn);
        folderView = findViewById(R.id.video_outputed_folder);
        durationView = findViewById(R.id.video_duration);
        sizeView = findViewById(R.id.video_file_size);
    }

    @Override
    public ArrayList<String> getInput() {
        // Precondition: setFilePath must have accepted a path first, because filePath is
        // dereferenced here without a null check. An empty path yields null.
        if (!filePath.isEmpty()) {
            ArrayList<String> input = new ArrayList<>();
            input.add(filePath);
            return input;
        } else {
            return null;
        }
    }

    @Override
    public ArrayList<String> getOutput() {
        if (!filePath.isEmpty()) {
            ArrayList<String> output = new ArrayList<>();
            output.add(filePath);
            return output;
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.video_play_btn) {
            // The play listener is attached only inside setFilePath, so filePath is set by the
            // time this runs.
            VideoPlayerActivity.startPlayer(context, filePath);
        }
    }

    @SuppressLint("SetTextI18n")
    public void setFilePath(String filePath) {
        // For a missing file nothing is stored, no thumbnail loads and play stays unwired.
        if (MediaFileUtils.fileExists(filePath)) {
            this.filePath = filePath;
            File file = new File(this.filePath);
            FormatUtils.loadThumbnail(context, filePath, thumbnailView);
            fileNameView.setText(file.getName());
            // Drops the first character and the file name: "/sdcard/Movies/v.mp4" becomes
            // "sdcard/Movies".
            folderView.setText(filePath.substring(1, filePath.lastIndexOf("/")));
            durationView.setText(FormatUtils.formatDurationWithColons(MediaFileUtils.getVideoDuration(filePath)));
            sizeView.setText(FormatUtils.formatFileSize(MediaFileUtils.getFileSize(filePath)));
            playButton.setOnClickListener(this);
        }
    }
}
