// Stand-in for the video-call host library (com.sinch.android.rtc), which this machine lacks.
// It reaches no video server: start() only records the user as started (or fails for an empty
// user name) and tells the listeners at once, on the calling thread.
package com.sinch.android.rtc;

import java.util.ArrayList;
import java.util.List;

public class SinchClient {

    private final String userId;
    private final List<SinchClientListener> listeners = new ArrayList<>();
    private boolean started;

    public SinchClient(String userId) {
        this.userId = userId;
    }

    public String getLocalUserId() {
        return userId;
    }

    public void addSinchClientListener(SinchClientListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (userId == null || userId.isEmpty()) {
            SinchError error = new SinchError("no user id");
            for (SinchClientListener listener : new ArrayList<>(listeners)) {
                listener.onClientFailed(this, error);
            }
            return;
        }
        started = true;
        for (SinchClientListener listener : new ArrayList<>(listeners)) {
            listener.onClientStarted(this);
        }
    }

    public void terminate() {
        started = false;
        listeners.clear();
    }
}
