/*
 * Robolectric tests of the media layer against real video files made by TestMedia. They cover
 * indexing through the test MediaProvider and grouping by folder, and reading duration, height,
 * rotation and frames. They also cover fallbacks for a missing file, output-path creation, square
 * cropping, resolving a downloads document URI, and drawing a thumbnail through GlideApp. Before
 * each test, setUp makes a Holiday folder holding beach.mp4 in a temporary folder, and Glide is
 * torn down after each test so its singleton doesn't outlive it.
 */
package com.pribelio.converttomp3.media2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.providers.media.MediaProvider;
import com.bumptech.glide.Glide;
import com.pribelio.converttomp3.TestMedia;
import com.pribelio.converttomp3.glide.GlideApp;
import com.pribelio.converttomp3.media.VideoGroup;
import com.pribelio.converttomp3.media.VideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MediaIndexTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File video;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // newFolder gives a fresh folder per test, and its name is the album name asserted below.
        File folder = tmp.newFolder("Holiday");
        video = TestMedia.video(new File(folder, "beach.mp4"));
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void addedVideoIsFoundInItsFolderUntilTheFileIsGone() throws Exception {
        // A second video in the same folder, so the album must hold two items.
        File other = TestMedia.video(new File(video.getParentFile(), "sea.mp4"), "-t", "2");
        MediaStoreHelper.addVideoFile(app, video.getPath());
        MediaStoreHelper.addVideoFile(app, other.getPath());

        Map<String, VideoGroup> albums = MediaStoreHelper.queryVideoAlbums(app, false);
        // Albums are keyed by the parent folder's full path.
        VideoGroup group = albums.get(video.getParent());
        assertEquals("Holiday", group.getName());
        assertEquals(2, group.getVideos().size());
        // The query's order isn't assumed: the code picks whichever item's getName equals beach's
        // full path. The next assertions pin what each getter holds: getPath gives the bare name
        // and getSize gives 6000.
        VideoItem item = group.getVideos().get(group.getVideos().get(0).getName().equals(video.getPath()) ? 0 : 1);
        assertEquals("beach", item.getPath());
        assertEquals(6000, item.getSize());
        assertEquals(video.length(), item.getDuration());
        // The group's getDate is expected to equal the two files' byte lengths added together.
        assertEquals(video.length() + other.length(), group.getDate());

        // The file is deleted but its provider row is left, so the drop from 2 items to 1 shows
        // that queryVideoAlbums skips rows whose file is gone.
        assertTrue(other.delete());
        albums = MediaStoreHelper.queryVideoAlbums(app, false);
        assertEquals(1, albums.get(video.getParent()).getVideos().size());
    }

    @Test
    public void metadataAndFramesComeFromTheEngine() throws Exception {
        // The generated clip reads as 6000 ms long and 480 pixels high, and a frame taken at 2500
        // ms comes back 640 by 480.
        assertEquals(6000, MediaFileUtils.getVideoDuration(video.getPath()));
        assertEquals(480, MediaFileUtils.getVideoHeight(video.getPath()));
        Bitmap frame = MediaFileUtils.getFrameAtTime(video.getPath(), 2500, true);
        assertEquals(640, frame.getWidth());
        assertEquals(480, frame.getHeight());
        // testsrc: colour bars across the upper half
        assertTrue(frame.getPixel(40, 100) != frame.getPixel(600, 100));

        // a display-rotated copy: the thumbnail comes out upright (portrait)
        File turned = new File(tmp.getRoot(), "turned.mp4");
        // Copies the streams without re-encoding and only adds a rotate=90 tag, so the stored
        // pixels stay 640x480. A 480x640 thumbnail therefore proves the rotation is applied.
        TestMedia.ffmpeg("-i", video.getPath(), "-c", "copy", "-metadata:s:v:0", "rotate=90", turned.getPath());
        Bitmap thumb = MediaFileUtils.getThumbnail(turned.getPath());
        assertEquals(480, thumb.getWidth());
        assertEquals(640, thumb.getHeight());
    }

    @Test
    public void unreadableFileFallsBack() {
        // A path in the temporary folder that is never created.
        String missing = new File(tmp.getRoot(), "gone.mp4").getPath();
        // Each reader falls back instead of throwing: height 0, an empty rotation and a null
        // thumbnail.
        assertEquals(0, MediaFileUtils.getVideoHeight(missing));
        assertEquals("", MediaFileUtils.getRotation(missing));
        assertNull(MediaFileUtils.getThumbnail(missing));
        // the engine refuses the file, so MediaPlayer is asked next
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("no file"));
        // -1 is expected once MediaPlayer also fails with the registered IOException.
        assertEquals(-1, MediaFileUtils.getVideoDuration(missing));
    }

    @Test
    public void audioOutputGoesIntoTheStudioBeforeTheStudioExists() {
        // Upper-case "M4A" still gives a lower-case .m4a name. The VidConvert/audio folder exists
        // afterwards only because this call created it.
        File out = new File(MediaFileUtils.getUniqueOutputPath("song", "M4A"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "VidConvert/audio/song.m4a"), out);
        assertTrue(out.getParentFile().isDirectory());
    }

    @Test
    public void squareOfAnImmutableBitmapAlreadyAtSize() {
        // copy(..., false) makes the bitmap immutable. At 100 pixels no scaling or cropping is
        // needed, and the result, which may be the source itself, must not come back recycled.
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        assertFalse(FormatUtils.scaleAndCropSquare(source, 100).isRecycled());
    }

    @Test
    public void downloadDocumentWithARawIdGivesItsPath() {
        String downloads = "com.android.providers.downloads.documents";
        // Registers a downloads-documents provider with the DocumentsContract interface filter, so
        // the package manager recognises the built URI as a document URI.
        ProviderInfo info = new ProviderInfo();
        info.authority = info.name = downloads;
        info.packageName = app.getPackageName();
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(info.packageName, downloads), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // A raw: document id carries the file path itself, and getPathFromUri is expected to
        // return that path unchanged.
        assertEquals(video.getPath(), MediaFileUtils.getPathFromUri(app, DocumentsContract.buildDocumentUri(downloads, "raw:" + video.getPath())));
    }

    @Test
    public void glideAppDrawsTheVideoThumbnail() {
        ImageView view = new ImageView(app);
        view.setLayoutParams(new ViewGroup.LayoutParams(640, 480));
        // The videothumb: prefix is expected to route the load to GlideApp's video-thumbnail
        // decoding.
        GlideApp.with(app).load("videothumb:" + video.getPath()).into(view);

        // Glide decodes off the main thread, so the loop idles the main looper in 10 ms steps and
        // yields until a BitmapDrawable arrives or 20 seconds pass. Past the deadline, the cast or
        // getBitmap below fails the test.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.yield();
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The view's 640x480 layout size sets the target, which matches the frame, and the
        // colour-bar check shows real pixels were drawn.
        assertEquals(640, bitmap.getWidth());
        assertEquals(480, bitmap.getHeight());
        assertTrue(bitmap.getPixel(40, 100) != bitmap.getPixel(600, 100));
    }
}
