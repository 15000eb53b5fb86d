/*
 * One key-and-value pair. SignalsManager URL-encodes it into a query parameter of a signal
 * request.
 */
package com.greedygame.android.core.reporting.signals;

public class SignalData {

    private String mKey;
    private SignalValue mValue;

    public SignalData(String key, SignalValue value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public SignalValue getValue() {
        return mValue;
    }
}
