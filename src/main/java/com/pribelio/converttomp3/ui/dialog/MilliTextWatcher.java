/*
 * Watches a one-digit time field, the tenths part of a time. A second character replaces the
 * first, and every change posts a MilliCheckRunnable to the field's Handler for one second later.
 * No runnable is cancelled, so fast edits queue several checks.
 */
package com.pribelio.converttomp3.ui.dialog;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class MilliTextWatcher implements TextWatcher {
    final EditText editText;
    final Handler handler;
    final int maxValue;

    MilliTextWatcher(SetTimeDialogFragment setTimeDialogFragment, EditText editText, Handler handler, int maxValue) {
        this.editText = editText;
        this.handler = handler;
        this.maxValue = maxValue;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        char[] chars = this.editText.getText().toString().toCharArray();
        String newText;

        // At two characters only the character at start, the one just typed, is kept. With "3" and
        // "8" typed after it, start is 1 and the field becomes "8", with the cursor placed after
        // it.
        if (this.editText.getText().toString().length() == 2) {
            newText = "" + chars[start];
            this.editText.setText(newText);
            this.editText.setSelection(1, 1);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // One-second delay before the range check runs.
        this.handler.postDelayed(new MilliCheckRunnable(this), 1000);

    }


}
