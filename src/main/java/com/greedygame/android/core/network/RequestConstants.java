package com.greedygame.android.core.network;

public class RequestConstants {

    /**
     * The address that signals are reported to. The host app sets it; nothing is reported until then.
     */
    private static String sReportingUrl;

    public static String getReportingUrl() {
        return sReportingUrl;
    }

    public static void setReportingUrl(String reportingUrl) {
        sReportingUrl = reportingUrl;
    }

    public enum Signals {
        GG_PREPARED, GG_FAILED, GG_IMPRESSION, GG_LOADED, GG_CLICK, GG_CLOSED, GG_LEFTAPP, GG_OPENED, UII_CLICK
    }
}
