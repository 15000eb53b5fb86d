package com.greedygame.android.core.mediation;

import com.greedygame.android.core.campaign.Asset;

import java.util.List;

/**
 * Implemented by the host app to hear how a mediated campaign's preparation ends.
 */
public interface MediatedCampaignPreparedListener {

    void onMediatedCampaignFound();

    void onMediatedCampaignAvailable(List<Asset> assets);

    void onMediatedCampaignUnavailable(String message);
}
