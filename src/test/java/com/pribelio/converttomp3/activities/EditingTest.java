/*
 * End-to-end Robolectric tests for the editing screens: trim and compress, multi compress, video
 * to audio, and video to mp4. They generate real clips with TestMedia, drive the screens' widgets
 * and dialogs, run the job through BackgroundService, and inspect the output with the ffprobe
 * command-line tool. save is the shared path for a job. It snapshots the studio folders and binds
 * a Robolectric-built service, then clicks the save button and opens the BackgroundActivity that
 * was started. Finally it delivers the last started service intent to the service and pumps the
 * main looper until the progress screen finishes, returning the files that appeared. Results come
 * from other threads, so idleFor and the wall-clock loops advance the paused looper in small steps
 * while sleeping. The ffprobe calls need that tool on the PATH.
 */
package com.pribelio.converttomp3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.providers.media.MediaProvider;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.TestMedia;
import com.pribelio.converttomp3.media.AudioSettings;
import com.pribelio.converttomp3.media.VideoItem;
import com.pribelio.converttomp3.media2.FormatUtils;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.services.BackgroundService;
import com.pribelio.converttomp3.ui.dialog.SetTimeDialogFragment;
import com.pribelio.converttomp3.ui.rangeseekbar.RangeSeekBarView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EditingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The Robolectric application of the running test. It is used to build intents and to read
     * started activities and services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    private static String run(String... cmd) throws Exception {
        // Standard error is merged into standard output. A failing exit code then shows the tool's
        // message as the assertion text.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Trimmed so a single printed value, such as "240", compares without its trailing newline.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    private String video(String name, String... options) throws Exception {
        return TestMedia.video(new File(tmp.getRoot(), name), options).getPath();
    }

    private static String probe(String path, String entries) throws Exception {
        // Looks only at the first video stream (v:0). With nw=1:nk=1 the output is bare values
        // with no section wrappers or keys.
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entries, "-of", "default=nw=1:nk=1", path);
    }

    private static double duration(String path) throws Exception {
        // ffprobe prints the container duration in seconds, for example "3.000000", which parses
        // to 3.0.
        return Double.parseDouble(probe(path, "format=duration"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Steps the looper in 10 ms slices, sleeping 1 ms after each so other threads can progress.
     * The total rounds up to a multiple of 10: 50 gives 5 slices, 55 gives 6.
     */
    private static void idleFor(long ms) {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // Rethrown unchecked so callers such as the polling loops need no throws clause
                // for it.
                throw new RuntimeException(e);
            }
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume; idle then runs whatever
        // those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private Intent screen(Class<?> type, String key, String path) {
        return new Intent(app, type).putExtra(key, path);
    }

    /**
     * Clicks the screen's save button, lets the interstitial finish, opens BackgroundActivity and
     * runs the service it hands the job to until the result screen opens. Returns the new files of
     * the studio folders.
     */
    private List<File> save(Activity screen, int buttonId) throws Exception {
        // Taken before the click, so only files added by this job are returned, even when earlier
        // cases left outputs in the same folders.
        Set<File> before = studioFiles();
        ServiceController<BackgroundService> engine = Robolectric.buildService(BackgroundService.class).create();
        // bindService for BackgroundService now returns this controller's binder. The screen
        // therefore binds to the same instance that later gets the start command.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundService.class), engine.get().onBind(null));
        screen.findViewById(buttonId).performClick();
        idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BackgroundActivity.class.getName(), next.getComponent().getClassName());
        BackgroundActivity progress = open(BackgroundActivity.class, next);
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // Only the last started service intent, the one just handed over, is delivered. The flags
        // are 0 and the start id is 1.
        engine.withIntent(started.get(started.size() - 1)).startCommand(0, 1);
        // Waits up to 60 s of wall-clock time for BackgroundActivity to finish. The assertion
        // below fails if the deadline passes first.
        long end = System.currentTimeMillis() + 60000;
        while (!progress.isFinishing() && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        assertTrue(progress.isFinishing());
        // After the job, the next activity started on the application is the result screen.
        assertEquals(ResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Set<File> after = studioFiles();
        // Set difference leaves only new files. They are sorted so callers get a stable order.
        after.removeAll(before);
        List<File> made = new ArrayList<>(after);
        java.util.Collections.sort(made);
        return made;
    }

    private static Set<File> studioFiles() {
        Set<File> files = new HashSet<>();
        for (String dir : new String[]{MediaFileUtils.getDefaultStudioPath(), MediaFileUtils.getDefaultStudioMp3Path()}) {
            // Only plain files count. listFiles returns null when a folder does not exist yet, and
            // that folder is skipped.
            File[] list = new File(dir).listFiles(File::isFile);
            if (list != null) files.addAll(Arrays.asList(list));
        }
        return files;
    }

    /**
     * A synthetic drag at the view's vertical centre: down at fromX, one move halfway, then up at
     * toX, 10 ms apart.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Returns the first attached SetTimeDialogFragment, or null when no time sheet is showing.
     */
    private static SetTimeDialogFragment timeSheet(AppCompatActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof SetTimeDialogFragment) return (SetTimeDialogFragment) f;
        }
        return null;
    }

    @Test
    public void trimThroughSeekBarThenInvertThroughTimeSheet() throws Exception {
        String input = video("clip.mp4");
        TrimCompressActivity trim = open(TrimCompressActivity.class, screen(TrimCompressActivity.class, "input_path", input)
                .putExtra("trim_compress_action", true));
        assertEquals(View.GONE, trim.findViewById(R.id.layoutResolutionContainer).getVisibility());
        // Trim keeps the height, so the whole clip is estimated at its own size.
        assertEquals("-0.00%", ((TextView) trim.findViewById(R.id.tvVideoPercent)).getText().toString());
        // The bar's track is taken as 12 dp in from each padded edge. A time maps to left + width
        // * ms / duration. For example, a 400 px track on a 5000 ms clip puts 1000 ms at left +
        // 80.
        RangeSeekBarView bar = trim.findViewById(R.id.seekBarRange);
        float density = trim.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + 12 * density;
        float width = bar.getWidth() - bar.getPaddingRight() - 12 * density - left;
        long duration = MediaFileUtils.getVideoDuration(input);
        // The start thumb is grabbed 6 dp left of the track start and the end thumb 6 dp right of
        // its end, then each is dropped at its target time.
        drag(bar, left - 6 * density, left + width * 1000 / duration);
        drag(bar, left + width + 6 * density, left + width * 4000 / duration);
        // 50 ms tolerance covers pixel-to-time rounding of the dragged positions.
        assertEquals(1000, bar.getStartPosition(), 50);
        assertEquals(4000, bar.getEndPosition(), 50);
        List<File> made = save(trim, R.id.btnSave);
        assertEquals(1, made.size());
        assertTrue(made.get(0).getName().endsWith("_trimed.mp4"));
        // The 1 s to 4 s range gives about 3 s of output, within 0.3 s.
        assertEquals(3.0, duration(made.get(0).getPath()), 0.3);

        // Same range typed into the set-time sheet, with "remove the selected part" and "overwrite
        // the original" chosen.
        trim = open(TrimCompressActivity.class, screen(TrimCompressActivity.class, "input_path", input));
        // Opens the set-time sheet, which is found afterwards among the activity's fragments.
        trim.findViewById(R.id.tv_set_time).performClick();
        idle();
        SetTimeDialogFragment sheet = timeSheet(trim);
        View v = sheet.getView();
        EditText minutes = v.findViewById(R.id.et_end_minutes);
        minutes.getText().append("1"); // typed after the padded "00": the leading 0 goes
        assertEquals("01", minutes.getText().toString());
        // Reset to "00" so the end time is set by seconds alone.
        minutes.setText("00");
        ((EditText) v.findViewById(R.id.et_start_seconds)).setText("01");
        ((EditText) v.findViewById(R.id.et_end_seconds)).setText("02");
        ((EditText) v.findViewById(R.id.et_end_mili_seconds)).setText("0");
        // Gives the looper 1.1 s after the edits before save is pressed, so any work the edits
        // posted with a delay has run.
        idleFor(1100);
        v.findViewById(R.id.btn_save).performClick();
        // Shorter than the 2 s minimum: refused, the sheet stays open.
        assertEquals(trim.getString(R.string.the_duration_must_be_larger_than, 2000L), ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isAdded());
        ((EditText) v.findViewById(R.id.et_end_seconds)).setText("04");
        idleFor(600);
        v.findViewById(R.id.btn_save).performClick();
        idle();
        RangeSeekBarView bar2 = trim.findViewById(R.id.seekBarRange);
        assertEquals(1000, bar2.getStartPosition());
        assertEquals(4000, bar2.getEndPosition());
        // Opens the options dialog; the two radio buttons checked match the choices in the comment
        // above.
        trim.findViewById(R.id.tv_option).performClick();
        android.app.Dialog options = ShadowDialog.getLatestDialog();
        ((RadioButton) options.findViewById(R.id.radio_button_b)).setChecked(true);
        ((RadioButton) options.findViewById(R.id.radio_button_d)).setChecked(true);
        options.findViewById(R.id.tv_save).performClick();
        Thread.sleep(1000); // trim outputs are named by the second
        made = save(trim, R.id.btnSave);
        // Nothing new appears in the studio folders. The input itself now lasts about 3 s, the
        // length left outside the removed 1 s to 4 s range.
        assertEquals(0, made.size());
        assertEquals(3.0, duration(input), 0.3);
    }

    @Test
    public void timeSheetClosesWhenItsScreenIsRecreated() throws Exception {
        ActivityController<TrimCompressActivity> trim = Robolectric.buildActivity(TrimCompressActivity.class,
                screen(TrimCompressActivity.class, "input_path", video("clip.mp4"))).setup();
        trim.get().findViewById(R.id.tv_set_time).performClick();
        idle();
        // recreate destroys and rebuilds the activity as a configuration change would. Any
        // restored sheet would appear among the new activity's fragments.
        trim.recreate();
        idle();
        for (Fragment f : trim.get().getSupportFragmentManager().getFragments()) {
            assertFalse("a restored sheet's save reaches no one", f instanceof SetTimeDialogFragment);
        }
    }

    @Test
    public void aClipShorterThanThePreviewCountEndsItsPreviews() throws Exception {
        String tiny = video("tiny.mp4", "-t", "0.005", "-r", "200", "-an"); // 5 ms, one frame
        long start = System.currentTimeMillis();
        VidToAudioActivity audio = open(VidToAudioActivity.class, screen(VidToAudioActivity.class, "input_path", tiny));
        // Reads RangeSeekBarView's private previews list by reflection. The live list is kept, so
        // later size changes are visible through it.
        java.lang.reflect.Field field = RangeSeekBarView.class.getDeclaredField("previews");
        field.setAccessible(true);
        List<?> previews = (List<?>) field.get(audio.findViewById(R.id.seekBarRange));
        // Waits until at least five previews exist before measuring whether more keep arriving.
        BackgroundJobTest.idleUntil(() -> previews.size() >= 5);
        Thread.sleep(System.currentTimeMillis() - start); // as long again: a loop that never ends adds more
        assertEquals("one frame a ms", 5, previews.size());
    }

    @Test
    public void compressAt240WritesA240HighFileAndTheEstimateFollowsTheResolution() throws Exception {
        String input = video("clip.mp4");
        TrimCompressActivity compress = open(TrimCompressActivity.class, screen(TrimCompressActivity.class, "input_path", input)
                .putExtra("trim_compress_action", false));
        TextView estimate = compress.findViewById(R.id.tv_video_size);
        TextView resolution = compress.findViewById(R.id.tv_resolution_value);
        // This clip opens at 360P.
        assertEquals("360P", resolution.getText().toString());
        String before = estimate.getText().toString();
        compress.findViewById(R.id.layoutResolution).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.listResolution);
        // Three resolutions are offered; position 0 is 240P.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("240P", resolution.getText().toString());
        // The size estimate text changes when the resolution changes.
        assertNotEquals(before, estimate.getText().toString());
        List<File> made = save(compress, R.id.btnSave);
        assertEquals(1, made.size());
        assertTrue(made.get(0).getName().endsWith("_compressed.mp4"));
        // The output's first video stream is 240 pixels high.
        assertEquals("240", probe(made.get(0).getPath(), "stream=height"));
    }

    @Test
    public void multiCompressWritesOneFilePerVideo() throws Exception {
        ArrayList<VideoItem> items = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            VideoItem item = new VideoItem();
            item.setName(video(name));
            item.setSize(MediaFileUtils.getVideoDuration(item.getName())); // as MediaStoreHelper fills it: name = path, size = duration
            items.add(item);
        }
        RuntimeEnvironment.setQualifiers("+h800dp"); // all four resolution rows on screen
        Intent intent = new Intent(app, MultiCompressActivity.class).putParcelableArrayListExtra("list_input", items);
        MultiCompressActivity multi = open(MultiCompressActivity.class, intent);
        // Polls for up to 20 s of wall-clock time until the total info text is filled.
        long end = System.currentTimeMillis() + 20000;
        TextView info = multi.findViewById(R.id.tvTotalVideoInfo);
        while (info.getText().length() == 0 && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        assertTrue(info.getText().toString().startsWith("2 Videos"));
        // 240P to 480P offered for two 480-high videos; 320P, 480P, then 360P picked, originals dropped.
        androidx.recyclerview.widget.RecyclerView rows = multi.findViewById(R.id.rvSolution);
        assertEquals(4, rows.getAdapter().getItemCount());
        // Half a second of looper time passes before each click. The last pick, position 2, is the
        // 360P the output heights are checked against.
        for (int pick : new int[]{1, 3, 2}) {
            idleFor(500);
            rows.findViewHolderForAdapterPosition(pick).itemView.performClick();
        }
        idleFor(500);
        ((android.widget.CompoundButton) multi.findViewById(R.id.switchDeleteOriginal)).setChecked(true);
        // With the delete-original switch on, each input file is expected to be gone after the
        // job.
        List<File> made = save(multi, R.id.btnCompress);
        assertEquals(2, made.size());
        for (File f : made) {
            assertEquals("360", probe(f.getPath(), "stream=height"));
        }
        for (VideoItem item : items) {
            assertFalse(new File(item.getName()).exists());
        }
    }

    @Test
    public void videoToAudioWritesWavAndM4aWithTheTypedTitle() throws Exception {
        // The genre set here in the source is later expected on each audio output.
        String input = video("clip.mp4", "-metadata", "genre=Jazz");
        // Format, container, title, channels and sample rate picked in the advanced settings ("" keeps the source's).
        String[][] cases = {{"WAV", "wav", "Song one", "", ""}, {"M4A", "m4a", "Song two", "Stereo", "22050"}};
        for (String[] c : cases) {
            VidToAudioActivity audio = open(VidToAudioActivity.class, screen(VidToAudioActivity.class, "input_path", input));
            Spinner type = audio.findViewById(R.id.spinner_audio_type);
            // The spinner position is the index of the format name in AudioSettings.FORMATS.
            type.setSelection(Arrays.asList(AudioSettings.FORMATS).indexOf(c[0]));
            idle();
            ((EditText) audio.findViewById(R.id.editText_audio_name)).setText("out_" + c[0]);
            // The tag sheet left with Back keeps the video's genre, which is not on its list.
            audio.findViewById(R.id.imgViewEditTag).performClick();
            idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.imv_back).performClick();
            audio.findViewById(R.id.imgViewEditTag).performClick();
            android.app.Dialog tags = ShadowDialog.getLatestDialog();
            ((EditText) tags.findViewById(R.id.edt_title)).setText(c[2]);
            tags.findViewById(R.id.imv_save).performClick();
            // An empty channel entry leaves the advanced settings untouched, so the source's
            // channels and sample rate are kept.
            if (!c[3].isEmpty()) {
                // The sample rate index below comes from binarySearch, which relies on
                // AudioSettings.SAMPLE_RATES being sorted ascending.
                audio.findViewById(R.id.btnAdvaced).performClick();
                android.app.Dialog settings = ShadowDialog.getLatestDialog();
                ((Spinner) settings.findViewById(R.id.channel_spinner)).setSelection(Arrays.asList(AudioSettings.CHANNEL_MODES).indexOf(c[3]));
                ((Spinner) settings.findViewById(R.id.sample_rate_spinner)).setSelection(Arrays.binarySearch(AudioSettings.SAMPLE_RATES, Integer.parseInt(c[4])));
                settings.findViewById(R.id.btnOk).performClick();
            }
            List<File> made = save(audio, R.id.btnConvertAudio);
            assertEquals(1, made.size());
            File out = made.get(0);
            // The file name is the typed name plus the lowercased format, for example out_WAV.wav.
            assertEquals("out_" + c[0] + "." + c[0].toLowerCase(), out.getName());
            // The container name that ffprobe reports must contain the expected one, "wav" or
            // "m4a".
            assertTrue(run("ffprobe", "-v", "error", "-show_entries", "format=format_name", "-of", "default=nw=1:nk=1", out.getPath()).contains(c[1]));
            assertEquals(c[2], run("ffprobe", "-v", "error", "-show_entries", "format_tags=title", "-of", "default=nw=1:nk=1", out.getPath()));
            assertEquals("Jazz", run("ffprobe", "-v", "error", "-show_entries", "format_tags=genre", "-of", "default=nw=1:nk=1", out.getPath()));
            String audioStream = run("ffprobe", "-v", "error", "-show_entries", "stream=channels,sample_rate", "-of", "default=nw=1", out.getPath());
            // With keys kept, untouched settings give 44100 Hz mono, while the M4A case's picks
            // give 22050 Hz stereo.
            assertEquals(c[3].isEmpty() ? "sample_rate=44100\nchannels=1" : "sample_rate=22050\nchannels=2", audioStream);
        }
    }

    @Test
    public void videoToMp4ConvertsAnMkv() throws Exception {
        String mkv = new File(tmp.getRoot(), "clip.mkv").getPath();
        // Remuxes a generated mp4 into Matroska by stream copy, so the screen gets a real mkv
        // input.
        TestMedia.ffmpeg("-i", video("clip.mp4"), "-c", "copy", mkv);
        org.robolectric.android.controller.ActivityController<VidToMp4Activity> controller =
                Robolectric.buildActivity(VidToMp4Activity.class, screen(VidToMp4Activity.class, "input_path", mkv)).setup();
        idle();
        VidToMp4Activity mp4 = controller.get();
        // The screen reads the container as MKV and the clip's resolution as 480P.
        assertEquals("MKV", ((TextView) mp4.findViewById(R.id.tv_format)).getText().toString());
        assertEquals("480P", ((TextView) mp4.findViewById(R.id.tv_resolution)).getText().toString());
        // A range from 1 s to 4 s set in the duration sheet outlives turning the device.
        mp4.findViewById(R.id.btnEditDuration).performClick();
        idle();
        View v = timeSheet(mp4).getView();
        ((EditText) v.findViewById(R.id.et_start_seconds)).setText("01");
        ((EditText) v.findViewById(R.id.et_end_seconds)).setText("04");
        ((EditText) v.findViewById(R.id.et_end_mili_seconds)).setText("0");
        idleFor(1100);
        v.findViewById(R.id.btn_save).performClick();
        idle();
        // recreate imitates turning the device. The range label must still show 1 s to 4 s
        // afterwards.
        mp4 = controller.recreate().get();
        idle();
        assertEquals(FormatUtils.formatDuration(1000) + " - " + FormatUtils.formatDuration(4000),
                ((TextView) mp4.findViewById(R.id.tv_selecting_range)).getText().toString());
        List<File> made = save(mp4, R.id.btnConvert);
        assertEquals(1, made.size());
        // The converted file lasts about 3 s, has the _converted suffix and is in an mp4
        // container.
        assertEquals(3.0, duration(made.get(0).getPath()), 0.3);
        assertTrue(made.get(0).getName().endsWith("_converted.mp4"));
        assertTrue(run("ffprobe", "-v", "error", "-show_entries", "format=format_name", "-of", "default=nw=1:nk=1", made.get(0).getPath()).contains("mp4"));
    }

    @Test
    public void tooShortOrTooSmallVideoIsRefused() throws Exception {
        // One clip is 1 s long and one is 160 by 120. Each pairs with the name of the string
        // resource its refusal toast should show.
        String[][] cases = {{video("short.mp4", "-t", "1"), "video_duration_not_valid"},
                {video("small.mp4", "-vf", "scale=160:120"), "video_width_not_valid"}};
        for (String[] c : cases) {
            TrimCompressActivity trim = open(TrimCompressActivity.class, screen(TrimCompressActivity.class, "input_path", c[0]));
            // Resolves the string resource by its name at run time, so both cases share one check.
            int id = trim.getResources().getIdentifier(c[1], "string", trim.getPackageName());
            assertEquals(trim.getString(id), ShadowToast.getTextOfLatestToast());
            // The screen finishes right after showing the refusal toast.
            assertTrue(trim.isFinishing());
        }
    }
}
