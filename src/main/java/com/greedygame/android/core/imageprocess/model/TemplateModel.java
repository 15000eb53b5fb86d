/*
 * Parses one template's JSON into an id, a pixel width and height, and a LayerModel for each entry
 * of the layers array. TemplatesManager builds one per entry of its templates array and sizes a
 * blank bitmap from width and height. It then draws the layers over that bitmap in list order and
 * names the PNG after the id.
 */
package com.greedygame.android.core.imageprocess.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One template: its id, its size in pixels and its layers, drawn in list order.
 */
public class TemplateModel {

    public static final String ID = "id";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String LAYERS = "layers";

    private String mId;
    private int mWidth;
    private int mHeight;
    private List<LayerModel> mLayers = new ArrayList<>();

    public TemplateModel(JSONObject templateJson) {
        mId = templateJson.optString(ID);
        // A missing width or height reads as 0. Bitmap.createBitmap in TemplatesManager rejects
        // that size, which fails the whole preparation.
        mWidth = templateJson.optInt(WIDTH);
        mHeight = templateJson.optInt(HEIGHT);
        JSONArray layers = templateJson.optJSONArray(LAYERS);
        // A missing layers array leaves the list empty, so the template is saved as a blank
        // bitmap.
        for (int i = 0; layers != null && i < layers.length(); i++) {
            mLayers.add(new LayerModel(layers.optJSONObject(i)));
        }
    }

    public String getId() {
        return mId;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public List<LayerModel> getLayers() {
        return mLayers;
    }
}
