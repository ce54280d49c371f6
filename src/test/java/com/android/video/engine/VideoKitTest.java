/*
 * Runs VideoKit jobs on a real six-second clip, made once for the class, and inspects each output
 * with FFmpegMediaMetadataRetriever. Recorder counts onEnd calls and keeps every progress value,
 * and its onProgress fails the test if progress arrives after the end. Every test checks the
 * recorder and the file straight after executor() returns, so the job is expected to be finished
 * by then. The tests cover trimming, audio-only output with tags and bitrate, scaling, an inverted
 * cut, and a stop issued from another thread.
 */
package com.android.video.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pribelio.converttomp3.TestMedia;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoKitTest {

    /**
     * The class rule creates the folder once and deletes it after every test has run, so each test
     * must use its own output name.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static File video;

    @BeforeClass
    public static void makeVideo() throws Exception {
        // The input clip is encoded once and shared by all tests.
        video = TestMedia.video(new File(tmp.getRoot(), "in.mp4"));
    }

    /** Records what the engine reports back. */
    static class Recorder implements VideoKit.ProgressListener {
        final List<Integer> progress = new ArrayList<>();
        int ends;

        @Override
        public void onEnd() {
            ends++;
        }

        @Override
        public void onProgress(int percent) {
            // Once onEnd has run, any later progress call fails the test at that call.
            assertEquals("progress after end", 0, ends);
            progress.add(percent);
        }
    }

    static FFmpegMediaMetadataRetriever read(File file) {
        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
        // Metadata is read from the finished output file.
        retriever.setDataSource(file.getPath());
        return retriever;
    }

    static VideoKit.Builder job(File output, Recorder recorder) {
        return new VideoKit.Builder(RuntimeEnvironment.getApplication()).setInputPath(video.getPath())
                .setOutputPath(output.getPath()).setListener(recorder);
    }

    @Test
    public void trimWritesTheSpanWithRisingProgressThenEnd() {
        File out = new File(tmp.getRoot(), "trim.mp4");
        Recorder recorder = new Recorder();
        // Start 1000 ms and end 4000 ms give 4000 − 1000 = 3000 ms, checked within ±200 ms.
        job(out, recorder).setStartMs(1000).setEndMs(4000).build().executor();

        assertEquals(1, recorder.ends);
        assertTrue(recorder.progress.size() > 0);
        // Progress values may repeat but must never fall.
        for (int i = 1; i < recorder.progress.size(); i++) {
            assertTrue(recorder.progress.get(i) >= recorder.progress.get(i - 1));
        }
        // The last reported value must reach at least 90 percent.
        assertTrue(recorder.progress.toString(), recorder.progress.get(recorder.progress.size() - 1) >= 90);
        long duration = Long.parseLong(read(out).extractMetadata("duration"));
        assertTrue("duration " + duration, Math.abs(duration - 3000) <= 200);
    }

    @Test
    public void audioBranchWritesTaggedAudioOnly() {
        File out = new File(tmp.getRoot(), "song.m4a");
        job(out, new Recorder()).setStartMs(0).setEndMs(6000).setConvertToAudio(true)
                .setTitle("Road Trip").setArtist("Band").setBitrate(96).build().executor();

        FFmpegMediaMetadataRetriever retriever = read(out);
        assertEquals("Road Trip", retriever.extractMetadata("title"));
        assertEquals("Band", retriever.extractMetadata("artist"));
        // A null video_height means the output has no video stream.
        assertNull(retriever.extractMetadata("video_height"));
        // 6 s at 96 kbit/s is about 72 kB; the 128 kbit/s default would be about 96 kB
        assertTrue(out.length() + " bytes", out.length() > 50_000 && out.length() < 85_000);
    }

    @Test
    public void scaleToHeight240KeepsAspect() {
        File out = new File(tmp.getRoot(), "small.mp4");
        // The 640x480 input scaled to height 240 should be 240 × 640 / 480 = 320 wide.
        job(out, new Recorder()).setStartMs(0).setEndMs(6000).setHeight(240).build().executor();

        FFmpegMediaMetadataRetriever retriever = read(out);
        assertEquals("240", retriever.extractMetadata("video_height"));
        assertEquals("320", retriever.extractMetadata("video_width"));
    }

    @Test
    public void audioWithoutStartAndEndKeepsTheWholeInput() {
        File out = new File(tmp.getRoot(), "whole.m4a");
        // With no start or end set, the whole 6000 ms input is kept, within ±200 ms.
        job(out, new Recorder()).setConvertToAudio(true).build().executor();

        long duration = Long.parseLong(read(out).extractMetadata("duration"));
        assertTrue("duration " + duration, Math.abs(duration - 6000) <= 200);
    }

    @Test
    public void invertedTrimAtHeight240CutsTheSpanAndScales() {
        File out = new File(tmp.getRoot(), "cut.mp4");
        // An inverted trim removes the 1000 to 3000 ms span, so 6000 − 2000 = 4000 ms remain.
        job(out, new Recorder()).setStartMs(1000).setEndMs(3000).setInverted(true).setHeight(240).build().executor();

        FFmpegMediaMetadataRetriever retriever = read(out);
        assertEquals("240", retriever.extractMetadata("video_height"));
        long duration = Long.parseLong(retriever.extractMetadata("duration"));
        assertTrue("duration " + duration, Math.abs(duration - 4000) <= 200);
    }

    @Test(timeout = 60_000)
    public void stopFromAnotherThreadEndsTheRun() {
        File out = new File(tmp.getRoot(), "big.mp4");
        Recorder recorder = new Recorder();
        // The one-element array lets the anonymous listener refer to the kit before the kit is
        // assigned.
        VideoKit[] kit = new VideoKit[1];
        kit[0] = job(out, new Recorder() {
            @Override
            public void onProgress(int percent) {
                recorder.onProgress(percent);
                if (recorder.progress.size() == 1) {
                    // On the first progress call a new thread calls stop, so the stop comes from
                    // outside the job's callback.
                    new Thread(() -> kit[0].stop()).start();
                }
            }

            @Override
            public void onEnd() {
                recorder.onEnd();
            }
        }).setStartMs(0).setEndMs(6000).setHeight(1080).build();

        kit[0].executor();

        assertEquals(1, recorder.ends);
        // The run still ends exactly once, and its last progress stays below 90.
        assertTrue(recorder.progress.toString(), recorder.progress.get(recorder.progress.size() - 1) < 90);
    }
}
