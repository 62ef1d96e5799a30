// Stand-in for the dilating-dots progress bar library (com.zl.reik:dilatingdotsprogressbar), which
// is not served on the package registries reached here: a row of three dots whose middle one grows
// while shown. Only what the app's code calls (showNow, hideNow) is here.
package com.zl.reik.dilatingdotsprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DilatingDotsProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startedAt;

    public DilatingDotsProgressBar(Context context) {
        this(context, null);
    }

    public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF757575);
    }

    /** Shows the dots and starts the animation at once. */
    public void showNow() {
        setVisibility(VISIBLE);
        running = true;
        startedAt = System.currentTimeMillis();
        invalidate();
    }

    /** Stops the animation and hides the dots at once. */
    public void hideNow() {
        running = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getHeight() / 2f, getWidth() / 9f);
        float phase = ((System.currentTimeMillis() - startedAt) % 900) / 300f;
        for (int i = 0; i < 3; i++) {
            float grow = running && (int) phase == i ? 1f : 0.6f;
            canvas.drawCircle(getWidth() / 2f + (i - 1) * radius * 3, getHeight() / 2f, radius * grow, paint);
        }
        if (running) {
            postInvalidateDelayed(100);
        }
    }
}
