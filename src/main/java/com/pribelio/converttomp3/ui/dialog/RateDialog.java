/*
 * Asks the user to rate the app and opens its store page. A shared counter in Preferences decides
 * when to ask: incrementCounter raises it, shouldShowRate tests it, and showing the dialog resets
 * it to 0 in onCreate. The rate button records a flag and launches the store listing.
 */
package com.pribelio.converttomp3.ui.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.common.Preferences;

public class RateDialog extends Dialog {
    private TextView laterText;
    private AppCompatButton rateButton;

    public RateDialog(@NonNull Context context) {
        super(context, R.style.dialog_loading2);
    }

    /**
     * An unset counter reads as 2, so the first call stores 3 and makes shouldShowRate true at
     * once.
     */
    public static void incrementCounter() {
        int count = Preferences.getInstance().getInt("counter_for_show_dialog_rate", 2);
        Preferences.getInstance().putInt("counter_for_show_dialog_rate", ++count);
    }

    /**
     * After onCreate has reset the counter to 0, three incrementCounter calls are needed before
     * this returns true again.
     */
    public static boolean shouldShowRate() {
        int count = Preferences.getInstance().getInt("counter_for_show_dialog_rate", 2);
        return count >= 3;
    }

    private void openStoreListing() {
        // The flag is stored before launching, so it stays set even if no activity can open either
        // link.
        Preferences.getInstance().putBoolean("has_rate_clicked", true);
        String packageName = getContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no store app installed, open the web listing instead
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            getContext().startActivity(intent);
        }
    }

    /**
     * Shows the dialog unconditionally; the counter check lives only in shouldShowRate.
     */
    public static void showRate(Context context) {
        RateDialog dialog = new RateDialog(context);
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Preferences.getInstance().putInt("counter_for_show_dialog_rate", 0);
        setContentView(R.layout.dialog_rate);
        rateButton = findViewById(R.id.btnRate);
        laterText = findViewById(R.id.text_later);
        this.setCanceledOnTouchOutside(true);
        laterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreListing();
            }
        });
    }


}
