package com.pribelio.converttomp3;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Test media made with Debian's ffmpeg. */
public final class TestMedia {

    /** A 6 s 640x480 H.264 (a key frame every second) + AAC mp4 titled "Clip"; extra ffmpeg output options may follow. */
    public static File video(File file, String... outputOptions) throws Exception {
        List<String> args = new ArrayList<>(List.of("-f", "lavfi", "-i", "testsrc=duration=6:size=640x480:rate=30",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=6", "-c:v", "libx264", "-g", "30", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-shortest", "-metadata", "title=Clip"));
        args.addAll(List.of(outputOptions));
        args.add(file.getPath());
        ffmpeg(args.toArray(new String[0]));
        return file;
    }

    /** FileProvider caches its roots statically, but each Robolectric test has its own external storage folder. */
    public static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    public static void ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-nostdin", "-loglevel", "error", "-y"));
        command.addAll(List.of(args));
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }
}
