/*
 * Watches a multi-digit time field and trims text that grows past its width as the user types.
 * After every change it posts a LimitCheckRunnable on the field's Handler for 500 ms later. Each
 * edit posts its own runnable and none are cancelled, so a burst of typing runs several checks in
 * turn. The package-visible fields are what the runnable reads.
 */
package com.pribelio.converttomp3.ui.dialog;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class LimitTextWatcher implements TextWatcher {
    /**
     * 2 for seconds fields and 3 for minutes fields, as set by SetTimeDialogFragment.
     */
    final int digitCount;
    final EditText editText;
    final int maxValue;
    final SetTimeDialogFragment fragment;
    final Handler handler;


    LimitTextWatcher(SetTimeDialogFragment fragment, int digitCount, EditText editText, Handler handler, int maxValue) {
        this.fragment = fragment;
        this.digitCount = digitCount;
        this.editText = editText;
        this.handler = handler;
        this.maxValue = maxValue;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        char[] chars = charSequence.toString().toCharArray();
        String newText = "";
        // When a two-digit field reaches three characters, only the character at start, the one
        // just typed, is kept. For example, "05" with "7" typed at the end becomes "057", start is
        // 2, and the field becomes "7", later padded to "07".
        if (this.digitCount == 2) {
            // nếu số các số trong hộp text lớn hơn số này
            //thì ta chỉ giữ kí tự vừa nhập
            if (this.editText.getText().toString().length() == this.digitCount + 1) {
                for (int i = start; i < start + 1; i++) {
                    newText += chars[i];
                }
                this.editText.setText(newText);
                this.editText.setSelection(1, 1);
            }
        } else {
            // Three-character text beginning with 0 drops that 0, keeping the digit just typed.
            if (editText.getText().length() == 3) {
                String first = "" + chars[0];
                if ("0".equals(first)) {
                    for (int i = 1; i < editText.getText().length(); i++) {
                        newText += chars[i];
                    }
                    editText.setText(newText);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Half-second delay, so padding and clamping happen after the user pauses rather than on
        // every keystroke.
        this.handler.postDelayed(new LimitCheckRunnable(this), 500);
    }


}
