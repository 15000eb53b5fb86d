// Stand-in for Google's Mobile Ads SDK, which no reachable registry serves: no ad server is involved.
package com.google.android.gms.ads;

/**
 * The ad's events. The stand-in never plays the user's events itself: the caller plays them on the
 * listener that AdLoader kept.
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
