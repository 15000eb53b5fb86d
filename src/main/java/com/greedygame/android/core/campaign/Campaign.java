package com.greedygame.android.core.campaign;

/**
 * The campaign whose files are being cached.
 */
public class Campaign {

    private String mId;

    public Campaign(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
