// Stand-in for the Google Analytics v2 SDK for Android class com.google.analytics.tracking.android.GoogleAnalytics (not
// available here): a plain stand-in for the analytics service. It records what it is sent and sends nothing anywhere.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The one analytics instance: one Tracker per tracking id, and the default tracker. */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();

    private Tracker defaultTracker;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Nothing is sent, so there is no sending to log. */
    public void setDebug(boolean debug) {
    }

    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker();
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    public synchronized void setDefaultTracker(Tracker tracker) {
        defaultTracker = tracker;
    }

    public synchronized Tracker getDefaultTracker() {
        return defaultTracker;
    }
}
