package com.greedygame.android.core.mediation;

/**
 * The events of a mediated network, called from its SDK's callbacks.
 */
public interface MediationCallback {

    void onGGMediationAdPrepared(PartnerConfig partnerConfig);

    void onGGMediationFailed(String error);

    void onGGAdImpression();

    void onGGAdLoaded();

    void onGGAdClicked();

    void onGGAdClosed();

    void onGGAdLeftApp();

    void onGGAdOpened();
}
