/*
 * Wraps a single string. Instances come only from create, because the constructor is private.
 */
package com.greedygame.android.core.reporting.signals;

public class SignalValue {

    private String mValue;

    private SignalValue(String value) {
        mValue = value;
    }

    public static SignalValue create(String value) {
        return new SignalValue(value);
    }

    public String getValue() {
        return mValue;
    }
}
