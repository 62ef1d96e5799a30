/*
 * Keeps one video-call client for the life of the service and lets bound components start it, ask
 * whether it is running and register a listener for the start result. The client is created at
 * most once; a failed start drops it so that startClient can build a new one. onDestroy terminates
 * a client that has started.
 */
package com.Welvolia.patients.videoCallpackage;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.sinch.android.rtc.SinchClient;
import com.sinch.android.rtc.SinchClientListener;
import com.sinch.android.rtc.SinchError;

/**
 * Bound service that keeps the video-call client of the logged-in user. Homeactivity binds it,
 * registers itself as StartFailedListener and starts the client for the stored user id.
 */
public class SinchService extends Service {

    private static final String TAG = SinchService.class.getSimpleName();

    /**
     * One binder per service, so every bind gets the same interface.
     */
    private SinchServiceInterface mSinchServiceInterface = new SinchServiceInterface();
    private SinchClient mSinchClient;
    /**
     * A single listener; setting a new one replaces the old, and a start result reaches it only if
     * it is set before the client reports.
     */
    private StartFailedListener mListener;

    @Override
    public IBinder onBind(Intent intent) {
        return mSinchServiceInterface;
    }

    @Override
    public void onDestroy() {
        if (mSinchClient != null && mSinchClient.isStarted()) {
            mSinchClient.terminate();
        }
        super.onDestroy();
    }

    private void start(String userName) {
        // Does nothing while a client exists, so a second startClient with another name keeps the
        // first user's client.
        if (mSinchClient == null) {
            mSinchClient = new SinchClient(userName);
            mSinchClient.addSinchClientListener(new MySinchClientListener());
            mSinchClient.start();
        }
    }

    private boolean isStarted() {
        // False before startClient, after a failure and while the client is still starting.
        return (mSinchClient != null && mSinchClient.isStarted());
    }

    /**
     * What a bound client gets from onServiceConnected.
     */
    public class SinchServiceInterface extends Binder {

        public boolean isStarted() {
            return SinchService.this.isStarted();
        }

        public void startClient(String userName) {
            start(userName);
        }

        public void setStartListener(StartFailedListener listener) {
            mListener = listener;
        }
    }

    public interface StartFailedListener {

        void onStartFailed(SinchError error);

        void onStarted();
    }

    private class MySinchClientListener implements SinchClientListener {

        @Override
        public void onClientStarted(SinchClient client) {
            Log.d(TAG, "client started");
            if (mListener != null) {
                mListener.onStarted();
            }
        }

        @Override
        public void onClientFailed(SinchClient client, SinchError error) {
            // The failed client is dropped so that a later startClient can try again.
            if (mListener != null) {
                mListener.onStartFailed(error);
            }
            mSinchClient.terminate();
            mSinchClient = null;
        }
    }
}
