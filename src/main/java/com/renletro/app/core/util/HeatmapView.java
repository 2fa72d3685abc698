/*
 * Draws a fixed 10 by 3 grid of rounded squares, one per slot of a 30-value array, filled left to
 * right and top to bottom and coloured by five minute thresholds. onMeasure derives the height
 * from the width so that cells come out square. onSizeChanged repeats the same cell-size formula
 * for onDraw. setData replaces the array and redraws.
 */
package com.renletro.app.core.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 30-day practice intensity grid.
 * Each cell = 1 day. Color intensity = minutes practiced that day.
 * Grid: 10 columns × 3 rows = 30 cells.
 */
public class HeatmapView extends View {

    private static final int COLS = 10;
    private static final int ROWS = 3;
    private static final int DAYS = COLS * ROWS;
    private static final float CELL_GAP_DP = 4f;
    private static final float CORNER_DP = 6f;

    // 5-level color scale: 0, 1-2, 3-5, 6-10, 11+ minutes
    private static final int[] COLORS = {
        0xFFF0F0F0,
        0xFFFFE0B2,
        0xFFFFAB40,
        0xFFFF8C42,
        0xFFE65100
    };

    /**
     * Always 30 long, because setData swaps in a fresh array of that size; a null argument leaves
     * the current data in place.
     */
    private int[] minutesData = new int[DAYS];
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cellRect = new RectF();
    private float gap;
    private float corner;
    private float cellSize;

    public HeatmapView(Context context) {
        this(context, null);
    }

    public HeatmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int[] minutesPerDay) {
        if (minutesPerDay == null) return;
        int len = Math.min(minutesPerDay.length, DAYS);
        // Shorter input is right-aligned; leading cells stay empty
        minutesData = new int[DAYS];
        // Only the first 30 input values are taken, and they are placed at the end of the grid;
        // e.g. 12 values fill slots 18 to 29, which are the last two cells of the middle row and
        // the whole bottom row.
        System.arraycopy(minutesPerDay, 0, minutesData, DAYS - len, len);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float density = getResources().getDisplayMetrics().density;
        gap = CELL_GAP_DP * density;
        corner = CORNER_DP * density;
        // The width minus nine gaps is split into ten cells; e.g. 360 px with an 8 px gap gives
        // (360 - 72) / 10 = 28.8 px.
        cellSize = (w - gap * (COLS - 1)) / COLS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        float density = getResources().getDisplayMetrics().density;
        float g = CELL_GAP_DP * density;
        float cs = (w - g * (COLS - 1)) / COLS;
        // The height is three cells plus two gaps; e.g. 3 × 28.8 + 16 = 102.4, truncated to 102.
        int h = (int) (ROWS * cs + g * (ROWS - 1));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < DAYS; i++) {
            int col = i % COLS;
            int row = i / COLS;
            float left = col * (cellSize + gap);
            float top  = row * (cellSize + gap);
            cellRect.set(left, top, left + cellSize, top + cellSize);
            cellPaint.setColor(colorForMinutes(minutesData[i]));
            canvas.drawRoundRect(cellRect, corner, corner, cellPaint);
        }
    }

    private int colorForMinutes(int minutes) {
        // Zero or negative minutes get the lightest colour; e.g. 4 minutes falls in the 3–5 band
        // and gets COLORS[2].
        if (minutes <= 0)  return COLORS[0];
        if (minutes <= 2)  return COLORS[1];
        if (minutes <= 5)  return COLORS[2];
        if (minutes <= 10) return COLORS[3];
        return COLORS[4];
    }
}
