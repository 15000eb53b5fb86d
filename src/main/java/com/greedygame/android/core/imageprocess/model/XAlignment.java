package com.greedygame.android.core.imageprocess.model;

/**
 * Horizontal alignment of a layer. Alignment maps upper-cased JSON strings onto these names.
 */
public enum XAlignment {
    CENTER, LEFT, RIGHT
}
