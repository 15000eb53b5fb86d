/*
 * A mutable holder. The tracker config is fixed when the object is built, while every text and URL
 * starts null and is filled only through its setters. Readers must therefore allow for any text
 * still being null.
 */
package com.greedygame.android.core.campaign.model;

/**
 * The texts and image URLs of a mediated partner's native ad.
 */
public class NativeMediatedAsset {

    private String mTitle;
    private String mDesc;
    private String mCTA;
    private String mImage;
    private String mIcon;
    private TrackerConfig mTrackerConfig;

    /**
     * PartnerConfig builds one from the partner's trackers JSON. The test builds one from null
     * trackers, which gives empty tracker lists.
     */
    public NativeMediatedAsset(TrackerConfig trackerConfig) {
        mTrackerConfig = trackerConfig;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getCTA() {
        return mCTA;
    }

    public void setCTA(String cta) {
        mCTA = cta;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public TrackerConfig getTrackerConfig() {
        return mTrackerConfig;
    }
}
