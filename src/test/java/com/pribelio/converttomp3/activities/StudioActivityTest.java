/*
 * Robolectric tests of My Studio, using real files and the MediaProvider index. setUp generates a
 * 2 s 160x120 video and a 2 s AAC tone in the temp directory only if they are missing. Each test
 * copies them into studio paths and indexes them through MediaStoreHelper, and one copy goes to
 * Movies outside the studio. open builds the activity and waits until both lists have loaded; rows
 * lays a list out by hand and collects its named rows; pick drives a row's popup menu. The tests
 * cover listing, opening the players, reloading after a delete result, sharing, rename checks,
 * delete, and the empty views.
 */
package com.pribelio.converttomp3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.TestMedia;
import com.pribelio.converttomp3.media.VideoItem;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.media2.MediaStoreHelper;
import com.pribelio.converttomp3.ui.dialog.RenameDialog;
import com.pribelio.converttomp3.ui.dialog.ShareBottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** My Studio over outputs in the studio folders and the media index. */
@RunWith(RobolectricTestRunner.class)
public class StudioActivityTest {

    /**
     * These sources live in java.io.tmpdir, outside the app's storage, so they are generated once
     * and only regenerated when missing.
     */
    private static final File MP4 = new File(System.getProperty("java.io.tmpdir"), "studio_src.mp4");
    private static final File M4A = new File(System.getProperty("java.io.tmpdir"), "studio_src.m4a");
    private File studio;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        if (!MP4.exists()) TestMedia.video(MP4, "-t", "2", "-s", "160x120");
        if (!M4A.exists()) TestMedia.ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-c:a", "aac", M4A.getPath());
        // Reset for each test to the studio folder path returned by MediaFileUtils.
        studio = new File(MediaFileUtils.getDefaultStudioPath());
    }

    /**
     * Creates the parent folders, copies the source, and registers the copy in the media index as
     * audio or video. Files.copy without REPLACE_EXISTING throws if the target already exists, so
     * each path can be added only once per test.
     */
    private File add(File source, String path, boolean audio) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.copy(source.toPath(), file.toPath());
        if (audio) MediaStoreHelper.addAudioFile(RuntimeEnvironment.getApplication(), file.getPath());
        else MediaStoreHelper.addVideoFile(RuntimeEnvironment.getApplication(), file.getPath());
        return file;
    }

    private void indexOutputs() throws Exception {
        add(MP4, studio + "/clip_trimed.mp4", false);
        add(MP4, studio + "/other_compressed.mp4", false);
        add(M4A, MediaFileUtils.getDefaultStudioMp3Path() + "/song.m4a", true);
        // This video is indexed but sits outside the studio. The listing test expects only the two
        // studio videos, so this file checks that other folders are filtered out.
        add(MP4, Environment.getExternalStorageDirectory() + "/Movies/outside.mp4", false);
    }

    /**
     * Runs up to 3000 rounds of 10 ms looper time plus a 2 ms real sleep, stopping once the
     * condition holds, so loaders on other threads get real time to post. The final idle runs
     * anything left. A timeout does not fail here; the caller's assertions catch it.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean loaded(StudioActivity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        View empty = list == null ? null : ((View) list.getParent()).findViewById(R.id.empty_recycler_view);
        // A list counts as loaded once it has an adapter or its page shows the empty view. If the
        // list is null, the method returns false without touching empty.
        return list != null && (list.getAdapter() != null || empty.getVisibility() == View.VISIBLE);
    }

    private static StudioActivity open() throws InterruptedException {
        StudioActivity activity = Robolectric.buildActivity(StudioActivity.class).setup().get();
        // Both the videos list and the audio list must be loaded before the test touches either
        // one.
        waitFor(() -> loaded(activity, R.id.fragment_videos_list_items) && loaded(activity, R.id.fragment_list_items));
        return activity;
    }

    /** The list's laid-out rows (ad rows have no name), with their names. */
    private static List<View> rows(StudioActivity activity, int listId, List<String> names) {
        RecyclerView list = activity.findViewById(listId);
        // An exact 480x2000 measure and layout make the RecyclerView create its rows with no
        // window. Rows without a name view are skipped, and names is cleared and refilled, so
        // names.get(i) describes rows.get(i).
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<View> rows = new ArrayList<>();
        names.clear();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) {
                rows.add(list.getChildAt(i));
                names.add(name.getText().toString());
            }
        }
        return rows;
    }

    private static View row(StudioActivity activity, int listId, String name) {
        List<String> names = new ArrayList<>();
        List<View> rows = rows(activity, listId, names);
        // If the name is missing, indexOf returns -1 and get throws, which fails the test at this
        // point.
        return rows.get(names.indexOf(name));
    }

    /** Opens the row's options popup and picks the item with this title. */
    private static void pick(View row, String title) {
        row.findViewById(R.id.options).performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        while (!(content instanceof ListView)) content = ((ViewGroup) content).getChildAt(0);
        ListView menu = (ListView) content;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Every item whose title matches is clicked, and performItemClick is given no view.
            if (title.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
                menu.performItemClick(null, i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsListTheOutputsAndOpenPlayerAndShare() throws Exception {
        indexOutputs();
        StudioActivity activity = open();
        List<String> names = new ArrayList<>();
        rows(activity, R.id.fragment_videos_list_items, names);
        // Sorted so the assertion does not depend on the order the index returns.
        names.sort(null);
        assertEquals(List.of("clip_trimed.mp4", "other_compressed.mp4"), names);
        View song = rows(activity, R.id.fragment_list_items, names).get(0);
        assertEquals(List.of("song.m4a"), names);
        // Audio rows hide the play view.
        assertEquals(View.GONE, song.findViewById(R.id.play).getVisibility());
        Object request = song.findViewById(R.id.thumb).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        // Glide keeps its request in this view tag, and the request's private model field is read
        // by reflection. The audio thumbnail's model must be the string "audiothumb:" followed by
        // the file path.
        assertEquals("audiothumb:" + MediaFileUtils.getDefaultStudioMp3Path() + "/song.m4a", model.get(request));

        String clip = studio + "/clip_trimed.mp4";
        row(activity, R.id.fragment_videos_list_items, "clip_trimed.mp4").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(clip, started.getStringExtra(VideoPlayerActivity.EXTRA_VIDEO_PATH));
        // the player deleted it: the videos page reloads
        assertTrue(new File(clip).delete());
        // Delivers the delete result code for the player intent to the activity, which must then
        // reload the videos page.
        shadowOf(activity).receiveResult(started, StudioActivity.RESULT_VIDEO_DELTE, null);
        waitFor(() -> rows(activity, R.id.fragment_videos_list_items, new ArrayList<>()).size() == 1);
        assertEquals(1, rows(activity, R.id.fragment_videos_list_items, names).size());
        // The song view from the earlier layout is still attached, so clicking it opens the audio
        // player with its path.
        song.performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Mp3PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(MediaFileUtils.getDefaultStudioMp3Path() + "/song.m4a", started.getStringExtra(Mp3PlayerActivity.KEY_PLAY_PATH));

        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = target.activityInfo.name = "com.a.chat";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        // The target is registered for a video/mp4 SEND intent, the type that sharing an mp4 row
        // looks up.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/mp4"), target);
        TestMedia.forgetFileProviderRoots();
        row(activity, R.id.fragment_videos_list_items, "other_compressed.mp4").findViewById(R.id.share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareBottomSheetDialog && sheet.isShowing());
        RecyclerView grid = sheet.findViewById(R.id.rc_share_app_list);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, 800);
        // Only one target is registered, so the first grid child is that target.
        grid.getChildAt(0).performClick();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the send intent in EXTRA_INTENT, and its stream path must end with the
        // shared file's name.
        assertTrue(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("/other_compressed.mp4"));
    }

    @Test
    public void renameRefusesTakenOrEmptyNamesThenMovesTheFile() throws Exception {
        indexOutputs();
        StudioActivity activity = open();
        pick(row(activity, R.id.fragment_videos_list_items, "clip_trimed.mp4"), "Rename");
        RenameDialog dialog = (RenameDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.item_name_edittext);
        // A name already used by another studio video, and an empty name, must both leave the
        // dialog open.
        for (String refused : new String[]{"other_compressed", ""}) {
            name.setText(refused);
            dialog.findViewById(R.id.button_rename).performClick();
            assertTrue(dialog.isShowing());
        }
        // The refused names must not have moved the file.
        assertTrue(new File(studio, "clip_trimed.mp4").exists());

        name.setText("holiday");
        dialog.findViewById(R.id.button_rename).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(new File(studio, "clip_trimed.mp4").exists());
        assertTrue(new File(studio, "holiday.mp4").exists());
        List<String> names = new ArrayList<>();
        rows(activity, R.id.fragment_videos_list_items, names);
        // The row shows the new name without its extension. The names list is passed as the
        // failure message.
        assertTrue(names.toString(), names.contains("holiday"));
        List<String> indexed = new ArrayList<>();
        // For these items, getName holds full paths, as the expected list shows, so the index
        // itself must reflect the move.
        for (VideoItem item : MediaStoreHelper.queryVideoByPath(activity, studio.getPath())) indexed.add(item.getName());
        indexed.sort(null);
        assertEquals(List.of(studio + "/holiday.mp4", studio + "/other_compressed.mp4"), indexed);
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() throws Exception {
        indexOutputs();
        StudioActivity activity = open();
        pick(row(activity, R.id.fragment_list_items, "song.m4a"), "Delete");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm_ok).performClick();
        assertFalse(new File(MediaFileUtils.getDefaultStudioMp3Path(), "song.m4a").exists());
        assertFalse(confirm.isShowing());
        List<String> names = new ArrayList<>();
        // No named rows remain in the audio list after the confirmed delete.
        assertEquals(0, rows(activity, R.id.fragment_list_items, names).size());
    }

    @Test
    public void emptyFoldersShowTheEmptyView() throws Exception {
        // No outputs are indexed here, so both pages must show their empty view.
        StudioActivity activity = open();
        for (int list : new int[]{R.id.fragment_videos_list_items, R.id.fragment_list_items}) {
            View page = (View) activity.findViewById(list).getParent();
            assertEquals(View.VISIBLE, page.findViewById(R.id.empty_recycler_view).getVisibility());
        }
    }
}
