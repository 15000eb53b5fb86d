/*
 * Pairs a network's native ad object, typed by the network SDK's class T, with its
 * NativeMediatedAsset. Both are set once and only read afterwards. MediationAdapter.getAdView
 * returns this type.
 */
package com.greedygame.android.core.mediation;

import com.greedygame.android.core.campaign.model.NativeMediatedAsset;

/**
 * The network's loaded native ad with the asset filled from it.
 */
public class GGAdView<T> {

    private T mNativeAd;
    private NativeMediatedAsset mNativeMediatedAsset;

    public GGAdView(T nativeAd, NativeMediatedAsset nativeMediatedAsset) {
        mNativeAd = nativeAd;
        mNativeMediatedAsset = nativeMediatedAsset;
    }

    public T getNativeAd() {
        return mNativeAd;
    }

    public NativeMediatedAsset getNativeMediatedAsset() {
        return mNativeMediatedAsset;
    }
}
