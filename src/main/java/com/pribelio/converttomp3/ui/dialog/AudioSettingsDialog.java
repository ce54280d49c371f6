/*
 * A settings dialog for audio conversion: it edits sample rate, bitrate, channel mode and volume
 * on an AudioSettings object, or on a fresh one when null is passed. The constructor builds the
 * layout, fills the three spinners from the arrays in AudioSettings and selects the current values
 * in them. It also ties the seek bar to its percent label. OK writes the selections back into that
 * same settings object, passes it to the listener set through setConfirmListener and closes the
 * dialog. Cancel only closes it, so the object keeps its earlier values.
 */
package com.pribelio.converttomp3.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.media.AudioSettings;

import java.util.ArrayList;
import java.util.List;

public class AudioSettingsDialog extends Dialog implements View.OnClickListener {
    private Spinner sampleRateSpinner;
    private Spinner bitrateSpinner;
    private Spinner channelSpinner;
    private AppCompatSeekBar volumeSeekBar;
    private TextView volumeText;

    /**
     * Edited in place on OK, so a caller that passed its own object sees the changes even without
     * a listener.
     */
    private AudioSettings settings;
    private SettingsConfirmListener confirmListener;

    public AudioSettingsDialog(@NonNull Context context, AudioSettings settings) {
        super(context, R.style.DialogTheme);

        if (settings != null) {
            this.settings = settings;
        } else {
            this.settings = new AudioSettings();
        }

        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_audio_settings);

        // The spinner and seek bar fields are null until this runs, so it must come before the
        // setup calls below.
        findViews();
        setupSpinner(sampleRateSpinner, AudioSettings.SAMPLE_RATES);
        setupSpinner(bitrateSpinner, AudioSettings.BITRATES);
        setupChannelSpinner();

        // Volume runs from 0 to 150 percent, and the seek bar clamps a stored value outside that
        // range.
        volumeSeekBar.setMax(150);
        volumeSeekBar.setProgress(this.settings.getVolume());
        volumeText.setText(this.settings.getVolume() + "%");
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for programmatic changes too, so the label always matches the bar.
                volumeText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    /**
     * Labels each value with a unit picked by the spinner's id, and shows -1 as the "disable"
     * string; a bitrate of 128, for example, becomes "128kb/s CBR". It then selects the first
     * position whose array value equals the stored value. If none matches, the spinner keeps its
     * default position.
     */
    private void setupSpinner(Spinner spinner, int[] values) {
        List<String> strings = new ArrayList<>();
        String unitStr = spinner.getId() == R.id.bitrate_spinner ? "kb/s CBR" : "Hz";
        for (int i = 0; i < values.length; i++) {
            strings.add(values[i] == -1 ? getContext().getString(R.string.disable) : values[i] + unitStr);
        }

        spinner.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_settings_spinner, strings));
        for (int i = 0; i < values.length; i++) {
            // The stored bitrate and sample rate are compared with array values, not positions. A
            // spinner with any other id gets labels but no selection.
            if (spinner.getId() == R.id.bitrate_spinner && values[i] == settings.getBitrateIndex()) {
                spinner.setSelection(i);
                break;
            } else if (spinner.getId() == R.id.sample_rate_spinner && values[i] == settings.getSampleRateIndex()) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    private void setupChannelSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_settings_spinner, AudioSettings.CHANNEL_MODES);
        channelSpinner.setAdapter(adapter);
        // Unlike the other two spinners, the channel setting is used directly as a position.
        channelSpinner.setSelection(settings.getChannelIndex());
    }

    private void findViews() {
        sampleRateSpinner = findViewById(R.id.sample_rate_spinner);
        bitrateSpinner = findViewById(R.id.bitrate_spinner);
        channelSpinner = findViewById(R.id.channel_spinner);
        volumeSeekBar = findViewById(R.id.volume_seek_bar);
        volumeText = findViewById(R.id.volume_text);
    }

    public void setConfirmListener(SettingsConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                // Selected positions are mapped back to array values for sample rate and bitrate,
                // the same way setupSpinner looks them up. Channel is stored as the raw position
                // and volume as raw progress from 0 to 150.
                settings.setSampleRateIndex(AudioSettings.SAMPLE_RATES[sampleRateSpinner.getSelectedItemPosition()]);
                settings.setBitrateIndex(AudioSettings.BITRATES[bitrateSpinner.getSelectedItemPosition()]);
                settings.setChannelIndex(channelSpinner.getSelectedItemPosition());
                settings.setVolume(volumeSeekBar.getProgress());

                // Without a listener the settings are still updated in place before the dialog
                // closes.
                if (confirmListener != null) {
                    confirmListener.onConfirm(settings);
                }
                // falls through: the dialog also closes after confirming
            case R.id.btnCancel:
                // Reached by both buttons.
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface SettingsConfirmListener {
        void onConfirm(AudioSettings settings);
    }
}
