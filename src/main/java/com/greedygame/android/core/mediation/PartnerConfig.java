/*
 * Parses one mediated partner's JSON: the app and placement ids as strings, and the trackers
 * object into a TrackerConfig. That config is wrapped in a new NativeMediatedAsset whose texts are
 * still unset.
 */
package com.greedygame.android.core.mediation;

import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.campaign.model.TrackerConfig;

import org.json.JSONObject;

/**
 * One mediated partner's ids and trackers. The mediated asset starts empty and is filled from the
 * partner's ad.
 */
public class PartnerConfig {

    public static final String APP_ID = "app_id";
    public static final String PLACEMENT_ID = "placement_id";
    public static final String TRACKERS = "trackers";

    private String mAppId;
    private String mPlacementId;
    private NativeMediatedAsset mMediatedAsset;

    public PartnerConfig(JSONObject partnerJson) {
        mAppId = partnerJson.optString(APP_ID);
        mPlacementId = partnerJson.optString(PLACEMENT_ID);
        // A missing or non-object trackers value is passed on as null, which TrackerConfig turns
        // into empty lists. The asset therefore has tracker lists even when the partner configures
        // none.
        mMediatedAsset = new NativeMediatedAsset(new TrackerConfig(partnerJson.optJSONObject(TRACKERS)));
    }

    public String getAppId() {
        return mAppId;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public NativeMediatedAsset getMediatedAsset() {
        return mMediatedAsset;
    }
}
