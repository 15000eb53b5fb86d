/*
 * Sends one GET to a URL on a new thread for each submit call, then logs the response code or the
 * exception. submit returns at once, and nothing reports back to the caller.
 */
package com.greedygame.android.core.network.requests;

import com.greedygame.android.commons.utilities.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET to a tracker URL, sent off the calling thread. A failure is only logged.
 */
public class TrackerRequest {

    private static final String TAG = TrackerRequest.class.getSimpleName();

    private final String mUrl;
    private final boolean mFollowRedirects;

    public TrackerRequest(String url, boolean followRedirects) {
        mUrl = url;
        mFollowRedirects = followRedirects;
    }

    public void submit() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                    // SignalsManager passes false here, so a redirect response is logged as its
                    // 3xx code instead of being followed.
                    connection.setInstanceFollowRedirects(mFollowRedirects);
                    // getResponseCode sends the request and blocks until the status arrives. The
                    // body is never read.
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    Logger.d(TAG, "Tracker " + mUrl + " answered " + code);
                } catch (Exception e) {
                    Logger.d(TAG, "[ERROR] Tracker " + mUrl + " failed: " + e);
                }
            }
        }).start();
    }
}
