// Stand-in for Google's Mobile Ads SDK, which no reachable registry serves: no ad server is involved.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Hands the ad that the caller staged with {@link #stageAd} to the listener of its format, or
 * reports a no-fill when none is staged. The ad listener is kept so the caller can play the user's
 * events on it.
 */
public class AdLoader {

    public static final int ERROR_CODE_NO_FILL = 3;

    private static NativeAd sStagedAd;
    private static AdListener sAdListener;

    private final NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallAdLoadedListener;
    private final NativeContentAd.OnContentAdLoadedListener mContentAdLoadedListener;
    private final AdListener mAdListener;

    private AdLoader(Builder builder) {
        mAppInstallAdLoadedListener = builder.mAppInstallAdLoadedListener;
        mContentAdLoadedListener = builder.mContentAdLoadedListener;
        mAdListener = builder.mAdListener;
    }

    /**
     * Stages the ad that the next loadAd hands out, once.
     */
    public static void stageAd(NativeAd ad) {
        sStagedAd = ad;
    }

    /**
     * The ad listener of the last loader that loaded.
     */
    public static AdListener getAdListener() {
        return sAdListener;
    }

    public void loadAd(PublisherAdRequest request) {
        NativeAd ad = sStagedAd;
        sStagedAd = null;
        sAdListener = mAdListener;
        if (ad instanceof NativeAppInstallAd && mAppInstallAdLoadedListener != null) {
            mAppInstallAdLoadedListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
        } else if (ad instanceof NativeContentAd && mContentAdLoadedListener != null) {
            mContentAdLoadedListener.onContentAdLoaded((NativeContentAd) ad);
        } else if (mAdListener != null) {
            mAdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public static class Builder {

        private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallAdLoadedListener;
        private NativeContentAd.OnContentAdLoadedListener mContentAdLoadedListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mAppInstallAdLoadedListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            mContentAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
