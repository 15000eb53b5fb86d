package com.greedygame.android.core.campaign;

import android.content.Context;

/**
 * Holds the campaign under download and the partner under preparation. The host app calls
 * {@link #init} once, before any ad is loaded.
 */
public class CampaignManager {

    private static final CampaignManager INSTANCE = new CampaignManager();

    private AssetManager mAssetManager;
    private Campaign mCampaignUnderDownload;
    private String mPartnerDetailsUnderPreparation;

    public static CampaignManager getInstance() {
        return INSTANCE;
    }

    /**
     * Caches assets in the app's cache folder.
     */
    public void init(Context context) {
        mAssetManager = new AssetManager(context.getCacheDir());
    }

    public AssetManager getAssetManager() {
        return mAssetManager;
    }

    public Campaign getCampaignUnderDownload() {
        return mCampaignUnderDownload;
    }

    public void setCampaignUnderDownload(Campaign campaign) {
        mCampaignUnderDownload = campaign;
    }

    public String getPartnerDetailsUnderPreparation() {
        return mPartnerDetailsUnderPreparation;
    }

    public void setPartnerDetailsUnderPreparation(String partnerDetails) {
        mPartnerDetailsUnderPreparation = partnerDetails;
    }
}
