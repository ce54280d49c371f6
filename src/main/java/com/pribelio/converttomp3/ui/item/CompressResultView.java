/*
 * A row for a single conversion result. setFileCompressResult accepts a result only when it is
 * non-null, marked visible, and both its input and output files exist; otherwise nothing is
 * stored, no listeners are attached and the row stays as inflated. An accepted result shows a
 * thumbnail of the output, the output folder, the sizes, the difference, a caption and the size
 * ratio, and enables the play and delete buttons. Play opens the output in the video player;
 * delete asks for confirmation, then removes the input file.
 */
package com.pribelio.converttomp3.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.activities.VideoPlayerActivity;
import com.pribelio.converttomp3.media2.FormatUtils;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.model.ConvertSettings;
import com.pribelio.converttomp3.ui.dialog.ConfirmDialog;

import java.util.ArrayList;

public class CompressResultView extends ListItemView implements View.OnClickListener {
    private Context context;

    private TextView differenceView, outputPathView, inputSizeView, outputSizeView, statusView;
    private ImageView deleteButton, thumbnailView, playButton;
    private ProgressBar progressBar;

    /**
     * Stays null until a result is accepted, and getInput and getOutput return null while it is.
     */
    private ConvertSettings result;

    public CompressResultView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_finished_item, this);
        bindViews();
    }

    private void bindViews() {
        differenceView = findViewById(R.id.compress_finished_difference_size);
        outputPathView = findViewById(R.id.compress_finished_input_name);
        inputSizeView = findViewById(R.id.compress_finished_input_size);
        outputSizeView = findViewById(R.id.compress_finished_output_size);
        deleteButton = findViewById(R.id.compress_finished_delete);
        progressBar = findViewById(R.id.compress_finished_progress);
        thumbnailView = findViewById(R.id.compress_finished_thumbnail);
        playButton = findViewById(R.id.compress_finished_play_btn);
        statusView = findViewById(R.id.compress_finished_status);
    }

    private void showDeleteConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(context.getString(R.string.confirm_delete_big_file_title));
        dialog.setMessage(context.getString(R.string.confirm_delete_big_file_content));
        dialog.setDialogEventListener(new ConfirmDialog.DialogEventListener() {
            @Override
            public void onConfirm() {
                // Confirms that a result was accepted. Only the input path from getInput is
                // deleted, so the converted output stays on disk.
                if (getOutput() != null) {
                    MediaFileUtils.deleteFiles(context, getInput());
                    dialog.dismiss();
                    Snackbar.make(differenceView,
                            context.getString(R.string.delete_result_success_msg),
                            Snackbar.LENGTH_LONG).show();
                    // Retires the button so a second delete cannot be started.
                    deleteButton.setVisibility(INVISIBLE);
                    deleteButton.setOnClickListener(null);
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public ArrayList<String> getInput() {
        if (result != null) {
            ArrayList<String> input = new ArrayList<>();
            input.add(result.getInputPath());
            return input;
        } else {
            return null;
        }
    }

    @Override
    public ArrayList<String> getOutput() {
        if (result != null) {
            ArrayList<String> output = new ArrayList<>();
            output.add(result.getOutputPath());
            return output;
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.compress_finished_delete) {
            showDeleteConfirm();
        } else if (vId == R.id.compress_finished_play_btn) {
            // result is non-null here, because the play listener is attached only after a result
            // has been accepted.
            VideoPlayerActivity.startPlayer(context, result.getOutputPath());
        }
    }

    @SuppressLint("SetTextI18n")
    public void setFileCompressResult(ConvertSettings result) {
        // The null check comes first, so isVisible and the path getters are never called on null.
        if (result != null
                && result.isVisible()
                && MediaFileUtils.fileExists(result.getInputPath())
                && MediaFileUtils.fileExists(result.getOutputPath())) {
            this.result = result;
            long input = MediaFileUtils.getFileSize(result.getInputPath());
            long output = MediaFileUtils.getFileSize(result.getOutputPath());

            FormatUtils.loadThumbnail(context, result.getOutputPath(), thumbnailView);
            // Same folder trimming as the list row: the first character and the file name are
            // dropped from the output path.
            outputPathView.setText(context.getString(R.string.file_output_folder_label) + " " + result.getOutputPath().substring(1, result.getOutputPath().lastIndexOf("/")));
            inputSizeView.setText(FormatUtils.formatFileSize(input));
            outputSizeView.setText(FormatUtils.formatFileSize(output));
            differenceView.setText(FormatUtils.formatFileSize(input - output));

            // Equal sizes set no caption.
            if (input - output > 0) {
                statusView.setText(context.getString(R.string.reduce_caption));
            } else if (input - output < 0) {
                statusView.setText(context.getString(R.string.increase_caption));
            }

            // Example: a 3 MB output from a 12 MB input gives 25, shown on the bar.
            float percentProgress = (float) output / input * 100;
            progressBar.setProgress((int) percentProgress);
            playButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }
    }
}
