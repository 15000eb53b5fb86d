/*
 * Groups where a layer is drawn by splitting the placement JSON into position, padding and
 * alignment, each built from its matching sub-object. Each sub-object is fetched with
 * optJSONObject, so an absent one reaches its constructor as null.
 */
package com.greedygame.android.core.imageprocess.model;

import org.json.JSONObject;

public class Placement {

    public static final String POSITION = "position";
    public static final String PADDING = "padding";
    public static final String ALIGNMENT = "alignment";

    private Position mPosition;
    private Padding mPadding;
    private Alignment mAlignment;

    public Placement(JSONObject placementJson) {
        mPosition = new Position(placementJson.optJSONObject(POSITION));
        mPadding = new Padding(placementJson.optJSONObject(PADDING));
        mAlignment = new Alignment(placementJson.optJSONObject(ALIGNMENT));
    }

    public Position getPosition() {
        return mPosition;
    }

    public Padding getPadding() {
        return mPadding;
    }

    public Alignment getAlignment() {
        return mAlignment;
    }
}
