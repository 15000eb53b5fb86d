/*
 * A single shared instance builds each report URL from the address in RequestConstants. It hands
 * the URL to TrackerRequest without following redirects, so onSignal returns at once while the
 * request runs on another thread.
 */
package com.greedygame.android.core.reporting.signals;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.requests.TrackerRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Reports each signal in one request to the reporting address: its name and data as URL-encoded
 * query parameters.
 */
public class SignalsManager {

    private static final String TAG = SignalsManager.class.getSimpleName();
    public static final String SIGNAL = "signal";

    private static final SignalsManager INSTANCE = new SignalsManager();

    public static SignalsManager getInstance() {
        return INSTANCE;
    }

    public void onSignal(RequestConstants.Signals signal, SignalData... data) {
        // Checked first, so no URL is built while the host app has not set the address.
        if (RequestConstants.getReportingUrl() == null) {
            Logger.d(TAG, "[ERROR] No reporting address, signal not sent: " + signal);
            return;
        }
        try {
            // Example: GG_CLICK with data ("id", "a b") on address A gives
            // A?signal=GG_CLICK&id=a+b. The signal name is appended unencoded because enum names
            // hold only letters and underscores.
            StringBuilder url = new StringBuilder(RequestConstants.getReportingUrl())
                    .append('?').append(SIGNAL).append('=').append(signal.name());
            for (SignalData signalData : data) {
                // String.valueOf turns a null inner value into the text "null" before encoding.
                url.append('&').append(URLEncoder.encode(signalData.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(signalData.getValue().getValue()), "UTF-8"));
            }
            new TrackerRequest(url.toString(), false).submit();
        } catch (UnsupportedEncodingException e) {
            Logger.d(TAG, "[ERROR] Signal not sent: " + e);
        }
    }
}
