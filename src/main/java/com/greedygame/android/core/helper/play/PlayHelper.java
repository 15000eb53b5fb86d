package com.greedygame.android.core.helper.play;

public class PlayHelper {

    /**
     * The AdMob SDK is an optional dependency of the host app, so it is looked up on the class path.
     */
    public static boolean isAdMobServicesAvailable() {
        try {
            Class.forName("com.google.android.gms.ads.MobileAds");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
