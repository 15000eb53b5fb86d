package com.greedygame.android.commons;

import android.content.Context;
import android.util.TypedValue;

public class DisplayHelper {

    /**
     * Scales by the display's density and the user's font scale.
     */
    public static float convertSpToPixels(float sp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
