/*
 * Turns one JSON object describing an image operation into typed values. The constructor reads all
 * eight values once, and getters and setters expose them afterwards. Absent text and numeric keys
 * get defaults instead of failing the lookup, and each setter lets a caller override a parsed
 * value later.
 */
package com.greedygame.android.core.imageprocess.model;

import java.math.BigDecimal;

import org.json.JSONObject;

public class OperationModel {

    /**
     * JSON keys read by the constructor; each one fills the field of the same meaning below.
     */
    public static final String NAME = "name";
    public static final String ARGUMENT = "argument";
    public static final String BLUR_AMOUNT = "blur_amount";
    public static final String OPACITY = "opacity";
    public static final String DISTANCE = "distance";
    public static final String ANGLE = "angle";
    public static final String WIDTH = "width";
    public static final String COLOR = "color";


    private OperationName mName;
    private String mArgument;
    private Double mBlurAmount;
    private Float mOpacity;
    private Integer mDistance;
    private Integer mAngle;
    private Float mWidth;
    private String mColor;


    public OperationModel(JSONObject operationJson) {

        // Missing text keys become empty strings and missing integers become 0, as optString and
        // optInt return. A missing blur_amount becomes NaN because optDouble is called without a
        // fallback.
        mName = OperationName.valueFor(operationJson.optString(NAME));
        mArgument = operationJson.optString(ARGUMENT);
        mBlurAmount = operationJson.optDouble(BLUR_AMOUNT);
        // Opacity defaults to 0.0, and width below defaults to 1.0, when the key is absent or not
        // numeric. The fallback keeps NaN away from BigDecimal.valueOf, which rejects it. Going
        // through the double's decimal text turns 0.5 into 0.5f and 0.1 into 0.1f.
        mOpacity = BigDecimal.valueOf(operationJson.optDouble(OPACITY, 0.0)).floatValue();
        mDistance = operationJson.optInt(DISTANCE);
        mAngle = operationJson.optInt(ANGLE);
        mWidth = BigDecimal.valueOf(operationJson.optDouble(WIDTH, 1.0)).floatValue();
        mColor = operationJson.optString(COLOR);
    }

    public OperationName getName() {
        return mName;
    }

    public void setName(OperationName name) {
        mName = name;
    }

    public String getArgument() {
        return mArgument;
    }

    public void setArgument(String argument) {
        mArgument = argument;
    }

    public Double getBlurAmount() {
        return mBlurAmount;
    }

    public void setBlurAmount(Double blurAmount) {
        mBlurAmount = blurAmount;
    }

    public Float getOpacity() {
        return mOpacity;
    }

    public void setOpacity(Float opacity) {
        mOpacity = opacity;
    }

    public Integer getDistance() {
        return mDistance;
    }

    public void setDistance(Integer distance) {
        mDistance = distance;
    }

    public Integer getAngle() {
        return mAngle;
    }

    public void setAngle(Integer angle) {
        mAngle = angle;
    }

    public Float getWidth() {
        return mWidth;
    }

    public void setWidth(Float width) {
        mWidth = width;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public String getColor() {
        return mColor;
    }


}
