/*
 * Shows the output of a finished convert, trim or compress job, with a native ad and a row of
 * share buttons. Callers build the launching intent through the static factories. These pick an
 * action string and put either an output path or ConvertSettings parcelables in the extras.
 * onCreate reads that action to add one result view to the result frame and to set the MIME type
 * used for sharing. The share row is built only after that, because share targets are queried with
 * that MIME type. Share clicks read the output paths back from the first child of the result
 * frame.
 */
package com.pribelio.converttomp3.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.matrixad.AdListener;
import com.android.matrixad.nativead.UnifiedNativeAdView;
import com.android.matrixad.nativead.view.NativeAdViewBuilder;
import com.android.matrixad.nativead.view.NativeLayout;
import com.android.matrixad.utils.AdUnitUtils;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.common.RemoteAdConfig;
import com.pribelio.converttomp3.helpers.share.ShareItem;
import com.pribelio.converttomp3.media2.DebugLog;
import com.pribelio.converttomp3.media2.ShareHelper;
import com.pribelio.converttomp3.model.ConvertSettings;
import com.pribelio.converttomp3.ui.dialog.RateDialog;
import com.pribelio.converttomp3.ui.dialog.ShareBottomSheetDialog;
import com.pribelio.converttomp3.ui.item.CompressResultListView;
import com.pribelio.converttomp3.ui.item.CompressResultView;
import com.pribelio.converttomp3.ui.item.ListItemView;
import com.pribelio.converttomp3.ui.item.Mp3FileView;
import com.pribelio.converttomp3.ui.item.VideoFileView;
import com.pribelio.converttomp3.services.NotificationHelper;

import java.util.ArrayList;

public class ResultActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String ACTION_CONVERT_TO_AUDIO = "com.pribelio.converttomp3.ACTION_CONVERT_TO_AUDIO";
    public static final String ACTION_CONVERT_VIDEO = "com.pribelio.converttomp3.ACTION_CONVERT_VIDEO";
    public static final String ACTION_TRIM_VIDEO = "com.pribelio.converttomp3.ACTION_TRIM_VIDEO";
    public static final String ACTION_COMPRESS_VIDEO = "com.pribelio.converttomp3.ACTION_COMPRESS_VIDEO";
    public static final String ACTION_COMPRESS_MULTI_VIDEO = "com.pribelio.converttomp3.ACTION_COMPRESS_MULTI_VIDEO";
    /**
     * EXTRA_MULTI_FILE_RESULT and EXTRA_AUDIO_PATH hold the same key. Each action reads only one
     * of them, so the two never meet in a single intent.
     */
    public static final String EXTRA_MULTI_FILE_RESULT ="audioPath";
    public static final String EXTRA_AUDIO_PATH ="audioPath";
    /**
     * Trim and convert-video results both travel under this key, which is why getDataIntent can
     * send both actions to initLayoutActionTrim.
     */
    public static final String EXTRA_VIDEO_PATH ="newPath";
    public static final String EXTRA_FILE_RESULT ="result";
    public final static String TAG_MORE_APP = "moreapp";
    /**
     * mAction holds the launching action, and onBackPressed reads it to choose the home screen
     * tab. mShareIntentDataType is set by the initLayoutAction methods and passed to the share
     * target query, the share call and the share dialog.
     */
    private String mAction, mShareIntentDataType;
    private FrameLayout mLayoutResult;
    private LinearLayout mLayoutShare;
    private LinearLayout.LayoutParams mShareLayoutParams;
    /**
     * Filled by initShareLayout. Index i of this list backs the share button built by
     * initShareView(i).
     */
    private ArrayList<ShareItem> sharePlatformInfoList;
    private FrameLayout.LayoutParams mResultLayoutParams;
    private LayoutInflater inflater;

    /**
     * Returns null for a null or empty list. A single item is routed by its flags in the order
     * audioOutput, trimmed, convertedToMp4, else compress, so an audio output always gets the audio result whatever
     * its other flags are. Two or more items always go to the multi-file compress screen.
     */
    public static Intent getResultIntent(Context context,ArrayList<ConvertSettings> convertSettingsArrayList) {
        Intent intent = null;
        if (convertSettingsArrayList != null && convertSettingsArrayList.size() != 0) {
            if (convertSettingsArrayList.size() == 1) {
                ConvertSettings convertSettings = convertSettingsArrayList.get(0);
                if (convertSettings.isAudioOutput()) {
                    //convert to mp3
                    intent = getResultIntentAfterConvertToMp3(context,convertSettings.getOutputPath());
                } else if(convertSettings.isTrimmed()) {
                    //trim
                    intent = getResultIntentAfterTrim(context, convertSettings.getOutputPath());
                } else if(convertSettings.isConvertedToMp4()) {
                    //convert video
                    intent = getResultIntentAfterConvert(context, convertSettings.getOutputPath());
                } else {
                    //compress only
                    intent = getResultIntentCompressSingleFile(context, convertSettings);
                }
            } else {
                intent = getResultIntentAfterCompressMultiFile(context, convertSettingsArrayList);
            }
        }
        return intent;
    }

    /**
     * Carries the whole settings list as parcelables, so each ConvertSettings must be Parcelable.
     * The result view later reads every file's result from it.
     */
    public static Intent getResultIntentAfterCompressMultiFile(Context appContext, ArrayList<ConvertSettings> convertSettingsArrayList) {
        Intent intent = new Intent(appContext, ResultActivity.class);
        intent.setAction(ACTION_COMPRESS_MULTI_VIDEO);
        intent.putParcelableArrayListExtra(EXTRA_MULTI_FILE_RESULT, convertSettingsArrayList);
        return intent;
    }

    /**
     * Differs from getResultIntentAfterTrim only in the action. Both store the path under
     * EXTRA_VIDEO_PATH and show the same video view.
     */
    public static Intent getResultIntentAfterConvert(Context appContext, String result) {
        Intent intent = new Intent(appContext, ResultActivity.class);
        intent.setAction(ACTION_CONVERT_VIDEO);
        intent.putExtra(EXTRA_VIDEO_PATH, result);
        return intent;
    }

    public static Intent getResultIntentAfterConvertToMp3(Context appContext, String result) {
        Intent intent = new Intent(appContext, ResultActivity.class);
        intent.setAction(ACTION_CONVERT_TO_AUDIO);
        intent.putExtra(EXTRA_AUDIO_PATH, result);
        return intent;
    }

    public static Intent getResultIntentAfterTrim(Context appContext, String result) {
        Intent intent = new Intent(appContext, ResultActivity.class);
        intent.setAction(ACTION_TRIM_VIDEO);
        intent.putExtra(EXTRA_VIDEO_PATH, result);
        return intent;
    }

    /**
     * Passes the whole ConvertSettings rather than a path, because CompressResultView is built
     * from the settings object.
     */
    public static Intent getResultIntentCompressSingleFile(Context appContext, ConvertSettings convertSettings) {
        Intent intent = new Intent(appContext, ResultActivity.class);
        intent.setAction(ACTION_COMPRESS_VIDEO);
        intent.putExtra(EXTRA_FILE_RESULT, convertSettings);
        return intent;
    }

    public static void startResultActivity(Context appContext, ArrayList<ConvertSettings> convertSettingsArrayList) {
        // A new Throwable records the call stack at this point, so the log shows who started the
        // result screen.
        DebugLog.logError("startResultActivity", new Throwable());
        appContext.startActivity(getResultIntent(appContext,convertSettingsArrayList));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RateDialog.incrementCounter();
        setContentView(R.layout.activity_result);
        initToolbar();
        initUI();
        initData();
        // Must run after initUI and initData, because the result views go into mLayoutResult with
        // mResultLayoutParams. It must also run before initShareLayout, which queries share
        // targets with the MIME type set here.
        getDataIntent();
        initShareLayout();
        NotificationHelper.cancelNotification(this);
    }

    private void initData() {
        // Full width and content height, shared by every result view added to the frame.
        mResultLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        //layoutparams for share button
        mShareLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        mShareLayoutParams.weight = 1.0f;
    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.result_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_android);
        }
        setTitle(getString(R.string.result));
    }

    private void initUI() {
        mLayoutResult = findViewById(R.id.layout_result);
        mLayoutShare = findViewById(R.id.layout_share);
        initAds();
    }

    private void initAds() {
        CardView nativeCard = findViewById(R.id.frame_native_ad);
        UnifiedNativeAdView mNativePlaceHolder = new UnifiedNativeAdView(this);
        // Ad unit ids come from a remote config string, parsed into the list the ad view tries.
        mNativePlaceHolder.setAdUnits(AdUnitUtils.parseAdUnits(RemoteAdConfig.getString(RemoteAdConfig.nativeResultAdUnit)));
        mNativePlaceHolder.setNativeContentView(NativeAdViewBuilder.create(this,NativeLayout.BIG_NATIVE_6).build());
        mNativePlaceHolder.setAutoRefreshInSecond(60);
        mNativePlaceHolder.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad() {
                // INVISIBLE, unlike GONE, keeps the card's space in the layout, so the content
                // below does not jump when a load fails.
                nativeCard.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdLoaded() {
                nativeCard.setVisibility(View.VISIBLE);
            }
        });
        mNativePlaceHolder.loadAd();
        // The ad view is attached after loadAd. The card's visibility is driven only by the two
        // listener callbacks above.
        nativeCard.addView(mNativePlaceHolder);
    }

    public void getDataIntent() {
        Intent intent = getIntent();
        // An intent without an action, or with an action not listed below, adds no result view.
        if (intent.getAction() != null) {
            mAction =  intent.getAction();
            setBackgroundColor(mAction);
            switch (mAction){
                case ACTION_CONVERT_VIDEO:
                case  ACTION_TRIM_VIDEO:
                    initLayoutActionTrim(intent);
                    break;
                case ACTION_CONVERT_TO_AUDIO:
                    initLayoutActionConvertToAudio(intent);
                    break;
                case ACTION_COMPRESS_VIDEO:
                    initLayoutActionCompress(intent);
                    break;
                case ACTION_COMPRESS_MULTI_VIDEO:
                    initLayoutActionCompressMultiFile(intent);
                    break;
            }

        }

    }

    private void setBackgroundColor(String action) {
    }


    /**
     * show after trim video
     * @param intent contain path video result
     * */
    private void initLayoutActionTrim(Intent intent) {
        // If the path is missing or empty, the screen closes. finish() does not stop onCreate, so
        // initShareLayout still runs afterwards.
        mShareIntentDataType = "video/mp4";
        String videoPathResult = intent.getStringExtra(EXTRA_VIDEO_PATH);
        if (videoPathResult!= null && !videoPathResult.isEmpty()) {
            VideoFileView videoFileView = new VideoFileView(this);
            videoFileView.setLayoutParams(mResultLayoutParams);
            videoFileView.setFilePath(videoPathResult);
            mLayoutResult.addView(videoFileView);
        } else {
            finish();
        }
    }


    /**
     * show after convert video to mp3
     * @param intent contain path audio result
     * */
    private void initLayoutActionConvertToAudio(Intent intent) {
        // The audio wildcard lists share targets that accept any audio type, not just one
        // container.
        mShareIntentDataType = "audio/*";
        String audioPathResult = intent.getStringExtra(EXTRA_AUDIO_PATH);
        if (audioPathResult != null && !audioPathResult.isEmpty()) {
            final Mp3FileView audioFileView = new Mp3FileView(this);
            audioFileView.setLayoutParams(mResultLayoutParams);
            audioFileView.setFilePath(audioPathResult);
            mLayoutResult.addView(audioFileView);
        } else {
            finish();
        }
    }

    /**
     * show after compress
     * @param intent contain path video result
     * */
    private void initLayoutActionCompress(Intent intent) {
        mShareIntentDataType = "video/mp4";
        // Read as a parcelable, matching getResultIntentCompressSingleFile, so a plain string
        // extra here would give null and close the screen.
        final ConvertSettings fileCompressParcel = intent.getParcelableExtra(EXTRA_FILE_RESULT);
        if (fileCompressParcel != null) {
            CompressResultView videoCompressResultView = new CompressResultView(this);
            videoCompressResultView.setFileCompressResult(fileCompressParcel);
            videoCompressResultView.setLayoutParams(mResultLayoutParams);
            mLayoutResult.addView(videoCompressResultView);
        } else {
            finish();
        }
    }

    /**
     * show after compress
     * @param intent contain path video result
     * */
    private void initLayoutActionCompressMultiFile(Intent intent) {
        mShareIntentDataType = "video/mp4";
        // Reads the list under the "audioPath" key, the same string value as EXTRA_AUDIO_PATH.
        final ArrayList<ConvertSettings> fileCompressResultsArrayList = intent.getParcelableArrayListExtra(EXTRA_MULTI_FILE_RESULT);
        if (fileCompressResultsArrayList != null) {
            CompressResultListView compressResultListView = new CompressResultListView(this);
            compressResultListView.setListFileCompressResult(fileCompressResultsArrayList);
            compressResultListView.setLayoutParams(mResultLayoutParams);
            mLayoutResult.addView(compressResultListView);
        } else {
            finish();
        }
    }

    /**
     * Add view for share layout
     − Add share button more app
     − Add platform share
     − Add event click
     */
    public void initShareLayout()  {
        // Shows at most four buttons. With six targets, indexes 0 to 2 become platform buttons and
        // index 3 becomes the more-app button. With two targets, only two platform buttons are
        // built and no more-app button appears.
        int numberShareButton = 4;
        sharePlatformInfoList = ShareHelper.queryShareTargets(this, mShareIntentDataType);
        if (sharePlatformInfoList.size() <= 3){
            numberShareButton = sharePlatformInfoList.size();
        }
        // Platform share buttons, the fourth one becomes the more app button
        for ( int i= 0;i< numberShareButton;i++){
            initShareView(i);
        }
    }

    private void initShareView(int i) {
        //set view
        View shareView = inflater.inflate(R.layout.item_share_elements,null);
        ImageView iconShare = shareView.findViewById(R.id.icon_share);
        TextView txtShare = shareView.findViewById(R.id.txt_share);
        Object tag;
        // An entry at index 3, or any null entry, becomes the more-app button. get(i) is always in
        // range because initShareLayout caps the loop at the list size.
        if (sharePlatformInfoList.get(i) != null  && i <3) {
            //platform share button
            ShareItem shareItem = sharePlatformInfoList.get(i);
            tag = shareItem;
            iconShare.setImageDrawable(shareItem.icon);
            txtShare.setText(shareItem.activityName);
        } else {
            //more app button share
            iconShare.setImageDrawable(AppCompatResources.getDrawable(this,R.drawable.ic_logo_default));
            txtShare.setText(getString(R.string.more_app));
            // onClick matches this exact constant object by reference, so the tag must be
            // TAG_MORE_APP itself.
            tag = TAG_MORE_APP;
        }
        shareView.setTag(tag);
        //layout param for share  view
        shareView.setLayoutParams(mShareLayoutParams);
        // set on click
        shareView.setOnClickListener(this);
        mLayoutShare.addView(shareView);
        // The row becomes visible as soon as one button is added. With zero share targets, no
        // button is built and the row keeps its layout visibility.
        mLayoutShare.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,HomeActivity.class);
        // Audio results return to the audio studio tab of HomeActivity, and every other action
        // returns to the video studio tab.
        if (mAction.equals(ACTION_CONVERT_TO_AUDIO)) {
            intent.setAction(HomeActivity.ACTION_OPEN_MY_AUDIO_STUDIO);
        } else {
            intent.setAction(HomeActivity.ACTION_OPEN_MY_VIDEO_STUDIO);
        }

        // CLEAR_TOP removes the activities above an existing HomeActivity, so back from the result
        // does not stack a new home on top of old screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow takes the same route to HomeActivity as the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            // Compared by reference, which works because initShareView stores the constant itself
            // as the tag.
            if (v.getTag()== TAG_MORE_APP) {
                showBottomDialog();
            } else if (v.getTag()instanceof ShareItem){
                shareApp((ShareItem)v.getTag());
            }
        }
    }

    private void showBottomDialog() {
        // The more-app dialog gets every output path of the result view. Nothing happens if the
        // frame is empty or its first child is not a ListItemView.
        if (mLayoutResult.getChildAt(0) != null) {
            if (mLayoutResult.getChildAt(0) instanceof ListItemView) {
                ArrayList<String> shareUri = ((ListItemView) mLayoutResult.getChildAt(0)).getOutput();
                ShareBottomSheetDialog.show(this, mShareIntentDataType, shareUri);
            }
        }
    }


    private void shareApp(ShareItem shareItem) {
        if( mLayoutResult.getChildAt(0) != null){
            // Casts without a type check, so the first child of the result frame must be a
            // ListItemView. A null output list skips sharing.
            ListItemView itemResult = (ListItemView) mLayoutResult.getChildAt(0);
            ArrayList<String> output = itemResult.getOutput();
            if ( output != null) {
                ShareHelper.share(this, shareItem, output, mShareIntentDataType);
            }
        }
    }
}
