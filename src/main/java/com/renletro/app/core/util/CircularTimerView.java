/*
 * Square view that draws a ring timer: a full background circle, a progress arc swept clockwise
 * from the top by a 0–1 fraction, a centred time label and an optional subtitle below it.
 * onMeasure forces a square. onSizeChanged then fits the arc rectangle and scales both text sizes
 * to the side, and onDraw reads those values. Text sizes come only from onSizeChanged. The setters
 * change fields or paint colours, and all of them except setProgress request a redraw.
 */
package com.renletro.app.core.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress timer.
 * Draws a background ring + coloured progress arc (starts at top / 12 o'clock).
 * Shows the time label and optional subtitle.
 *
 * Usage:
 *   timerView.setProgress(0.65f);          // 0–1
 *   timerView.setTimeLabel("12:34");
 *   timerView.setSubtitle("Crow Pose·Bakasana");
 */
public class CircularTimerView extends View {

    /**
     * Ring thickness in dp, turned into pixels in the constructor; e.g. 16 dp at density 2.0 gives
     * a 32 px stroke.
     */
    private static final float STROKE_WIDTH_DP = 16f;

    private final Paint backgroundRingPaint;
    private final Paint progressArcPaint;
    private final Paint timeLabelPaint;
    private final Paint subtitlePaint;

    private final RectF arcRect = new RectF();

    /**
     * Only setProgress changes this value, and it clamps it; onDraw multiplies it by 360 to get
     * the sweep.
     */
    private float progress    = 0f;    // 0.0 – 1.0
    private String timeLabel  = "0:00";
    private String subtitle   = "";

    private int progressColor;
    private int backgroundColor;
    private int textColor;
    private float strokeWidth;

    public CircularTimerView(Context context) {
        this(context, null);
    }

    public CircularTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        float density = context.getResources().getDisplayMetrics().density;
        strokeWidth = STROKE_WIDTH_DP * density;

        // Defaults
        progressColor = Color.parseColor("#FF6B35");
        backgroundColor = Color.parseColor("#E8E8E8");
        textColor = Color.parseColor("#FFFFFF");

        backgroundRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundRingPaint.setStyle(Paint.Style.STROKE);
        backgroundRingPaint.setStrokeWidth(strokeWidth);
        backgroundRingPaint.setColor(backgroundColor);
        backgroundRingPaint.setStrokeCap(Paint.Cap.ROUND);

        progressArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressArcPaint.setStyle(Paint.Style.STROKE);
        progressArcPaint.setStrokeWidth(strokeWidth);
        progressArcPaint.setColor(progressColor);
        progressArcPaint.setStrokeCap(Paint.Cap.ROUND);

        timeLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timeLabelPaint.setColor(textColor);
        timeLabelPaint.setTextAlign(Paint.Align.CENTER);
        timeLabelPaint.setFakeBoldText(true);
        // textSize set in onSizeChanged

        subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        subtitlePaint.setColor(Color.parseColor("#FFFFFF"));
        subtitlePaint.setTextAlign(Paint.Align.CENTER);
        // textSize set in onSizeChanged
    }

    // ── Public API ──

    public void setProgress(float progress) {
        // Clamps the input, so 1.4 becomes 1 and -0.2 becomes 0. No redraw is requested here, so
        // the arc shows the new value on the next redraw, such as the one setTimeLabel triggers.
        this.progress = Math.max(0f, Math.min(1f, progress));
    }

    public void setTimeLabel(String label) {
        // Null becomes an empty string, so onDraw never passes null to drawText.
        this.timeLabel = label != null ? label : "";
        invalidate();
    }

    public void setSubtitle(String subtitle) {
        String sub = subtitle != null ? subtitle : "";
        // The subtitle field starts empty and only non-null values are stored, so equals can be
        // called on it.
        if (this.subtitle.equals(sub)) return; // avoid redundant invalidate
        this.subtitle = sub;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        progressArcPaint.setColor(color);
        invalidate();
    }

    public void setTimeLabelColor(int color) {
        this.textColor = color;
        timeLabelPaint.setColor(color);
        invalidate();
    }

    public float getProgress() { return progress; }

    // ── Size & text sizing ──

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The stroke is centred on the rectangle edge, so the inset is half the stroke plus 4 px
        // to keep it inside the view; e.g. a 32 px stroke gives a 20 px inset.
        float padding = strokeWidth / 2f + 4;
        arcRect.set(padding, padding, w - padding, h - padding);

        // Text sizes relative to the smaller view dimension
        float labelSize    = Math.min(w, h) * 0.22f;
        float subtitleSize = Math.min(w, h) * 0.09f;

        timeLabelPaint.setTextSize(labelSize);
        subtitlePaint.setTextSize(subtitleSize);
    }

    // ── Drawing ──

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        // Background ring (full circle)
        canvas.drawArc(arcRect, -90f, 360f, false, backgroundRingPaint);

        // Progress arc (starts at -90° = 12 o'clock)
        float sweepAngle = progress * 360f;
        // At progress 0 no arc is drawn and only the background ring shows.
        if (sweepAngle > 0) {
            canvas.drawArc(arcRect, -90f, sweepAngle, false, progressArcPaint);
        }

        // Center time label
        float labelY = cy - (timeLabelPaint.descent() + timeLabelPaint.ascent()) / 2f;
        canvas.drawText(timeLabel, cx, labelY, timeLabelPaint);

        // Subtitle below time
        if (!subtitle.isEmpty()) {
            // The subtitle baseline sits one label text size below the centre.
            float subtitleY = cy + timeLabelPaint.getTextSize();
            canvas.drawText(subtitle, cx, subtitleY, subtitlePaint);
        }
    }

    // ── Measure: keep square ──

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec modes are ignored and the smaller offered size is taken, so the view is square and
        // the ring stays a circle.
        int size = Math.min(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec)
        );
        setMeasuredDimension(size, size);
    }
}
