/*
 * Animates an ActionProcessButton's progress in ten timed steps on one Handler, then calls back
 * and zeroes it. start clears every pending step of this handler before posting new ones, so a
 * second start restarts the run instead of overlapping it, and currentButton becomes the latest
 * button.
 */
package com.fenrorio.citrusbrowser.views;

import android.os.Handler;

/**
 * Runs a button's progress from 0 to its maximum over the set delay on the main thread, then tells
 * the callback and resets the button.
 */
public class ButtonProgressHandler {

    private static final int STEPS = 10;

    public interface ProgressCallback {
        void onProgressComplete();
    }

    private final ProgressCallback callback;
    private final Handler handler = new Handler();
    private int delay = 500;
    private ActionProcessButton currentButton;

    public ButtonProgressHandler(ProgressCallback callback) {
        this.callback = callback;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public ActionProcessButton getCurrentButton() {
        return currentButton;
    }

    public void start(final ActionProcessButton button) {
        handler.removeCallbacksAndMessages(null);
        currentButton = button;
        button.setProgress(0);
        // With delay 500 and a maximum of 100, the steps fire at 50, 100 … 500 ms with progress
        // 10, 20 … 100; the long cast keeps delay * i from overflowing int.
        for (int i = 1; i <= STEPS; i++) {
            final int step = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    button.setProgress(button.getMaxProgress() * step / STEPS);
                    if (step == STEPS) {
                        callback.onProgressComplete();
                        button.setProgress(0);
                    }
                }
            }, (long) delay * i / STEPS);
        }
    }
}
