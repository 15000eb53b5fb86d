/*
 * An immutable pair of integer width and height, set once in the constructor and only read
 * afterwards.
 */
package com.greedygame.android.core.imageprocess.model;

public class DimensionModel {

    private int mWidth;
    private int mHeight;

    public DimensionModel(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
