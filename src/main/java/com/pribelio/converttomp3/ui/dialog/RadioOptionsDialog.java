/*
 * Offers two on/off choices, each as a pair of radio buttons, and reports both when save is
 * tapped. The constructor checks one button of each pair from its two flags. The save click reads
 * the pairs back, notifies the listener if one is set, then dismisses.
 */
package com.pribelio.converttomp3.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pribelio.converttomp3.R;

public class RadioOptionsDialog extends Dialog {
    /**
     * In each pair the B button stands for true and the A button for false.
     */
    private RadioButton firstOptionB, firstOptionA, secondOptionB, secondOptionA;
    private boolean firstChecked = false, secondChecked = false;

    private OnOptionsChosenListener optionsListener;

    public RadioOptionsDialog(@NonNull Context context, boolean first, boolean second) {
        super(context, R.style.dialog_loading2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_radio_button);
        bindOptions(first, second);
        TextView save = findViewById(R.id.tv_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readSelections();
                if (optionsListener != null) {
                    optionsListener.onChosen(firstChecked, secondChecked);
                }
                dismiss();
            }
        });
    }

    /**
     * Only the B buttons are read: a flag is true exactly when that button is checked, whatever
     * the A button shows.
     */
    private void readSelections() {
        firstChecked = firstOptionB.isChecked();
        secondChecked = secondOptionB.isChecked();
    }

    /**
     * Example: first=true, second=false checks radio_button_b and radio_button_c.
     */
    private void bindOptions(boolean firstChoose, boolean secondChoose) {
        firstOptionA = findViewById(R.id.radio_button_a);
        firstOptionB = findViewById(R.id.radio_button_b);
        secondOptionA = findViewById(R.id.radio_button_c);
        secondOptionB = findViewById(R.id.radio_button_d);
        if (firstChoose) {
            firstOptionB.setChecked(true);
        } else {
            firstOptionA.setChecked(true);
        }
        if (secondChoose) {
            secondOptionB.setChecked(true);
        } else {
            secondOptionA.setChecked(true);
        }
    }

    public void setOptionsListener(OnOptionsChosenListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    /**
     * Both values mirror the B buttons at the moment save is tapped.
     */
    public interface OnOptionsChosenListener {
        void onChosen(boolean invertSelection, boolean overwriteFile);
    }
}
