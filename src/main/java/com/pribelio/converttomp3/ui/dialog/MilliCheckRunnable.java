/*
 * A delayed check for a one-digit field: empty text becomes "0", a value above the watcher's
 * maxValue is replaced by maxValue, and a negative value becomes "0".
 */
package com.pribelio.converttomp3.ui.dialog;

import com.pribelio.converttomp3.media2.FormatUtils;

class MilliCheckRunnable implements Runnable {
    final MilliTextWatcher watcher;

    MilliCheckRunnable(MilliTextWatcher milliTextWatcher) {
        this.watcher = milliTextWatcher;
    }

    @Override
    public void run() {
        // Runs with a delay after each text change
        int num;
        // Any non-empty text is parsed, and the range cases are rewritten; values already in range
        // are left as typed.
        if (watcher.editText.getText().toString().length()> 0) {
            num = FormatUtils.parseIntSafe(watcher.editText.getText().toString());
            if (num > this.watcher.maxValue) {
                this.watcher.editText.setText(String.valueOf(this.watcher.maxValue));
            } else if (num < 0) {
                watcher.editText.setText("0");
            }
        } else {
            watcher.editText.setText("0");
        }


    }
}
