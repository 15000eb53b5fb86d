// Stand-in for Google's Mobile Ads SDK, which no reachable registry serves: no ad server is involved.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeContentAd extends NativeAd {

    private final Image mLogo;

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction, List<Image> images, Image logo) {
        super(headline, body, callToAction, images);
        mLogo = logo;
    }

    public Image getLogo() {
        return mLogo;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
