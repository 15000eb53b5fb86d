/*
 * Parses a partner's trackers JSON into one list of URLs per mediation event, with each key
 * constant mapping to one list. The constructor reads every key once through urls, so the lists
 * are fixed at construction. The getters return those same ArrayList instances, so a caller that
 * changes one changes it for every later reader.
 */
package com.greedygame.android.core.campaign.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracker URLs of each mediation event. A missing key, or missing trackers, gives an empty list.
 */
public class TrackerConfig {

    /**
     * These are the keys of the trackers JSON object. Each names the array that is read into the
     * matching list.
     */
    public static final String PREPARED = "prepared";
    public static final String FAILED = "failed";
    public static final String IMPRESSION = "impression";
    public static final String LOADED = "loaded";
    public static final String CLICKED = "clicked";
    public static final String CLOSED = "closed";
    public static final String LEFT_APP = "left_app";
    public static final String OPENED = "opened";

    private List<String> mPreparedTrackers;
    private List<String> mFailedTrackers;
    private List<String> mImpressionTrackers;
    private List<String> mLoadedTrackers;
    private List<String> mClickedTrackers;
    private List<String> mClosedTrackers;
    private List<String> mAdleftAppTrackers;
    private List<String> mOpenedTrackers;

    public TrackerConfig(JSONObject trackersJson) {
        mPreparedTrackers = urls(trackersJson, PREPARED);
        mFailedTrackers = urls(trackersJson, FAILED);
        mImpressionTrackers = urls(trackersJson, IMPRESSION);
        mLoadedTrackers = urls(trackersJson, LOADED);
        mClickedTrackers = urls(trackersJson, CLICKED);
        mClosedTrackers = urls(trackersJson, CLOSED);
        mAdleftAppTrackers = urls(trackersJson, LEFT_APP);
        mOpenedTrackers = urls(trackersJson, OPENED);
    }

    /**
     * Builds the list for one key. A null object, a missing key or a non-array value gives an
     * empty list, never null. Each element is turned into text with optString, so a numeric
     * element such as 5 becomes "5".
     */
    private static List<String> urls(JSONObject trackersJson, String key) {
        List<String> urls = new ArrayList<>();
        JSONArray array = trackersJson == null ? null : trackersJson.optJSONArray(key);
        // The null check sits in the loop condition, so a missing array just runs zero iterations.
        for (int i = 0; array != null && i < array.length(); i++) {
            urls.add(array.optString(i));
        }
        return urls;
    }

    public List<String> getPreparedTrackers() {
        return mPreparedTrackers;
    }

    public List<String> getFailedTrackers() {
        return mFailedTrackers;
    }

    public List<String> getImpressionTrackers() {
        return mImpressionTrackers;
    }

    public List<String> getLoadedTrackers() {
        return mLoadedTrackers;
    }

    public List<String> getClickedTrackers() {
        return mClickedTrackers;
    }

    public List<String> getClosedTrackers() {
        return mClosedTrackers;
    }

    public List<String> getAdleftAppTrackers() {
        return mAdleftAppTrackers;
    }

    public List<String> getOpenedTrackers() {
        return mOpenedTrackers;
    }
}
