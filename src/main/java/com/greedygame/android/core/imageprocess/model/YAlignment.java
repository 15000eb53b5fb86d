package com.greedygame.android.core.imageprocess.model;

/**
 * Vertical alignment of a layer. Alignment maps upper-cased JSON strings onto these names.
 */
public enum YAlignment {
    CENTER, TOP, BOTTOM
}
