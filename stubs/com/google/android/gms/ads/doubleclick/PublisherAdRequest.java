// Stand-in for Google's Mobile Ads SDK, which no reachable registry serves: no ad server is involved.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

    public static class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
