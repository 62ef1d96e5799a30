/*
 * Draws a looping indeterminate strip for a host view: colour bands slide left to right inside a
 * clipped rectangle. Callers set the bounds and colours, call start, then call draw from the
 * host's onDraw; each draw schedules the next redraw of the host.
 */
package com.fenrorio.citrusbrowser.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

/**
 * Endless indicator: four coloured bands that slide along a strip and redraw the parent view while
 * it runs.
 */
public class ProgressRingDrawer {

    private static final long CYCLE_MILLIS = 1200;

    private final View parent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private int left, top, right, bottom;
    /**
     * A negative startTime means start has not run, so draw paints nothing.
     */
    private long startTime = -1;

    public ProgressRingDrawer(View parent) {
        this.parent = parent;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setColors(int color1, int color2, int color3, int color4) {
        colors = new int[]{color1, color2, color3, color4};
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        parent.invalidate();
    }

    public void draw(Canvas canvas) {
        if (startTime < 0 || colors.length == 0) {
            return;
        }
        int width = right - left;
        float band = width / (float) colors.length;
        // Shift is the elapsed fraction of the 1200 ms cycle times the width; with width 400 and
        // four colours, band is 100 and at 600 ms the shift is 200.
        float shift = ((SystemClock.uptimeMillis() - startTime) % CYCLE_MILLIS) / (float) CYCLE_MILLIS * width;
        // save and restore keep the clip from staying on the host's canvas.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        // One band more than there are colours is drawn, the first one band to the left of the
        // shift; at shift 200 they start at left + 100, 200 … 500 with colours 0, 1, 2, 3, 0, and
        // the clip cuts off anything past right.
        for (int i = 0; i <= colors.length; i++) {
            paint.setColor(colors[i % colors.length]);
            float x = left + shift + (i - 1) * band;
            canvas.drawRect(x, top, x + band, bottom, paint);
        }
        canvas.restore();
        parent.postInvalidateDelayed(16);
    }
}
