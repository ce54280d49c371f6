package com.android.video.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Turns the builder's settings into an ffmpeg argument array and runs it through native code.
 * Progress comes back through updateStatus.
 */
public class VideoKit {

    /**
     * These are indexes into FFMPEG_COMMAND. The "%s" slots there are replaced by the input path,
     * the option tokens and the output path. They are never used as format specifiers.
     */
    private static final int CMD_INPUT_POSITION = 3;
    private static final int CMD_OUTPUT_POSITION = 7;
    private static final int CMD_FILTER_POSITION = 4;
    private static final String TRIM_NORMAL = "-ss %f -to %f";
    /**
     * Keeps the input from 0 to start and from end to the finish, then concatenates them, so the
     * start to end span is cut out. The second piece gets its timestamps reset so it follows on.
     * The joined video is scaled in the same graph, since ffmpeg takes no -vf on its output. The
     * format takes start twice, then end twice, then width and height.
     */
    private static final String TRIM_INVERT = "-filter_complex [0:v]trim=duration=%f[av];[0:a]atrim=duration=%f[aa];[0:v]trim=start=%f,setpts=PTS-STARTPTS[bv];[0:a]atrim=start=%f,asetpts=PTS-STARTPTS[ba];[av][bv]concat,scale=%d:%d[outv];[aa][ba]concat=v=0:a=1[outa] -map [outv] -map [outa]";
    /**
     * In ffmpeg's scale filter, -2 means the size follows the aspect ratio and stays even. This
     * matches the unset default for width and height.
     */
    private static final String SCALE = "-vf scale=%d:%d -c:a copy";
    private static final String CONVERT_AUDIO = "-vn";
    private static final String COPY_STREAM = "-c copy";

    /**
     * For input a.mp4, start 1000 and end 5000 with nothing else set, this becomes: ffmpeg -y -i
     * a.mp4 -ss 1.000000 -to 5.000000 -c copy -map_metadata -1 out.mp4
     */
    private static final String[] FFMPEG_COMMAND = {"ffmpeg", "-y", "-i", "%s", "%s", "-map_metadata", "-1", "%s"};

    /**
     * The context.
     */
    private Context mContext;

    /**
     * The Audio config.
     */
    private AudioConfig audioConfig;

    /**
     * The Metadata.
     */
    private Metadata metadata;

    /**
     * The Listener.
     */
    private ProgressListener mListener;

    /**
     * The Time start ms.
     */
    private long timeStartMs;

    /**
     * The Time end ms.
     */
    private long timeEndMs;

    /**
     * The New width.
     */
    private int newWidth = -2;

    /**
     * The New height.
     */
    private int newHeight = -2;

    /**
     * The Path input.
     */
    private String pathInput;

    /**
     * The Path output.
     */
    private String pathOutput;

    /**
     * The Is inverted.
     */
    private boolean isInverted = false;
    /**
     * The Is convert to audio.
     */
    private boolean isConvertToAudio = false;

    /**
     * The Debug.
     */
    private boolean debug = false;

    static {
        // The ffmpeg libraries are loaded before videokit, which holds the native methods declared
        // below.
        System.loadLibrary("avcodec");
        System.loadLibrary("avfilter");
        System.loadLibrary("avformat");
        System.loadLibrary("avutil");
        System.loadLibrary("swresample");
        System.loadLibrary("swscale");
        System.loadLibrary("videokit");
    }

    /**
     * Instantiates a new Video kit.
     *
     * @param context the context
     */
    private VideoKit(Context context) {
        mContext = context;
    }

    /**
     * Get ffmpeg command string [ ].
     *
     * @return the string [ ]
     */
    private String[] getFfmpegCommand() {
        StringBuilder builder = new StringBuilder();
        // Both times are rounded to two decimals first, so 1234 ms becomes 1.23 s.
        float timeStart = msToS(timeStartMs);
        float timeEnd = msToS(timeEndMs);
        // Locale.ENGLISH keeps '.' as the decimal mark. In locales that use ',' ffmpeg would be
        // given times like 1,230000.
        // Start and end both left at -1 mean no trim, so the whole input is used.
        if (timeStartMs != -1 || timeEndMs != -1) {
            builder.append(isInverted ? String.format(Locale.ENGLISH, TRIM_INVERT, timeStart, timeStart, timeEnd, timeEnd, newWidth, newHeight) : String.format(Locale.ENGLISH, TRIM_NORMAL, timeStart, timeEnd));
            builder.append(" ");
        }
        // Only one branch applies, and audio extraction wins over scaling. Stream copy is used
        // only when nothing is filtered, because ffmpeg cannot stream-copy a filtered stream.
        if (isConvertToAudio) {
            builder.append(CONVERT_AUDIO);
            builder.append(" ");
        } else if (!isInverted && (newWidth != -2 || newHeight != -2)) {
                builder.append(String.format(Locale.ENGLISH, SCALE, newWidth, newHeight));
                builder.append(" ");
        } else if (!isInverted) {
            builder.append(COPY_STREAM);
            builder.append(" ");
        }

        // It already ends with its own trailing space.
        if (audioConfig != null && audioConfig.hasOptions()) {
            builder.append(audioConfig.toCommand());
        }

        // The paths are inserted whole below, so only the option text is split at spaces.
        String command = builder.toString().trim();
        String[] commandSegment = command.split(" ");
        // Tag values may hold spaces ("My Song"), so the tags join as whole arguments, unsplit.
        List<String> options = new ArrayList<>(Arrays.asList(commandSegment));
        if (metadata != null && metadata.hasValues()) {
            options.addAll(metadata.toArgs());
        }

        List<String> commands = new ArrayList<>();
        // Copies the template in order. The single filter slot expands into every option token, so
        // the output path always comes last.
        for (int i = 0; i < FFMPEG_COMMAND.length; i++) {
            if (i == CMD_INPUT_POSITION) {
                commands.add(pathInput);
            } else if (i == CMD_OUTPUT_POSITION) {
                commands.add(pathOutput);
            } else if (i == CMD_FILTER_POSITION) {
                commands.addAll(options);
            } else {
                commands.add(FFMPEG_COMMAND[i]);
            }
        }

        return commands.toArray(new String[commands.size()]);
    }

    /**
     * Log.
     *
     * @param msg the msg
     */
    private void log(String msg) {
        if (debug)
            Log.d("VideoKit_java", msg);
    }

    /**
     * Convert ms to s
     *
     * @param ms the ms time
     * @return the s time
     */
    private float msToS(long ms) {
        // Locale.US keeps '.' so Float.valueOf can parse the text. 1234 ms gives "1.23" and then
        // 1.23f.
        return Float.valueOf(String.format(Locale.US, "%.2f", ((float) ms / 1000)));
    }

    /**
     * Executor command.
     */
    public void executor() {
        // The command is built fresh on every call, from the fields set in build.
        String[] command = getFfmpegCommand();
        log(Arrays.toString(command));
        executor(mContext, command);
    }

    @Keep
    public native void executor(Object context, String[] command);

    @Keep
    public native void stop();

    /**
     * Takes status text from the native side. Empty or null text is ignored, as is any message
     * without one of the two markers.
     */
    @Keep
    public void updateStatus(String statusInfo) {
        log(statusInfo);
        if ((!TextUtils.isEmpty(statusInfo))) {
            if (statusInfo.contains("video_kit_progress:")) {
                String replacePercent = statusInfo.replace("video_kit_progress:", "");
                try {
                    // The parsed number is divided by the end minus start span in ms. With start
                    // 1000, end 5000 and "video_kit_progress:2000", this gives 2000 / 4000 * 100 =
                    // 50. A zero span (start equals end, or both unset) reports nothing.
                    int progress = (int) (Integer.parseInt(replacePercent) / (float) (timeEndMs - timeStartMs) * 100);
                    if (mListener != null && timeEndMs != timeStartMs) {
                        mListener.onProgress(progress);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (statusInfo.contains("video_kit_end")) {
                // The listener is optional, so every callback checks it for null.
                if (mListener != null) {
                    mListener.onEnd();
                }
            }
        }
    }

    /**
     * Sets debug.
     *
     * @param debug the debug
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * The type Builder.
     */
    public static class Builder {

        /**
         * The Context.
         */
        private Context context;

        /**
         * The Audio config.
         */
        private AudioConfig audioConfig;

        /**
         * The Metadata.
         */
        private Metadata metadata;

        /**
         * The Listener.
         */
        private ProgressListener listener;

        /**
         * The Start ms.
         */
        private long startMs = -1;

        /**
         * The End ms.
         */
        private long endMs = -1;

        /**
         * The Width.
         */
        private int width = -2;

        /**
         * The Height.
         */
        private int height = -2;

        /**
         * The Input path.
         */
        private String inputPath;

        /**
         * The Output path.
         */
        private String outputPath;

        /**
         * The Is inverted.
         */
        private boolean isInverted = false;
        /**
         * The Is convert to audio.
         */
        private boolean isConvertToAudio = false;

        /**
         * Instantiates a new Builder.
         *
         * @param context the context
         */
        public Builder(Context context) {
            // Metadata and AudioConfig always exist here, so the setters need no null checks.
            // build attaches them only when something is set.
            this.context = context;
            metadata = new Metadata();
            audioConfig = new AudioConfig();
        }

        /**
         * Sets title.
         *
         * @param title the title
         * @return this builder
         */
        public Builder setTitle(String title) {
            metadata.title = title;
            return this;
        }

        /**
         * Sets album.
         *
         * @param album the album
         * @return this builder
         */
        public Builder setAlbum(String album) {
            metadata.album = album;
            return this;
        }

        /**
         * Sets artist.
         *
         * @param artist the artist
         * @return this builder
         */
        public Builder setArtist(String artist) {
            metadata.artist = artist;
            return this;
        }

        /**
         * Sets genre.
         *
         * @param genre the genre
         * @return this builder
         */
        public Builder setGenre(String genre) {
            metadata.genre = genre;
            return this;
        }

        /**
         * Sets channels.
         *
         * @param channels the channels
         * @return this builder
         */
        public Builder setChannels(int channels) {
            audioConfig.channels = channels;
            return this;
        }

        /**
         * Sets sample rate.
         *
         * @param sampleRate the sample rate
         * @return this builder
         */
        public Builder setSampleRate(int sampleRate) {
            audioConfig.sampleRate = sampleRate;
            return this;
        }

        /**
         * Sets bitrate.
         *
         * @param bitrate the bitrate
         * @return this builder
         */
        public Builder setBitrate(int bitrate) {
            audioConfig.bitrate = bitrate;
            return this;
        }

        /**
         * Sets volume.
         *
         * @param volume the volume
         * @return this builder
         */
        public Builder setVolume(float volume) {
            audioConfig.volume = volume;
            return this;
        }

        /**
         * Sets listener.
         *
         * @param listener the listener
         * @return this builder
         */
        public Builder setListener(ProgressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Sets start ms.
         *
         * @param startMs the start ms
         * @return this builder
         */
        public Builder setStartMs(long startMs) {
            this.startMs = startMs;
            return this;
        }

        /**
         * Sets end ms.
         *
         * @param endMs the end ms
         * @return this builder
         */
        public Builder setEndMs(long endMs) {
            this.endMs = endMs;
            return this;
        }

        /**
         * Sets width.
         *
         * @param width the width
         * @return this builder
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * Sets height.
         *
         * @param height the height
         * @return this builder
         */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Sets input path.
         *
         * @param inputPath the input path
         * @return this builder
         */
        public Builder setInputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        /**
         * Sets output path.
         *
         * @param outputPath the output path
         * @return this builder
         */
        public Builder setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        /**
         * Sets inverted.
         *
         * @param inverted the inverted
         * @return this builder
         */
        public Builder setInverted(boolean inverted) {
            isInverted = inverted;
            return this;
        }

        /**
         * Sets convert to audio.
         *
         * @param convertToAudio the convert to audio
         * @return this builder
         */
        public Builder setConvertToAudio(boolean convertToAudio) {
            isConvertToAudio = convertToAudio;
            return this;
        }

        /**
         * Build video kit.
         *
         * @return the video kit
         */
        public VideoKit build() {
            // Throws IllegalArgumentException when either path is null or empty. Times, size and
            // flags are copied unchecked: -1 start or end and -2 width or height mean unset.
            VideoKit videoKit = new VideoKit(context);
            if (TextUtils.isEmpty(inputPath)) {
                throw new IllegalArgumentException("Input path must not empty!!");
            } else {
                videoKit.pathInput = inputPath;
            }
            if (TextUtils.isEmpty(outputPath)) {
                throw new IllegalArgumentException("Output path must not empty!!");
            } else {
                videoKit.pathOutput = outputPath;
            }
            videoKit.timeStartMs = startMs;
            videoKit.timeEndMs = endMs;
            videoKit.isInverted = isInverted;
            videoKit.isConvertToAudio = isConvertToAudio;
            videoKit.newWidth = width;
            videoKit.newHeight = height;
            // An empty metadata or audio config leaves the field null. getFfmpegCommand then adds
            // nothing for it.
            if (metadata.hasValues()) {
                videoKit.metadata = metadata;
            }
            if (audioConfig.hasOptions()) {
                videoKit.audioConfig = audioConfig;
            }
            videoKit.mListener = listener;
            return videoKit;
        }
    }

    /**
     * The interface Progress listener.
     */
    public interface ProgressListener {

        /**
         * On end.
         */
        void onEnd();

        /**
         * On progress.
         *
         * @param percent the percent
         */
        void onProgress(int percent);
    }
}
