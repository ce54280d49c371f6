/*
 * Runs conversion batches on a worker thread and reports on them. A start intent from startEngine
 * hands a list of EditData to startProcessing. That method creates a ProgressHandler on the main
 * thread, where onStartCommand runs, and starts a worker that runs a single job directly or runs
 * the batch in sequence. Each job builds a VideoKit engine and records its planned output in
 * results. Engine callbacks reach the handler as messages, so onTaskProgress and onTaskFinished
 * update the notification and the bound listeners on the main looper. stopEngine, which the stop
 * intent also reaches, shuts the handler, halts the engine and deletes the recorded outputs.
 */
package com.pribelio.converttomp3.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.android.video.engine.VideoKit;
import com.pribelio.converttomp3.media2.DebugLog;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.media2.MediaStoreHelper;
import com.pribelio.converttomp3.model.ConvertSettings;
import com.pribelio.converttomp3.model.EditData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BackgroundService extends Service {
    private Thread workerThread;
    private boolean running;
    private NotificationHelper notificationHelper;
    private VideoKit videoKit;
    /**
     * The handler of the newest batch. It is replaced on each start, so callbacks from an older
     * batch go to that batch's own handler, which has been shut down.
     */
    private BackgroundService.ProgressHandler currentTask;
    /**
     * Index into the batch of the job now running in a sequence; runSequence resets it to -1
     * before the first increment.
     */
    private int currentIndex;
    private IBinder binder;
    private final ArrayList<BackgroundListener> listeners;
    /**
     * Written by the worker through executeEditData and read on the main thread; additions and
     * deleteFailedOutputs hold its lock.
     */
    private final ArrayList<ConvertSettings> results;
    /**
     * Kept so that replaceOriginals can pair result i with job i.
     */
    private List<EditData> batch;

    public BackgroundService() {
        this.binder = new BackgroundService.LocalBinder();
        this.listeners = new ArrayList<>();
        this.results = new ArrayList<>();
        this.currentIndex = 0;
    }

    /**
     * Adds each output to the media store. Audio outputs came from the audio path, and all others
     * are added as video.
     */
    private void processResults() {
        Iterator<ConvertSettings> iterator = this.results.iterator();

        while (iterator.hasNext()) {
            ConvertSettings result = iterator.next();
            boolean audioOutput = result.isAudioOutput();
            // After replaceOriginals, an overwritten job's path here is the original input path,
            // so that file is what gets registered.
            String outputPath = result.getOutputPath();
            if (audioOutput) {
                MediaStoreHelper.addAudioFile(this, outputPath);
            } else {
                MediaStoreHelper.addVideoFile(this, outputPath);
            }
        }

    }

    /**
     * Removes every recorded output that exists on disk, whether its job finished or not, since
     * each result is recorded before its engine starts.
     */
    private void deleteFailedOutputs() {
        // The worker adds each job's result under the same lock.
        synchronized (this.results) {
            Iterator<ConvertSettings> iterator = this.results.iterator();

            while (iterator.hasNext()) {
                ConvertSettings result = iterator.next();
                if (MediaFileUtils.fileExists(result.getOutputPath()))
                    MediaFileUtils.deleteFile(result.getOutputPath());
            }
        }
    }

    /**
     * Each job's result sits at its index in the batch. A job whose output was written has the
     * output replace its input, or its input deleted, when it asks for it.
     */
    private void replaceOriginals() {
        for (int i = 0; i < this.results.size(); i++) {
            EditData editData = this.batch.get(i);
            ConvertSettings result = this.results.get(i);
            if (!MediaFileUtils.fileExists(result.getOutputPath())) {
                continue;
            }
            // When overwrite is asked for but the rename fails, the output stays where it is and
            // the delete-original option is checked instead.
            if (editData.isOverwriteOriginal() && new File(result.getOutputPath()).renameTo(new File(editData.getInputFilePath()))) {
                result.setOutputPath(editData.getInputFilePath());
            } else if (editData.isDeleteOriginal()) {
                MediaFileUtils.deleteFile(editData.getInputFilePath());
            }
        }
    }

    private void executeEditData(EditData editData, VideoKit.ProgressListener listener) {
        DebugLog.log("executorEditData : " + editData);
        VideoKit.Builder builder = new VideoKit.Builder(this);
        builder.setInputPath(editData.getInputFilePath());
        builder.setInverted(editData.isInvertSelected());
        builder.setStartMs(editData.getStartTime());
        builder.setEndMs(editData.getEndTime());
        ConvertSettings result = new ConvertSettings(editData.getInputFilePath());
        if (editData.isTrimOnlyAudio()) {
            builder.setConvertToAudio(true);
            builder.setAlbum(editData.getAudioTag().getAlbum());
            builder.setArtist(editData.getAudioTag().getArtist());
            builder.setGenre(editData.getAudioTag().getGenre());
            builder.setTitle(editData.getAudioTag().getTitle());
            builder.setBitrate(editData.getAudioFormat().getBitrate());
            builder.setChannels(editData.getAudioFormat().getChannels());
            builder.setSampleRate(editData.getAudioFormat().getSampleRate());
            // Volume is stored as a percentage and passed as a factor: 150 becomes 1.5F and 100
            // becomes 1.0F.
            builder.setVolume(editData.getAudioFormat().getVolume() / 100.0F);
            // Audio outputs get a unique path built from the job's output name and the format's
            // extension. They are flagged as audio so that processResults adds them as audio.
            String outputPath = MediaFileUtils.getUniqueOutputPath(editData.getOutputName(), editData.getAudioFormat().getExtension());
            builder.setOutputPath(outputPath);
            result.setOutputPath(outputPath);
            result.setAudioOutput(true);
        } else {
            String outputPath;
            // MP4 conversions are marked convertedToMp4 and uncompressed trims trimmed. Compressed outputs
            // keep the ConvertSettings defaults.
            if (editData.isConvertToMp4()) {
                outputPath = MediaFileUtils.getConvertedPath();
                result.setConvertedToMp4(true);
            } else if (editData.isUncompressed()) {
                outputPath = MediaFileUtils.getTrimmedPath();
                result.setTrimmed(true);
            } else {
                outputPath = MediaFileUtils.getCompressedPath();
            }

            builder.setOutputPath(outputPath);
            result.setOutputPath(outputPath);
            // A width or height of zero or less is not passed, which leaves that dimension to the
            // engine.
            if (editData.getCompressWidth() > 0)
                builder.setWidth(editData.getCompressWidth());

            if (editData.getCompressHeight() > 0)
                builder.setHeight(editData.getCompressHeight());
        }

        builder.setListener(listener);
        this.videoKit = builder.build();
        this.videoKit.setDebug(false);
        // The result is recorded before executor runs, so a stopped or replaced batch still has
        // its partial output listed for deletion.
        synchronized (this.results) {
            this.results.add(result);
        }
        this.videoKit.executor();
    }

    private void runSequence(final ProgressHandler task, final List<EditData> editDataList) {
        // Starts at -1 because runNextTask increments before use, so the first job run is index 0.
        this.currentIndex = -1;
        this.runNextTask(task, editDataList);
    }

    private void runSingleTask(final ProgressHandler task, EditData editData) {
        // A lone job reports the engine's progress unscaled and finishes the batch when its engine
        // ends. Calls are dropped once the handler is shut down.
        this.executeEditData(editData, new VideoKit.ProgressListener() {
            @Override
            public void onEnd() {
                if (task.isActive()) {
                    task.sendFinished(true);
                }

            }

            @Override
            public void onProgress(int progress) {
                if (task.isActive()) {
                    task.updateProgress(progress);
                }

            }
        });
    }

    public static Intent createStopIntent(Context context) {
        Intent intent = new Intent(context, BackgroundService.class);
        intent.setAction("com.pribelio.converttomp3.services.ACTION_STOP_ENGINE");
        return intent;
    }

    private void createNotifier() {
        this.notificationHelper = new NotificationHelper(this);
    }

    // Each item gets an equal share of the overall progress
    private void runNextTask(final BackgroundService.ProgressHandler task, final List<EditData> editDataList) {
        ++this.currentIndex;
        // Reaching the list size means every job has ended, so the batch is reported finished; for
        // an empty list this happens at once.
        if (this.currentIndex == editDataList.size()) {
            task.sendFinished(true);
        } else {
            final float share = 100.0F / editDataList.size();
            final float offset = this.currentIndex * share;
            VideoKit.ProgressListener listener = new VideoKit.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    if (task.isActive()) {
                        // With 4 jobs the share is 25, so the third job (index 2) at 50% gives 50
                        // + 0.5 × 25 = 62.5, which is sent as 62.
                        float total = offset + progress / 100.0F * share;
                        task.updateProgress((int) total);
                    }

                }

                @Override
                public void onEnd() {
                    if (task.isActive()) {
                        // Each job's end starts the next one; the isActive check keeps a shut-down
                        // batch from going on.
                        BackgroundService.this.runNextTask(task, editDataList);
                    }

                }
            };
            this.executeEditData(editDataList.get(this.currentIndex), listener);
        }
    }

    private void startProcessing(final List<EditData> editDataList) {
        // A batch still running is cancelled first: its handler reports no more, its engine
        // stops and its outputs go.
        if (this.running) {
            this.currentTask.shutdown();
            if (this.videoKit != null)
                this.videoKit.stop();
            this.deleteFailedOutputs();
        }
        // Cleared only after the old batch's outputs were deleted, so the new batch's indices line
        // up with its own jobs.
        this.results.clear();
        this.batch = editDataList;
        this.running = true;
        final ProgressHandler task = this.currentTask = new BackgroundService.ProgressHandler(this);
        this.workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A batch of one runs without the share scaling that runSequence applies.
                if (editDataList.size() == 1) {
                    runSingleTask(task, editDataList.get(0));
                } else {
                    runSequence(task, editDataList);
                }

            }
        });
        this.workerThread.start();
        // notificationHelper is already set here because onCreate runs before any onStartCommand.
        this.notificationHelper.showProgressNotification();
    }

    /**
     * Runs on the handler's looper. Originals are replaced or deleted first, then listeners receive
     * results before they are added to the media store.
     */
    private void onTaskFinished(boolean success) {
        // Cleared first so that isRunning already reports false while the listeners run.
        this.running = false;
        if (success) {
            this.replaceOriginals();
            this.notificationHelper.showResultNotification(this.results);
        } else {
            NotificationHelper.cancelNotification(this);
        }

        Iterator<BackgroundListener> iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            BackgroundListener listener = iterator.next();
            // Listeners get the same list object the service keeps, and the next startProcessing
            // clears it.
            listener.onBackgroundFinished(this.results);
        }

        this.processResults();
    }

    private void onTaskProgress(int progress) {
        this.notificationHelper.updateProgress(progress);
        Iterator<BackgroundListener> iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            BackgroundListener listener = iterator.next();
            listener.onBackgroundProgressChanged(progress);
        }

    }

    public static void startService(Context context) {
        Intent intent = new Intent(context, BackgroundService.class);
        context.startService(intent);
    }

    public static void startEngine(Context context, ArrayList<EditData> editDataList) {
        Intent intent = new Intent(context, BackgroundService.class);
        intent.putParcelableArrayListExtra("input_data", editDataList);
        intent.setAction("com.pribelio.converttomp3.services.ACTION_START_ENGINE");
        context.startService(intent);
    }

    public void addListener(BackgroundListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public int getProgress() {
        // Reports the handler's highest accepted value, including ticker steps, and 0 before any
        // batch.
        return this.currentTask != null ? this.currentTask.progress : 0;
    }

    public boolean isRunning() {
        return this.running;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.createNotifier();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, which both null
        // checks turn into a no-op.
        if (intent != null && "com.pribelio.converttomp3.services.ACTION_START_ENGINE".equals(intent.getAction())) {
            ArrayList<EditData> inputData = intent.getParcelableArrayListExtra("input_data");
            // An empty or missing list starts nothing.
            if (inputData != null && inputData.size() > 0) {
                this.startProcessing(inputData);
            }
        } else if (intent != null && "com.pribelio.converttomp3.services.ACTION_STOP_ENGINE".equals(intent.getAction()) && this.running) {
            // Stop intents, such as the one from the notification's stop action, only act while a
            // batch runs.
            this.stopEngine();
        }

        return START_STICKY;
    }

    public void removeListener(BackgroundListener listener) {
        this.listeners.remove(listener);
    }

    public void stopEngine() {
        this.running = false;
        if (this.workerThread != null) {
            // The handler is shut down before the engine is stopped, so any end callback the stop
            // causes finds isActive false and starts no next job.
            if (this.currentTask != null) {
                this.currentTask.shutdown();
            }

            if (this.workerThread.isAlive()) {
                this.workerThread.interrupt();
            }

            if (this.videoKit != null) {
                this.videoKit.stop();
            }
        }

        // Listeners hear of the cancel even when stopEngine is called directly with nothing
        // running.
        Iterator<BackgroundListener> iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            BackgroundListener listener = iterator.next();
            listener.onBackgroundCancel();
        }

        NotificationHelper.cancelNotification(this);
        this.deleteFailedOutputs();
    }

    /**
     * Carries progress and completion from engine callbacks to the thread it was created on.
     * Progress is message 10 with the percentage, and completion is message 11 with 1 for success.
     * Until real progress arrives, it fakes early progress.
     */
    private static class ProgressHandler extends Handler {
        /**
         * A weak reference, so queued messages don't keep the service alive; they are skipped once
         * the service has been collected.
         */
        private final WeakReference<BackgroundService> serviceRef;
        private int progress;
        private boolean alive;
        private boolean ticking;
        // Nudges the progress up every 4 s, to at most 6, until the engine reports real progress
        private Runnable progressTicker = new Runnable() {
            @Override
            public void run() {
                if (ticking) {
                    // The ticker raises progress itself, so real progress must exceed its value to
                    // show: after ticks up to 3, an engine report of 2 is ignored. Ticks come at
                    // 4, 8, …, 24 s, with values 1 to 6.
                    ++progress;
                    sendProgress(progress);
                    if (progress < 6) {
                        postDelayed(this, 4000L);
                    } else {
                        ticking = false;
                    }
                }

            }
        };

        private ProgressHandler(BackgroundService service) {
            this.serviceRef = new WeakReference<>(service);
            this.alive = true;
            this.ticking = true;
            this.postDelayed(this.progressTicker, 4000L);
        }

        private void stopTicking() {
            this.ticking = false;
            this.removeCallbacks(this.progressTicker);
        }

        private void sendProgress(int progress) {
            Message message = this.obtainMessage(10);
            message.arg1 = progress;
            this.sendMessage(message);
        }

        private void sendFinished(boolean success) {
            // The ticker is stopped first so that no tick arrives after the finish message.
            this.stopTicking();
            Message message = this.obtainMessage(11);
            message.arg1 = success ? 1 : 0;
            this.sendMessage(message);
        }

        private void updateProgress(int progress) {
            // Only increases pass, so a repeated or lower value is dropped and the notification
            // never goes backwards. The first real increase ends the ticker.
            if (progress > this.progress) {
                this.stopTicking();
                this.progress = progress;
                this.sendProgress(progress);
            }

        }

        private void shutdown() {
            // Messages still queued are dropped too, since handleMessage checks alive.
            this.alive = false;
        }

        @Override
        public void handleMessage(Message message) {
            if (this.alive) {
                switch (message.what) {
                    case 10:
                        int progress = message.arg1;
                        if (this.serviceRef.get() != null) {
                            this.serviceRef.get().onTaskProgress(progress);
                        }
                        break;
                    case 11:
                        boolean success = message.arg1 == 1;
                        if (this.serviceRef.get() != null) {
                            this.serviceRef.get().onTaskFinished(success);
                        }
                }

            }
        }

        public boolean isActive() {
            return this.alive;
        }
    }

    /**
     * The first two methods are called on the handler's thread; onBackgroundCancel comes from
     * stopEngine on whatever thread calls it.
     */
    public interface BackgroundListener {
        void onBackgroundFinished(ArrayList<ConvertSettings> results);

        void onBackgroundProgressChanged(int progress);

        void onBackgroundCancel();
    }

    /**
     * Lets an in-process client bound through onBind get the service object and call its public
     * methods directly.
     */
    public class LocalBinder extends Binder {
        public BackgroundService getService() {
            return BackgroundService.this;
        }
    }
}
