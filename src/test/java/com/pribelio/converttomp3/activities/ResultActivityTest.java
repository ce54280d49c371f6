package com.pribelio.converttomp3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.TestMedia;
import com.pribelio.converttomp3.common.Preferences;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.ui.dialog.ShareBottomSheetDialog;
import com.pribelio.converttomp3.ui.item.Mp3FileView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    private static void addShareTarget(Application app, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".ShareActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("audio/*"), info);
    }

    @org.junit.Before
    public void setUp() throws Exception {
        // Runs before each test, so file-provider setup from one test does not carry into the
        // share URI built in another.
        TestMedia.forgetFileProviderRoots();
    }

    @Test
    public void audioResultSharesThroughTheRowAndTheMoreSheet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaFileUtils.getDefaultStudioPath();
        File audio = new File(MediaFileUtils.getDefaultStudioMp3Path(), "song.m4a");
        TestMedia.ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=4", "-c:a", "aac", audio.getPath());
        for (String pkg : new String[]{"com.a.mail", "com.b.chat", "com.c.drive", "com.d.music", "com.e.notes"}) {
            addShareTarget(app, pkg);
        }
        // The music app was shared to twice before.
        app.getSharedPreferences("preferences_listSharePlatformInfo", 0).edit().putInt("com.d.music", 2).commit();

        ResultActivity screen = Robolectric.buildActivity(ResultActivity.class,
                ResultActivity.getResultIntentAfterConvertToMp3(app, audio.getPath())).setup().get();
        // Read with a default of 2; after this one result screen is set up, the stored counter
        // must be 3.
        assertEquals(3, Preferences.getInstance().getInt("counter_for_show_dialog_rate", 2));
        Mp3FileView view = (Mp3FileView) ((FrameLayout) screen.findViewById(R.id.layout_result)).getChildAt(0);
        assertEquals("song.m4a", ((TextView) view.findViewById(R.id.mp3_file_name)).getText().toString());
        // Only the first five characters are compared, so anything the view adds after "00:04" is
        // ignored.
        assertEquals("00:04", ((TextView) view.findViewById(R.id.mp3_duration)).getText().toString().substring(0, 5));

        // Five targets: three platform buttons and "more".
        LinearLayout row = screen.findViewById(R.id.layout_share);
        assertEquals(4, row.getChildCount());
        // The last of the four children is the "more" entry that opens the share sheet.
        row.getChildAt(3).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareBottomSheetDialog);
        RecyclerView grid = sheet.findViewById(R.id.rc_share_app_list);
        // The dialog's grid is measured (900 px wide exactly, at most 1200 px tall) and laid out
        // by hand so the RecyclerView creates its item views. Without this, getChildCount would be
        // 0.
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 900, 1200);
        assertEquals(5, grid.getChildCount());
        // The third grid entry must be the chat package, whose click sends the share through a
        // chooser.
        grid.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The SEND intent inside the chooser is already pinned to the picked package's component.
        assertEquals("com.b.chat", send.getComponent().getPackageName());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The stream is a content URI under the app's file provider authority, not a file path.
        assertEquals("com.pribelio.converttomp3.fileprovider", stream.getAuthority());

        // Back goes home, to the audio studio.
        sheet.dismiss();
        screen.onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The action string is compared as a literal, not through the HomeActivity constant used
        // in HomeTest.
        assertEquals("HomeActivity.ACTION_OPEN_MY_AUDIO_STUDIO", home.getAction());
        assertTrue(screen.isFinishing());

        // The chat app, used last, leads the next result's row, ahead of the music app.
        ResultActivity next = Robolectric.buildActivity(ResultActivity.class,
                ResultActivity.getResultIntentAfterConvertToMp3(app, audio.getPath())).setup().get();
        View first = ((LinearLayout) next.findViewById(R.id.layout_share)).getChildAt(0);
        assertEquals("com.b.chat", ((TextView) first.findViewById(R.id.txt_share)).getText().toString());
    }
}
