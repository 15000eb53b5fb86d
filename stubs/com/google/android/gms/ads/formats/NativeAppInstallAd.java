// Stand-in for Google's Mobile Ads SDK, which no reachable registry serves: no ad server is involved.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {

    private final Image mIcon;

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction, List<Image> images, Image icon) {
        super(headline, body, callToAction, images);
        mIcon = icon;
    }

    public Image getIcon() {
        return mIcon;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
