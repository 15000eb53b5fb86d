package com.greedygame.android.core.mediation;

/**
 * What the host app calls on a mediated network.
 */
public interface MediationAdapter {

    void initializeMediation();

    void loadAd();

    GGAdView getAdView();

    void destroyAd();
}
