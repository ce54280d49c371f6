/*
 * A row for an existing MP3 file. setFilePath, only when the file exists, stores the path, fills
 * in the name, folder, duration and size, and makes the thumbnail open the file in the MP3 player.
 * The same single path is reported as both input and output, and both return null until a path is
 * accepted.
 */
package com.pribelio.converttomp3.ui.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.activities.Mp3PlayerActivity;
import com.pribelio.converttomp3.media2.FormatUtils;
import com.pribelio.converttomp3.media2.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;

public class Mp3FileView extends ListItemView implements View.OnClickListener {
    private String filePath;

    private TextView fileNameView, folderView, durationView, sizeView;
    private ImageView thumbnailView;

    private Context context;

    public Mp3FileView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_mp3_file_info, this);
        bindViews();
    }

    private void bindViews() {
        fileNameView = findViewById(R.id.mp3_file_name);
        folderView = findViewById(R.id.mp3_outputed_folder);
        durationView = findViewById(R.id.mp3_duration);
        sizeView = findViewById(R.id.mp3_file_size);
        thumbnailView = findViewById(R.id.mp3_audio_thumb);

    }

    @Override
    public ArrayList<String> getInput() {
        // A null or empty path yields null, so this is callable before setFilePath.
        if (filePath != null && !filePath.isEmpty()) {
            ArrayList<String> input = new ArrayList<>();
            input.add(filePath);
            return input;
        } else {
            return null;
        }
    }

    @Override
    public ArrayList<String> getOutput() {
        if (filePath != null && !filePath.isEmpty()) {
            ArrayList<String> output = new ArrayList<>();
            output.add(filePath);
            return output;
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mp3_audio_thumb) {
            // filePath is set here, because the thumbnail listener is attached only once a path is
            // accepted.
            Mp3PlayerActivity.startPlayer(context, filePath);
        }
    }


    public void setFilePath(String filePath) {
        // For a missing file the row keeps its inflated text and the thumbnail stays unclickable.
        if (MediaFileUtils.fileExists(filePath)) {
            this.filePath = filePath;
            File file = new File(filePath);
            fileNameView.setText(file.getName());
            // Drops the first character and the file name: "/sdcard/Music/a.mp3" becomes
            // "sdcard/Music".
            folderView.setText(this.filePath.substring(1, this.filePath.lastIndexOf("/")));
            // The duration is read with the video-duration helper, even for this audio file.
            durationView.setText(FormatUtils.formatDurationWithColons(MediaFileUtils.getVideoDuration(filePath)));
            sizeView.setText(FormatUtils.formatFileSize(MediaFileUtils.getFileSize(filePath)));
            thumbnailView.setOnClickListener(this);
        }
    }
}
