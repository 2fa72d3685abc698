/*
 * Draws one dot per exercise in a centred horizontal row. Dots before the current index are filled
 * at base radius, the current one is drawn 1.3 times larger, and the rest are drawn at 0.8 times
 * in the pending colour. setProgress stores the index and count and requests layout, because the
 * measured width depends on the count. onMeasure and onDraw both use the same density-scaled
 * radius and spacing.
 */
package com.renletro.app.core.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dot-progress indicator.
 * Filled dots   = completed exercises
 * Enlarged dot  = current exercise
 * Smaller dots  = pending exercises
 */
public class ExerciseDotsView extends View {

    private static final float DOT_RADIUS_DP = 5f;
    /**
     * Distance in dp between neighbouring dot centres.
     */
    private static final float DOT_SPACING_DP = 14f;
    private static final float ACTIVE_SCALE = 1.3f;

    private int total = 0;
    private int completed = 0;

    private int completedColor = Color.WHITE;
    private int activeColor = Color.WHITE;
    private int pendingColor = Color.parseColor("#66FFFFFF");

    private final Paint completedPaint;
    private final Paint activePaint;
    private final Paint pendingPaint;

    private final float dotRadius;
    private final float dotSpacing;

    public ExerciseDotsView(Context context) {
        this(context, null);
    }

    public ExerciseDotsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExerciseDotsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = DOT_RADIUS_DP * density;
        dotSpacing = DOT_SPACING_DP * density;

        completedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        completedPaint.setStyle(Paint.Style.FILL);
        completedPaint.setColor(completedColor);

        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(activeColor);

        pendingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pendingPaint.setStyle(Paint.Style.FILL);
        pendingPaint.setColor(pendingColor);
    }

    public void setProgress(int currentIndex, int total) {
        // The current index doubles as the count of completed dots; e.g. index 2 of 5 fills dots 0
        // and 1 and enlarges dot 2.
        this.completed = currentIndex;
        this.total = total;
        invalidate();
        // A layout pass is needed because the desired width is the count times the spacing, which
        // changes with total.
        requestLayout();
    }

    public void setColors(int completed, int active, int pending) {
        this.completedColor = completed;
        this.activeColor = active;
        this.pendingColor = pending;
        completedPaint.setColor(completed);
        activePaint.setColor(active);
        pendingPaint.setColor(pending);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view keeps at least one dot slot of width even when there are no exercises.
        int count = Math.max(total, 1);
        int desiredWidth = (int) (count * dotSpacing);
        // The height fits the enlarged dot's diameter plus 4 px; e.g. a 10 px radius gives 30 px.
        int desiredHeight = (int) ((dotRadius * 2 * ACTIVE_SCALE) + 4);
        setMeasuredDimension(
                resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec)
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (total == 0) return;

        float cy = getHeight() / 2f;
        // The row spans from the first to the last dot centre. For example, 5 dots at 28 px
        // spacing span 112 px, so in a 140 px wide view the first centre is at 14.
        float totalWidth = (total - 1) * dotSpacing;
        float startX = (getWidth() - totalWidth) / 2f;

        for (int i = 0; i < total; i++) {
            float cx = startX + i * dotSpacing;
            if (i < completed) {
                canvas.drawCircle(cx, cy, dotRadius, completedPaint);
            } else if (i == completed) {
                canvas.drawCircle(cx, cy, dotRadius * ACTIVE_SCALE, activePaint);
            } else {
                canvas.drawCircle(cx, cy, dotRadius * 0.8f, pendingPaint);
            }
        }
    }
}
