/*
 * Reads a layer's four padding sides from JSON as integers. optInt gives 0 for a missing or
 * non-numeric side, so {"left":20} yields left 20 with top, right and bottom 0.
 */
package com.greedygame.android.core.imageprocess.model;

import org.json.JSONObject;

public class Padding {

    public static final String LEFT = "left";
    public static final String TOP = "top";
    public static final String RIGHT = "right";
    public static final String BOTTOM = "bottom";

    /**
     * These values are read once in the constructor and never changed afterwards.
     */
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;

    public Padding(JSONObject paddingJson) {
        mLeft = paddingJson.optInt(LEFT);
        mTop = paddingJson.optInt(TOP);
        mRight = paddingJson.optInt(RIGHT);
        mBottom = paddingJson.optInt(BOTTOM);
    }

    public int getLeft() {
        return mLeft;
    }

    public int getTop() {
        return mTop;
    }

    public int getRight() {
        return mRight;
    }

    public int getBottom() {
        return mBottom;
    }
}
