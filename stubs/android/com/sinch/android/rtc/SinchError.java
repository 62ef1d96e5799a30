// Stand-in for the video-call host library (com.sinch.android.rtc), which this machine lacks.
// Only what SinchService needs: an error with a message, reported when a client fails to start.
package com.sinch.android.rtc;

public class SinchError {

    private final String message;

    public SinchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "SinchError: " + message;
    }
}
