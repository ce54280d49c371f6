/*
 * Settings screen whose rows open the about and policy screens, show the rate dialog, flip a
 * hardware acceleration switch, or show a short toast. The hardware choice is held in
 * isHardwareChecked. It starts as true and is then kept equal to the switch by the switch's change
 * listener. A single click handler serves every row and branches on the view id, so each row must
 * be registered in initListener.
 */
package com.pribelio.converttomp3.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.ui.dialog.RateDialog;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout mHardwareAcc;
    private LinearLayout mExportVideo;
    private LinearLayout mAbout;
    private LinearLayout mRate;
    private LinearLayout mTermPrivacy;
    private LinearLayout mLanguage;

    private SwitchCompat mSwitchHardware;
    /**
     * Mirrors the switch state. The row click reads it to know which state to flip to.
     */
    private boolean isHardwareChecked;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initToolbar();
        initUI();
        initData();
        // Listeners go on last, because the views they attach to are only found in initUI.
        initListener();

    }

    private void initData() {
        isHardwareChecked = true;
    }

    private void initListener() {
        mHardwareAcc.setOnClickListener(this);
        mExportVideo.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mRate.setOnClickListener(this);
        mTermPrivacy.setOnClickListener(this);
        mLanguage.setOnClickListener(this);
        // Fires both when the switch itself is tapped and when the row click calls setChecked, so
        // the flag and the on/off toast follow either way.
        mSwitchHardware.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isHardwareChecked = isChecked;
                if (isChecked) {
                    Toast.makeText(SettingActivity.this,"on",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SettingActivity.this,"off",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        }
        setTitle(getString(R.string.setting));
    }

    private void initUI() {
        mHardwareAcc = findViewById(R.id.layout_hardware_acceleration);
        mExportVideo = findViewById(R.id.layout_export_video);
        mAbout = findViewById(R.id.layout_about);
        mRate = findViewById(R.id.layout_rate);
        mTermPrivacy = findViewById(R.id.layout_policy);
        mLanguage = findViewById(R.id.layout_language);

        mSwitchHardware = findViewById(R.id.switch_hardware);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow just closes this screen and returns to whichever screen opened it.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        String toastString;
        // Ids not listed here do nothing, so a new row needs both a case here and a listener in
        // initListener.
        switch (v.getId()){
            case R.id.layout_about:
                //logic for about
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_rate:
                //logic for rating this app
                RateDialog rateDialog = new RateDialog(this);
                rateDialog.show();
                break;
            case R.id.layout_export_video:
                //logic for export video path
                toastString = "Export video path setting";
                Toast.makeText(this,toastString,Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_hardware_acceleration:
                //toggle the hardware acceleration switch
                mSwitchHardware.setChecked(!isHardwareChecked);
                break;
            case R.id.layout_language:
                toastString = "Languages";
                Toast.makeText(this,toastString,Toast.LENGTH_SHORT).show();
                break;
            case R.id.layout_policy:
                //logic for policy click
                intent = new Intent(this, PolicyActivity.class);
                startActivity(intent);
                break;
        }
    }
}
