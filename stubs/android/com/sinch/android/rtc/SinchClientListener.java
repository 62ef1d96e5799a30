// Stand-in for the video-call host library (com.sinch.android.rtc), which this machine lacks.
// Told whether a SinchClient started or failed to start.
package com.sinch.android.rtc;

public interface SinchClientListener {

    void onClientStarted(SinchClient client);

    void onClientFailed(SinchClient client, SinchError error);
}
