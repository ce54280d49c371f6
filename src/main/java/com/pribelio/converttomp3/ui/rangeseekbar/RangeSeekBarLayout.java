/*
 * Wraps a RangeSeekBarView with start, end and duration labels, inflating its layout and
 * registering itself as the bar's listener when constructed. Bar events update the labels with
 * formatted times and are then passed on to an optional outside listener. The public setters push
 * values into the bar and mirror them in the labels. Preview thumbnails are captured on a
 * background thread, which checks the shared active flag on each step and stops once the view is
 * detached.
 */
package com.pribelio.converttomp3.ui.rangeseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.media2.MediaFileUtils;
import com.pribelio.converttomp3.media2.FormatUtils;

public class RangeSeekBarLayout extends FrameLayout implements RangeSeekBarView.OnRangeSeekBarChangeListener {

    /**
     * Written on the UI thread when the view detaches and read by the preview thread on every loop
     * step; it starts true and is only ever set to false.
     */
    private volatile boolean active = true;
    private long duration;
    private TextView durationText;
    private TextView startTimeText;
    private TextView endTimeText;
    private RangeSeekBarView.OnRangeSeekBarChangeListener changeListener;
    private RangeSeekBarView seekBar;
    private String videoPath;

    public RangeSeekBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    /**
     * Must run after inflate, since the lookups find children that inflate adds; registering here
     * is what routes bar events into the callbacks below.
     */
    private void bindViews() {
        seekBar = findViewById(R.id.seekBarRange);
        startTimeText = findViewById(R.id.startTime);
        durationText = findViewById(R.id.duration);
        endTimeText = findViewById(R.id.endTime);
        seekBar.setOnRangeSeekBarChangeListener(this);
    }

    private void initLayout(Context context) {
        inflate(context, R.layout.layout_range_seekbar, this);
        bindViews();
    }

    @Override
    public void onPositionChanged(RangeSeekBarView rangeSeekBarView, long position) {
        // While the playhead moves, the duration label shows the current position rather than the
        // selection length.
        durationText.setText(FormatUtils.formatDuration(position));
        if (changeListener != null) {
            changeListener.onPositionChanged(seekBar, position);
        }
    }

    @Override
    public void onStartTracking(RangeSeekBarView rangeSeekBarView) {
        if (changeListener != null) {
            changeListener.onStartTracking(seekBar);
        }
    }

    @Override
    public void onStopTracking(RangeSeekBarView rangeSeekBarView) {
        if (changeListener != null) {
            changeListener.onStopTracking(rangeSeekBarView);
        }
    }

    @Override
    public void onRangeChanged(RangeSeekBarView rangeSeekBarView, long startMillis, long endMillis, boolean rangeUpdated) {
        startTimeText.setText(FormatUtils.formatDuration(startMillis));
        endTimeText.setText(FormatUtils.formatDuration(endMillis));
        // The duration label shows the selected length, so start 2000 ms and end 7500 ms display
        // as 5500 ms.
        durationText.setText(FormatUtils.formatDuration(endMillis - startMillis));
        if (changeListener != null) {
            changeListener.onRangeChanged(seekBar, startMillis, endMillis, rangeUpdated);
        }
    }

    public long getCurrentDuration() {
        return seekBar.getCurPosition();
    }

    public long getEndPosition() {
        return seekBar.getEndPosition();
    }

    public long getStartPosition() {
        return seekBar.getStartPosition();
    }

    public void loadPreviewFrames(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int imagesCount = seekBar.getMaxPreview();
                // Frames are spaced evenly across the clip; with duration 10000 ms and a limit of
                // 10 previews the interval is 1000 ms, so frames are taken at 0, 1000, … 9000.
                // Duration is read when the thread runs, so setDuration must come first; with
                // duration 0 the loop never runs and no frames are added. A clip shorter than the
                // limit in ms still steps by 1 ms.
                long interval = Math.max(1, duration / imagesCount);
                boolean useNativeFrameCapture = false;
                // Clearing active ends the loop before the next capture, while a capture already
                // under way still finishes.
                for (long time = 0; time < duration && active; time += interval) {
                    Bitmap frame = MediaFileUtils.getFrameAtTime(path, time, useNativeFrameCapture);
                    // On failure retry in the other capture mode and keep using it for later frames
                    if (frame == null) {
                        frame = MediaFileUtils.getFrameAtTime(path, time, true);
                        useNativeFrameCapture = true;
                    }
                    // Frames that fail the check are dropped, so the bar can end up with fewer
                    // previews than its limit.
                    if (FormatUtils.isBitmapValid(frame)) {
                        seekBar.addPreviewBitmap(frame);
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach no further frames are captured.
        active = false;
    }

    public void setCurrentPosition(long millis) {
        seekBar.setCurrentPosition(millis);
        // As in onPositionChanged, the duration label is overwritten with the position.
        durationText.setText(FormatUtils.formatDuration(millis));
    }

    public void setDuration(long millis) {
        duration = millis;
        seekBar.setDuration(millis);
        // A new duration also resets the end of the selection to the full length and updates the
        // end label.
        setEndPosition(millis);
        durationText.setText(FormatUtils.formatDuration(millis));
    }

    public void setEndPosition(long totalDuration) {
        seekBar.setEndPosition(totalDuration);
        endTimeText.setText(FormatUtils.formatDuration(totalDuration));
    }

    public void setMinDuration(long minDuration) {
        if (seekBar != null) {
            seekBar.setMinDuration(minDuration);
        }
    }

    public void setOnRangeSeekBarChangeListener(RangeSeekBarView.OnRangeSeekBarChangeListener listener) {
        // With no listener set, bar events only update the labels.
        changeListener = listener;
    }

    public void setPaused(boolean paused) {
        seekBar.setPaused(paused);
    }

    public void setStartPosition(long startDuration) {
        seekBar.setStartPosition(startDuration);
        startTimeText.setText(FormatUtils.formatDuration(startDuration));
    }

    public void setVideoPath(String path) {
        // Each call starts another loading thread; threads from earlier calls keep running until
        // they finish or the view detaches.
        videoPath = path;
        loadPreviewFrames(path);
    }
}
