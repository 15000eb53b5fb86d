/*
 * Reads a layer's horizontal and vertical alignment from JSON. Each string is upper-cased in the
 * US locale and looked up by name in XAlignment or YAlignment.
 */
package com.greedygame.android.core.imageprocess.model;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Missing keys fall back to "center".
 */
public class Alignment {

    public static final String X = "x";
    public static final String Y = "y";

    private XAlignment mX;
    private YAlignment mY;

    public Alignment(JSONObject alignmentJson) {
        // valueOf throws IllegalArgumentException for a name outside the enum, such as "middle".
        // The US locale keeps the upper-casing independent of the device language.
        mX = XAlignment.valueOf(alignmentJson.optString(X, "center").toUpperCase(Locale.US));
        mY = YAlignment.valueOf(alignmentJson.optString(Y, "center").toUpperCase(Locale.US));
    }

    public XAlignment getX() {
        return mX;
    }

    public YAlignment getY() {
        return mY;
    }
}
