// Stand-in for the Google Analytics v2 SDK for Android class com.google.analytics.tracking.android.GAServiceManager (not
// available here): a plain stand-in for the analytics service. It records what it is sent and sends nothing anywhere.
package com.google.analytics.tracking.android;

/** Dispatches recorded hits: here there is nowhere to send them, so both calls do nothing. */
public class GAServiceManager {
    private static final GAServiceManager INSTANCE = new GAServiceManager();

    private GAServiceManager() {
    }

    public static GAServiceManager getInstance() {
        return INSTANCE;
    }

    public void setDispatchPeriod(int seconds) {
    }

    public void dispatch() {
    }
}
