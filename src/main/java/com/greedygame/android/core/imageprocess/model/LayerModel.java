package com.greedygame.android.core.imageprocess.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One template layer: where it is drawn and its operations, in list order.
 */
public class LayerModel {

    public static final String PLACEMENT = "placement";
    public static final String OPERATIONS = "operations";

    private Placement mPlacement;
    private List<OperationModel> mOperationModels = new ArrayList<>();

    public LayerModel(JSONObject layerJson) {
        mPlacement = new Placement(layerJson.optJSONObject(PLACEMENT));
        JSONArray operations = layerJson.optJSONArray(OPERATIONS);
        for (int i = 0; operations != null && i < operations.length(); i++) {
            mOperationModels.add(new OperationModel(operations.optJSONObject(i)));
        }
    }

    public Placement getPlacement() {
        return mPlacement;
    }

    public List<OperationModel> getOperationModels() {
        return mOperationModels;
    }

    /**
     * A layer with a TITLE operation draws the title, any other layer the CTA.
     */
    public boolean hasTitleOperation() {
        for (OperationModel model : mOperationModels) {
            if (model.getName() == OperationName.TITLE) {
                return true;
            }
        }
        return false;
    }
}
