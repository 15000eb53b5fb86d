// Stand-in for Google's Mobile Ads SDK, which no reachable registry serves: no ad server is involved.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * The stand-in has nothing to set up.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
