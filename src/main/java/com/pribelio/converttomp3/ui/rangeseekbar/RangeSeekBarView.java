/*
 * Keeps a range and a play head in milliseconds within [0, duration] and maps them linearly onto
 * the line between the two handle gutters. ACTION_DOWN picks a mode, every later event of the
 * gesture runs move for that mode, and move reports through the listener. Preview bitmaps can be
 * added off the UI thread, so the list is locked both when adding and when drawing.
 */
package com.pribelio.converttomp3.ui.rangeseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A time line with a start and an end handle over a strip of preview frames, and a play head.
 * Dragging a handle moves that end of the range (never closer than the minimum duration);
 * touching between the handles moves the play head.
 */
public class RangeSeekBarView extends View {
    private static final int MAX_PREVIEW = 10;
    /**
     * dragging holds one of these modes from ACTION_DOWN until the gesture ends; NONE means no
     * gesture is being tracked.
     */
    private static final int NONE = 0, START = 1, END = 2, POSITION = 3;

    private final List<Bitmap> previews = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleWidth;
    private long duration;
    private long minDuration;
    private long startPosition;
    private long endPosition;
    private long curPosition;
    private boolean paused = true;
    private int dragging = NONE;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Each handle is 12 dp wide, e.g. 36 px at density 3; this is also the width of each
        // gutter and the base of the touch slop.
        handleWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public interface OnRangeSeekBarChangeListener {
        /** rangeChangeFinished is false while a handle is dragged and true when it is let go. */
        void onRangeChanged(RangeSeekBarView sender, long startPositionMillis, long endPositionMillis, boolean rangeChangeFinished);

        void onStartTracking(RangeSeekBarView sender);

        void onStopTracking(RangeSeekBarView sender);

        void onPositionChanged(RangeSeekBarView sender, long currentPositionMillis);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** Called from a worker thread by RangeSeekBarLayout.loadPreviewFrames. */
    public void addPreviewBitmap(Bitmap bitmap) {
        synchronized (previews) {
            previews.add(bitmap);
        }
        postInvalidate();
    }

    public int getMaxPreview() {
        return MAX_PREVIEW;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public long getCurPosition() {
        return curPosition;
    }

    public void setDuration(long duration) {
        this.duration = Math.max(0, duration);
        // Resets the range to end at the full duration; e.g. with start 8000 and a new duration
        // 5000, start and end both become 5000.
        startPosition = Math.min(startPosition, this.duration);
        endPosition = this.duration;
        invalidate();
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public void setStartPosition(long millis) {
        // Clamped to [0, endPosition] without applying minDuration; to narrow a range, set the
        // duration, then the start, then the end.
        startPosition = Math.max(0, Math.min(millis, endPosition));
        invalidate();
    }

    public void setEndPosition(long millis) {
        endPosition = Math.max(startPosition, Math.min(millis, duration));
        invalidate();
    }

    public void setCurrentPosition(long millis) {
        // Not clamped; move keeps a dragged play head inside the range, but a value set here is
        // drawn as given.
        curPosition = millis;
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        invalidate();
    }

    private float left() {
        return getPaddingLeft() + handleWidth;
    }

    private float lineWidth() {
        // Never less than 1, so toMillis never divides by zero before the view is laid out.
        return Math.max(1, getWidth() - getPaddingRight() - handleWidth - left());
    }

    private float toX(long millis) {
        // E.g. with left 36, a 600 px line and duration 60000, 15000 ms maps to 36 + 600 × 15000 /
        // 60000 = 186.
        return duration <= 0 ? left() : left() + lineWidth() * millis / duration;
    }

    private long toMillis(float x) {
        // Clamped to 0..1, so touches outside the line map to 0 or to duration; x 186 in the
        // example above gives 0.25, or 15000 ms.
        float ratio = Math.max(0, Math.min(1, (x - left()) / lineWidth()));
        return Math.round(ratio * duration);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
        synchronized (previews) {
            // The line is split into MAX_PREVIEW equal slots and bitmap i is scaled into slot i,
            // so ten previews fill the line.
            float step = lineWidth() / MAX_PREVIEW;
            for (int i = 0; i < previews.size(); i++) {
                Bitmap b = previews.get(i);
                canvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()),
                        new RectF(left() + i * step, top, left() + (i + 1) * step, bottom), null);
            }
        }
        float startX = toX(startPosition), endX = toX(endPosition);
        paint.setColor(0x99000000);
        // Dims the parts outside the range; the handles are drawn outside it, the start handle
        // left of startX and the end handle right of endX.
        canvas.drawRect(left(), top, startX, bottom, paint);
        canvas.drawRect(endX, top, left() + lineWidth(), bottom, paint);
        paint.setColor(0xFFFFB300);
        canvas.drawRect(startX - handleWidth, top, startX, bottom, paint);
        canvas.drawRect(endX, top, endX + handleWidth, bottom, paint);
        if (!paused || dragging == POSITION) {
            paint.setColor(Color.WHITE);
            float x = toX(curPosition);
            canvas.drawRect(x - 1, top, x + 1, bottom, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || duration <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toStart = Math.abs(x - (toX(startPosition) - handleWidth / 2));
                float toEnd = Math.abs(x - (toX(endPosition) + handleWidth / 2));
                float slop = handleWidth * 2;
                if (Math.min(toStart, toEnd) <= slop) {
                    // Both distances are measured to handle centers; within two handle widths the
                    // nearer handle wins and ties go to START, e.g. a slop of 72 px for a 36 px
                    // handle.
                    dragging = toStart <= toEnd ? START : END;
                } else if (x > toX(startPosition) && x < toX(endPosition)) {
                    dragging = POSITION;
                } else {
                    // Not consuming the down event means this view gets no further events of the
                    // gesture.
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTracking(this);
                move(x, false);
                return true;
            case MotionEvent.ACTION_MOVE:
                move(x, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging == NONE) return false;
                // The lift point is applied once more with finished true, so the listener sees the
                // final range.
                move(x, true);
                dragging = NONE;
                if (listener != null) listener.onStopTracking(this);
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private void move(float x, boolean finished) {
        long millis = toMillis(x);
        if (dragging == POSITION) {
            curPosition = Math.max(startPosition, Math.min(millis, endPosition));
            if (listener != null) listener.onPositionChanged(this, curPosition);
        } else if (dragging == START || dragging == END) {
            if (dragging == START) {
                // Keeps at least minDuration before the end: end 10000, minDuration 3000 and a
                // drag to 9000 give start 7000; if end is below minDuration, start stays 0.
                startPosition = Math.max(0, Math.min(millis, endPosition - minDuration));
            } else {
                // Mirrors the start rule: end stays at least minDuration past start but never goes
                // beyond duration.
                endPosition = Math.min(duration, Math.max(millis, startPosition + minDuration));
            }
            if (listener != null) listener.onRangeChanged(this, startPosition, endPosition, finished);
        }
        invalidate();
    }
}
