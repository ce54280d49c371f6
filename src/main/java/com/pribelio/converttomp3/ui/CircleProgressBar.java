/*
 * A custom View that draws a faint full ring as a track and, on top of it, an arc that starts at
 * the top and whose sweep grows with progress relative to max. The constructor reads stroke width,
 * progress, color, min and max from XML attributes and builds the two stroke paints from them.
 * onMeasure forces a square size and computes the inset bounds that onDraw then uses for both the
 * ring and the arc. Setters update the field and the matching paint, then invalidate.
 * setProgressWithAnimation drives setProgress through the "progress" property.
 */
package com.pribelio.converttomp3.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.pribelio.converttomp3.R;

public class CircleProgressBar extends View {
    private Paint backgroundPaint;
    private Paint progressPaint;
    private RectF bounds;

    private float strokeWidth = 4.0f;

    private float progress = 0.0f;

    private int min = 0;
    private int max = 100;

    // -90 == TOP-CENTER | 0 == RIGHT-CENTER
    private int startAngle = -90;

    // default COLOR is DARK GRAY
    private int color = 0xFF444444;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Each attribute is read with the current field value as its fallback, so an attribute missing
     * from the XML keeps the initializer value. bounds is created here because onMeasure fills it
     * in place before any draw.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        bounds = new RectF();

        // default values
        TypedArray a = context
                .getTheme()
                .obtainStyledAttributes(
                        attrs,
                        R.styleable.attrs,
                        0, 0
                );

        try {

            strokeWidth = a.getDimension(R.styleable.attrs_bar_stroke_width, strokeWidth);

            progress = a.getFloat(R.styleable.attrs_bar_progress, progress);

            color = a.getInt(R.styleable.attrs_bar_color, color);
            min = a.getInt(R.styleable.attrs_bar_min, min);
            max = a.getInt(R.styleable.attrs_bar_max, max);
        } finally {
            // Recycling sits in finally so the TypedArray is returned even if a read throws.
            a.recycle();
        }

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The track is the same color at 30% of its alpha. With the default 0xFF444444, alpha 255
        // * 0.3 = 76.5 rounds to 77, giving 0x4D444444.
        backgroundPaint.setColor(withAlpha(color, 0.3f));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(color);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);
    }


    /**
     * Scales the existing alpha rather than replacing it. A color with alpha 128 and a factor of
     * 0.3 gives round(38.4) = 38. The red, green and blue channels pass through unchanged.
     */
    public int withAlpha(int color, float alpha) {
        int a = Math.round(Color.alpha(color) * alpha);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        return Color.argb(a, r, g, b);
    }

    public int getColor() {
        return color;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public float getProgress() {
        return progress;
    }


    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw background first
        canvas.drawOval(bounds, backgroundPaint);

        // then draw progress, progress degree is calculate by:
        // (ProgressValue * 360) / maxValue
        // 360 is full circle
        // then draw arc
        float progressDegree = (progress * 360) / max;
        // Example: progress 25 and max 100 give 90 degrees, swept clockwise from -90 (top) to 0
        // (right). useCenter is false, so only the arc is stroked, with no wedge to the center.
        canvas.drawArc(bounds, startAngle, progressDegree, false, progressPaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // must calculate center, because we cannot draw a circle starting from 0 to 0
        // for circle need 4 point (left-top, left-bottom, right-top, right-bottom) even more for oval
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, and the suggested minimum
        // for UNSPECIFIED.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // make circle ( width == height )
        int min = Math.min(width, height);

        // set min width and height, width-height is same, that's create circle
        setMeasuredDimension(min, min);

        // make new calculate layout plus stroke. if not made so, stroke will cutoff
        bounds.set(
                0 + strokeWidth / 2,
                0 + strokeWidth / 2,
                min - strokeWidth / 2,
                min - strokeWidth / 2
        );
    }

    public void setColor(int color) {
        this.color = color;
        backgroundPaint.setColor(withAlpha(color, 0.3f));
        progressPaint.setColor(color);

        invalidate();
        requestLayout();
    }

    public void setMax(int max) {
        this.max = max;
        // Only a redraw is needed; the next onDraw uses the new divisor.
        invalidate();
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        // Only an end value is given, so the animator starts from getProgress() and calls
        // setProgress on each frame, which invalidates the view. The change runs over 1500 ms and
        // slows toward the end.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "progress", progress);
        objectAnimator.setDuration(1500);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        backgroundPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
        // requestLayout makes onMeasure run again, so the bounds are re-inset by half of the new
        // stroke. With a 100 px view and a stroke of 4, the bounds are 2..98.
        requestLayout();
    }
}
