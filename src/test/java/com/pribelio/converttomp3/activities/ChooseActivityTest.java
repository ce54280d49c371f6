/*
 * Robolectric tests that run ChooseActivity against a real MediaProvider. They check, for each
 * mode, the album list, the video list inside an album, search filtering, picking several videos,
 * the empty state and the intent started for a chosen video. Most tests first call indexMedia to
 * copy two generated source clips into album folders and index them. They then call open to build
 * the activity with a "mode" extra and wait until its progress view is hidden. Next, rows forces a
 * layout of a RecyclerView and collects the rows with their texts, so a row can be clicked by its
 * label. The source clips live in the temp directory and are only generated when absent, so later
 * runs reuse them.
 */
package com.pribelio.converttomp3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.TestMedia;
import com.pribelio.converttomp3.media.VideoItem;
import com.pribelio.converttomp3.media2.MediaStoreHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Choosing videos from two folders of the media index for each tool. */
@RunWith(RobolectricTestRunner.class)
public class ChooseActivityTest {

    /**
     * Shared source clips reused by every test. indexMedia copies MKV for names ending in ".mkv"
     * and MP4 for the rest.
     */
    private static final File MP4 = new File(System.getProperty("java.io.tmpdir"), "choose_src.mp4");
    private static final File MKV = new File(System.getProperty("java.io.tmpdir"), "choose_src.mkv");

    @Before
    public void setUp() throws Exception {
        // Registers MediaProvider under the "media" authority, so MediaStoreHelper's inserts and
        // the activity's queries in this test reach the same provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Generation only happens when the file is missing, so the clips are made once per temp
        // directory rather than before each test.
        if (!MP4.exists()) TestMedia.video(MP4, "-t", "2", "-s", "160x120");
        if (!MKV.exists()) TestMedia.video(MKV, "-t", "2", "-s", "160x120");
    }

    /** Movies: holiday.mp4 (newest), party.mp4, concert.mkv; Camera: cat.mp4. */
    private void indexMedia() throws Exception {
        String[][] files = {{"Movies", "holiday.mp4"}, {"Movies", "party.mp4"}, {"Movies", "concert.mkv"}, {"Camera", "cat.mp4"}};
        // Each later entry is made one second older: holiday gets now, party now - 1000, concert
        // now - 2000 and cat now - 3000. This makes holiday the newest in Movies, and concert the
        // newest of its mkv-only view.
        long now = System.currentTimeMillis();
        for (int i = 0; i < files.length; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), files[i][0] + "/" + files[i][1]);
            file.getParentFile().mkdirs();
            // Copies the source matching the target's extension, so concert.mkv is a real Matroska
            // file for the mode that leaves out mp4.
            Files.copy((file.getName().endsWith(".mkv") ? MKV : MP4).toPath(), file.toPath());
            file.setLastModified(now - i * 1000L);
            // Adds the copied file by path to the media index that ChooseActivity lists from.
            MediaStoreHelper.addVideoFile(RuntimeEnvironment.getApplication(), file.getPath());
        }
    }

    /**
     * Absolute path under external storage, in the same form as the paths checked in Glide models
     * and started intents.
     */
    private static String path(String name) {
        return new File(Environment.getExternalStorageDirectory(), name).getAbsolutePath();
    }

    /**
     * Polls at most 3000 times. Each step advances the paused main looper by 10 ms and sleeps 2 ms
     * so other threads can post results, and polling stops as soon as the condition holds. It
     * never fails by itself on timeout; the caller's next assertions do.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        // A final idle runs anything posted for the current looper time after the condition became
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ChooseActivity open(String mode) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseActivity.class).putExtra("mode", mode);
        ChooseActivity activity = Robolectric.buildActivity(ChooseActivity.class, intent).setup().get();
        // Loading counts as finished once the progress view is no longer visible, whether it is
        // GONE or INVISIBLE.
        waitFor(() -> activity.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        return activity;
    }

    /** The laid-out rows that have the given text view, with its text. */
    private static List<View> rows(RecyclerView list, int textId, List<String> texts) {
        // A RecyclerView only creates child views after measure and layout. An exact 480 by 2000
        // box is used, tall enough for the handful of rows these tests create to be laid out as
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            // Children without the given text view are skipped. This keeps rows and texts
            // index-aligned, so texts.indexOf(label) gives the matching row.
            if (text != null) {
                rows.add(list.getChildAt(i));
                texts.add(text.getText().toString());
            }
        }
        return rows;
    }

    /**
     * Reads Glide's pending request from the view's custom view target tag and takes its private
     * "model" field by reflection. This exposes what the thumbnail was loaded from, checked below
     * against "videothumb:" plus a path.
     */
    private static Object glideModel(View view) throws Exception {
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    private static RecyclerView openMovies(ChooseActivity activity) {
        List<String> albums = new ArrayList<>();
        List<View> rows = rows(activity.findViewById(R.id.album_list), R.id.album_title, albums);
        // Clicking the Movies row switches the screen to that album's videos, which are returned
        // for the caller to lay out.
        rows.get(albums.indexOf("Movies")).performClick();
        return activity.findViewById(R.id.video_list);
    }

    @Test
    public void eachModeListsAlbumsAndStartsItsTool() throws Exception {
        indexMedia();
        // Each case holds the mode extra, the simple name of the tool activity it should start,
        // and the expected trim_compress_action extra, or null when that extra is not checked.
        Object[][] cases = {{"single_choice_trim", "TrimCompressActivity", true},
                {"single_choice_compress", "TrimCompressActivity", false},
                {"single_choice_audio", "VidToAudioActivity", null},
                {"single_choice_mp4_excluded", "VidToMp4Activity", null}};
        for (Object[] c : cases) {
            // This mode leaves out .mp4 files, so only concert.mkv remains and the Camera album,
            // holding only cat.mp4, disappears.
            boolean noMp4 = c[0].equals("single_choice_mp4_excluded");
            ChooseActivity activity = open((String) c[0]);
            RecyclerView albumList = activity.findViewById(R.id.album_list);
            List<String> titles = new ArrayList<>();
            List<View> albumRows = rows(albumList, R.id.album_title, titles);
            assertEquals(noMp4 ? List.of("Movies") : List.of("Camera", "Movies"), titles);
            View movies = albumRows.get(titles.indexOf("Movies"));
            assertEquals(noMp4 ? "1 video" : "3 videos", ((TextView) movies.findViewById(R.id.album_count)).getText().toString());
            // The album thumbnail is its newest video: holiday when all are listed, concert when
            // only the mkv is.
            assertEquals("videothumb:" + path(noMp4 ? "Movies/concert.mkv" : "Movies/holiday.mp4"),
                    glideModel(movies.findViewById(R.id.album_thumb)));

            movies.performClick();
            List<String> names = new ArrayList<>();
            List<View> videoRows = rows(activity.findViewById(R.id.video_list), R.id.name, names);
            // Sorted for an order-independent comparison. This breaks the index pairing with
            // videoRows, hence the second rows call below.
            names.sort(null);
            assertEquals(noMp4 ? List.of("concert") : List.of("concert", "holiday", "party"), names);
            assertEquals(View.GONE, albumList.getVisibility());

            // Collects the labels again in layout order, so unsorted.indexOf("concert") points at
            // the right entry of videoRows.
            List<String> unsorted = new ArrayList<>();
            rows(activity.findViewById(R.id.video_list), R.id.name, unsorted);
            videoRows.get(unsorted.indexOf("concert")).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.pribelio.converttomp3.activities." + c[1], started.getComponent().getClassName());
            assertEquals(path("Movies/concert.mkv"), started.getStringExtra("input_path"));
            // The default passed is the opposite of the expected value, so a missing extra fails
            // the check instead of matching by accident.
            if (c[2] != null) assertEquals(c[2], started.getBooleanExtra("trim_compress_action", !(Boolean) c[2]));
        }
    }

    @Test
    public void multiPicksAcrossTheFolderAndConfirms() throws Exception {
        indexMedia();
        ChooseActivity activity = open("multi_choice_compress");
        View done = activity.findViewById(R.id.choose_done);
        // In multi mode the done button is shown from the start. Pressing it with nothing picked
        // shows a toast and starts nothing.
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        assertEquals("Select at least one video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        RecyclerView videos = openMovies(activity);
        List<String> names = new ArrayList<>();
        List<View> rows = rows(videos, R.id.name, names);
        rows.get(names.indexOf("holiday")).performClick();
        rows.get(names.indexOf("party")).performClick();
        rows.get(names.indexOf("concert")).performClick();
        rows.get(names.indexOf("concert")).performClick(); // unpicked again
        // A picked row shows its select marker; a row clicked twice is back to INVISIBLE.
        assertEquals(View.VISIBLE, rows.get(names.indexOf("party")).findViewById(R.id.select).getVisibility());
        assertEquals(View.INVISIBLE, rows.get(names.indexOf("concert")).findViewById(R.id.select).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Back returns from the video list to the album list, where Movies shows its album_select
        // marker because it still holds picks.
        activity.onBackPressed();
        List<String> titles = new ArrayList<>();
        List<View> albums = rows(activity.findViewById(R.id.album_list), R.id.album_title, titles);
        assertEquals(View.VISIBLE, albums.get(titles.indexOf("Movies")).findViewById(R.id.album_select).getVisibility());
        done.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiCompressActivity.class.getName(), started.getComponent().getClassName());
        List<String> picked = new ArrayList<>();
        // Each item's name holds the full file path here, as the comparison with path(...) below
        // shows.
        for (VideoItem item : started.<VideoItem>getParcelableArrayListExtra("list_input")) picked.add(item.getName());
        picked.sort(null);
        assertEquals(List.of(path("Movies/holiday.mp4"), path("Movies/party.mp4")), picked);
    }

    @Test
    public void searchNarrowsTheVideos() throws Exception {
        indexMedia();
        ChooseActivity activity = open("single_choice_trim");
        RecyclerView videos = openMovies(activity);
        EditText search = activity.findViewById(R.id.search);
        assertEquals(View.VISIBLE, search.getVisibility());
        // "PART" in upper case still matches "party". waitFor is used because the filtered list is
        // only checked once the adapter count reaches 1, not at once.
        search.setText("PART");
        waitFor(() -> videos.getAdapter().getItemCount() == 1);
        List<String> names = new ArrayList<>();
        rows(videos, R.id.name, names);
        assertEquals(List.of("party"), names);
        // Clearing the search brings back all three Movies videos.
        search.setText("");
        waitFor(() -> videos.getAdapter().getItemCount() > 1);
        names.clear();
        rows(videos, R.id.name, names);
        assertEquals(3, names.size());
    }

    @Test
    public void emptyIndexShowsTheEmptyState() throws Exception {
        // No indexMedia call, so the index is empty and the album adapter has no items.
        ChooseActivity activity = open("single_choice_compress");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.album_list)).getAdapter().getItemCount());
    }
}
