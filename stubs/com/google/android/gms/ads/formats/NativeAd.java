// Stand-in for Google's Mobile Ads SDK, which no reachable registry serves: no ad server is involved.
package com.google.android.gms.ads.formats;

import android.net.Uri;

import java.util.List;

/**
 * A native ad with the assets that its caller staged.
 */
public abstract class NativeAd {

    private final CharSequence mHeadline;
    private final CharSequence mBody;
    private final CharSequence mCallToAction;
    private final List<Image> mImages;
    private boolean mDestroyed;

    NativeAd(CharSequence headline, CharSequence body, CharSequence callToAction, List<Image> images) {
        mHeadline = headline;
        mBody = body;
        mCallToAction = callToAction;
        mImages = images;
    }

    public CharSequence getHeadline() {
        return mHeadline;
    }

    public CharSequence getBody() {
        return mBody;
    }

    public CharSequence getCallToAction() {
        return mCallToAction;
    }

    public List<Image> getImages() {
        return mImages;
    }

    public void destroy() {
        mDestroyed = true;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public static class Image {

        private final Uri mUri;

        public Image(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }
    }
}
