/*
 * A list row that summarizes a batch of conversions. setListFileCompressResult stores the result
 * list and splits it into successes (isVisible) and failures. It sums the input and output file
 * sizes of the successes and fills in the sizes, the difference, the ratio bar, the output folder,
 * the colored success/error summary and the reduce/increase caption. It attaches the delete
 * listener last, so it must run before any click. Confirming the delete dialog removes the source
 * files that getInput reports, shows a snackbar and retires the button.
 */
package com.pribelio.converttomp3.ui.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.media2.FormatUtils;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.model.ConvertSettings;
import com.pribelio.converttomp3.ui.dialog.ConfirmDialog;

import java.util.ArrayList;

public class CompressResultListView extends ListItemView implements View.OnClickListener {
    private Context context;

    private ArrayList<ConvertSettings> results;

    private TextView differenceView, outputPathView, summaryView, inputSizeView, outputSizeView, statusView;
    private ImageView deleteButton;
    private ProgressBar progressBar;

    public CompressResultListView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Passing this as the root attaches the layout's children to this FrameLayout, so
        // bindViews, which must come after, can find them.
        inflate(context, R.layout.layout_finished_list, this);
        bindViews();
    }

    private void bindViews() {
        differenceView = findViewById(R.id.compress_finished_list_difference_size);
        outputPathView = findViewById(R.id.compress_finished_output_folder);
        summaryView = findViewById(R.id.compress_finished_summary_text);
        inputSizeView = findViewById(R.id.compress_finished_list_input_size);
        outputSizeView = findViewById(R.id.compress_finished_list_output_size);
        deleteButton = findViewById(R.id.compress_finished_list_delete);
        progressBar = findViewById(R.id.compress_finished_list_progress);
        statusView = findViewById(R.id.compress_finished_list_status);
    }

    private void showDeleteConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(context.getString(R.string.confirm_delete_big_file_title));
        dialog.setMessage(context.getString(R.string.confirm_delete_big_file_content));
        dialog.setDialogEventListener(new ConfirmDialog.DialogEventListener() {
            @Override
            public void onConfirm() {
                // getOutput is null only for an empty result list. The files deleted, however, are
                // the sources from getInput, not the outputs.
                if (getOutput() != null) {
                    MediaFileUtils.deleteFiles(context, getInput());
                    dialog.dismiss();
                    Snackbar.make(differenceView,
                            context.getString(R.string.delete_result_success_msg),
                            Snackbar.LENGTH_LONG).show();
                    // Hiding the button and dropping its listener keeps the delete from running
                    // twice.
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


    /**
     * Builds text such as "Success:3  Error:1" (the labels are localized). The first color span
     * runs up to the two-space separator, and the second runs from the separator to the end.
     */
    public SpannableString buildSummary(ArrayList<ConvertSettings> success, ArrayList<ConvertSettings> error) {
        StringBuilder text = new StringBuilder();
        text.append(context.getString(R.string.success));
        text.append(":");
        text.append(success.size());
        String separator = "  ";
        text.append(separator);
        text.append(context.getString(R.string.error));
        text.append(":");
        text.append(error.size());
        SpannableString summary = new SpannableString(text);
        summary.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.background_success)), 0, text.indexOf(separator), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        summary.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.background_fail)), text.indexOf(separator), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return summary;
    }

    @Override
    public ArrayList<String> getInput() {
        // results must already be set by setListFileCompressResult; an empty list yields null
        // rather than an empty list.
        if (results.size() != 0) {
            ArrayList<String> input = new ArrayList<>();
            // Only the sources of successful results, so a failed one keeps its original.
            for (ConvertSettings result : results) {
                if (result.isVisible())
                    input.add(result.getInputPath());
            }
            return input;
        } else {
            return null;
        }
    }

    @Override
    public ArrayList<String> getOutput() {
        if (results.size() != 0) {
            ArrayList<String> output = new ArrayList<>();
            // Unlike getInput, every result is included, failed ones too.
            for (ConvertSettings result : results) {
                output.add(result.getOutputPath());
            }
            return output;
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.compress_finished_list_delete) {
            showDeleteConfirm();
        }
    }

    @SuppressLint("SetTextI18n")
    public void setListFileCompressResult(ArrayList<ConvertSettings> listFileCompressResult) {
        ArrayList<ConvertSettings> compressSuccess = new ArrayList<>();
        ArrayList<ConvertSettings> compressError = new ArrayList<>();
        this.results = listFileCompressResult;
        long input = 0, output = 0;

        for (ConvertSettings s : results) {
            if (s.isVisible()) {
                compressSuccess.add(s);
                input += MediaFileUtils.getFileSize(s.getInputPath());
                output += MediaFileUtils.getFileSize(s.getOutputPath());
            } else {
                compressError.add(s);
            }
        }
        // Output as a percentage of input. For example, 4 MB out of 10 MB in gives 40. With no
        // successes both sums are 0, 0f/0 is NaN, and the int cast yields 0.
        float percentProgress = (float) output / input * 100;
        progressBar.setProgress((int) percentProgress);
        // The folder comes from the first result, whatever its status, so the list must not be
        // empty. The substring drops the first character and the file name:
        // "/storage/emulated/0/Music/a.mp3" becomes "storage/emulated/0/Music".
        outputPathView.setText(context.getString(R.string.file_output_folder_label) + " " + results.get(0).getOutputPath().substring(1, results.get(0).getOutputPath().lastIndexOf("/")));
        inputSizeView.setText(FormatUtils.formatFileSize(input));
        outputSizeView.setText(FormatUtils.formatFileSize(output));
        // When the output is larger, the difference is negative and is passed on as is.
        differenceView.setText(FormatUtils.formatFileSize(input - output));

        summaryView.setText(buildSummary(compressSuccess, compressError));

        // If the sizes are equal, neither caption is set and the status keeps its inflated text.
        if (input - output > 0) {
            statusView.setText(context.getString(R.string.reduce_caption));
        } else if (input - output < 0) {
            statusView.setText(context.getString(R.string.increase_caption));
        }

        deleteButton.setOnClickListener(this);
    }

}
