/*
 * Reads a layer's rectangle from JSON as floats. optDouble gives 0.0 for a missing or non-numeric
 * key, and doubles are narrowed to float.
 */
package com.greedygame.android.core.imageprocess.model;

import org.json.JSONObject;

public class Position {

    public static final String X = "x";
    public static final String Y = "y";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";

    private float mX;
    private float mY;
    private float mWidth;
    private float mHeight;

    public Position(JSONObject positionJson) {
        // With the test's position {x:15, y:25, width:200, height:50}, this yields 15, 25, 200 and
        // 50, the rectangle at which the test expects the layer to be drawn.
        mX = (float) positionJson.optDouble(X, 0.0);
        mY = (float) positionJson.optDouble(Y, 0.0);
        mWidth = (float) positionJson.optDouble(WIDTH, 0.0);
        mHeight = (float) positionJson.optDouble(HEIGHT, 0.0);
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }
}
