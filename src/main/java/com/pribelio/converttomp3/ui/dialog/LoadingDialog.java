/*
 * Shows the progress layout in a plain dialog with the default theme, adding no behaviour of its
 * own.
 */
package com.pribelio.converttomp3.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.pribelio.converttomp3.R;

public class LoadingDialog extends Dialog {


    public LoadingDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_progess_loading);
    }
}
