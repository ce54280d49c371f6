/*
 * A delayed check that LimitTextWatcher posts after each edit to a minutes or seconds field. It
 * keeps the start minutes from exceeding the end's minutes, and the end minutes from dropping
 * below the start's minutes. It then pads short text to two characters and caps two-character
 * values at the watcher's maxValue. The comparison uses the fragment's curStartTime and
 * curEndTime, which change only through the plus/minus buttons, save or the initial arguments, not
 * through typing in the other field.
 */
package com.pribelio.converttomp3.ui.dialog;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.media2.FormatUtils;

class LimitCheckRunnable implements Runnable {
    final LimitTextWatcher watcher;

    LimitCheckRunnable(LimitTextWatcher limitTextWatcher) {
        this.watcher = limitTextWatcher;
    }

    @Override
    public void run() {
        // Runs with a delay after each text change
        if (this.watcher.editText.getId() == R.id.et_start_minutes) {
            // ktra xem nó có lớn hơn số phút của thời điểm kết thúc ko!
            int minutePicked = FormatUtils.parseIntSafe(watcher.editText.getText().toString());
            // Index 0 of splitDuration is the minutes part, as setEndText also uses it.
            int minuteDuration = FormatUtils.splitDuration(this.watcher.fragment.curEndTime)[0];
            if (minutePicked > minuteDuration) {
                watcher.editText.setText(FormatUtils.twoDigits(minuteDuration));
            }
        } else if (this.watcher.editText.getId() == R.id.et_end_minutes) {
            // ktra xem nó có nhỏ hơn số phút của thời điểm bắt đầu ko!
            int minutePicked = FormatUtils.parseIntSafe(watcher.editText.getText().toString());
            int minuteDuration = FormatUtils.splitDuration(this.watcher.fragment.curStartTime)[0];
            if (minutePicked < minuteDuration) {
                watcher.editText.setText(FormatUtils.twoDigits(minuteDuration));
            }
        }
        // Each setText here fires the watcher again, which posts one more check that then finds
        // the text already valid.
        if (watcher.editText.getText().toString().length() == 0) {
            this.watcher.editText.setText("00");
            return;
        } else if (watcher.editText.getText().toString().length() == 1) {
            // One character is zero-padded, so "7" becomes "07".
            int num = FormatUtils.parseIntSafe(watcher.editText.getText().toString());
            watcher.editText.setText("0" + num);
            return;
        } else if (watcher.editText.getText().toString().length() != 2) {
            // Text of three or more characters, such as a minutes value like "120", returns here
            // without the maxValue cap.
            return;
        }

        int num = FormatUtils.parseIntSafe(watcher.editText.getText().toString());

        // With seconds at "75" and maxValue 59, the field is rewritten as "59".
        if (num > this.watcher.maxValue) {
            num = this.watcher.maxValue;
            this.watcher.editText.setText(String.valueOf(num));
        } else if (num < 0) {
            this.watcher.editText.setText("00");
        }
    }
}
