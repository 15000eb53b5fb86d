/*
 * Names of the operations a layer's JSON can list. TITLE marks a layer that draws the title.
 */
package com.greedygame.android.core.imageprocess.model;

public enum OperationName {

    TITLE, COLOR, FONT, STROKE, OPACITY;

    /**
     * Matches the name case-insensitively; other names give null.
     */
    public static OperationName valueFor(String name) {
        // Scans the five constants in order. A null name matches none, because equalsIgnoreCase
        // returns false for null.
        for (OperationName operationName : values()) {
            if (operationName.name().equalsIgnoreCase(name)) {
                return operationName;
            }
        }
        return null;
    }
}
