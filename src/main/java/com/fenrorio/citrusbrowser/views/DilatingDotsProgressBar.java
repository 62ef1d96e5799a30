/*
 * Custom view that draws three dots whose radii pulse out of phase, redrawing itself about every
 * 16 ms while visible. show posts a runnable that stamps the start time and makes the view
 * visible; onDraw derives each radius from the time since that stamp.
 */
package com.fenrorio.citrusbrowser.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.fenrorio.citrusbrowser.R;

/**
 * Three dots that grow and shrink in turn. show(delay) makes the view visible after the delay and
 * starts the animation; it animates while visible.
 */
public class DilatingDotsProgressBar extends View {

    private static final int DOTS = 3;
    private static final long CYCLE_MILLIS = 900;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime;
    /**
     * Resetting startTime here makes every show begin the pulse from the same phase.
     */
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            startTime = SystemClock.uptimeMillis();
            setVisibility(VISIBLE);
            invalidate();
        }
    };

    public DilatingDotsProgressBar(Context context) {
        super(context);
        init(context);
    }

    public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint.setColor(context.getResources().getColor(R.color.colorPrimary));
    }

    public void show(int delay) {
        // Dropping any pending runnable means repeated show calls keep only the latest delay.
        removeCallbacks(showRunnable);
        postDelayed(showRunnable, delay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning before postInvalidateDelayed ends the redraw loop while hidden; showRunnable's
        // invalidate starts it again.
        if (getVisibility() != VISIBLE) {
            return;
        }
        // With a 300 × 60 view, slot is 100 and maxRadius 30, so the centres sit at 50, 150 and
        // 250 and each radius moves between 15 and 30.
        float slot = getWidth() / (float) DOTS;
        float maxRadius = Math.min(slot, getHeight()) / 2f;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        for (int i = 0; i < DOTS; i++) {
            // Dot i is offset by i * 300 ms of the 900 ms cycle; since abs(sin) repeats every half
            // turn, each dot swells twice per cycle.
            double phase = 2 * Math.PI * ((elapsed + i * CYCLE_MILLIS / DOTS) % CYCLE_MILLIS) / CYCLE_MILLIS;
            float radius = maxRadius * (0.5f + 0.5f * (float) Math.abs(Math.sin(phase)));
            canvas.drawCircle(slot * i + slot / 2f, getHeight() / 2f, radius, paint);
        }
        postInvalidateDelayed(16);
    }
}
