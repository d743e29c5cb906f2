// Stand-in for the Google Analytics v2 SDK for Android class com.google.analytics.tracking.android.Tracker (not
// available here): a plain stand-in for the analytics service. It records what it is sent and sends nothing anywhere.
package com.google.analytics.tracking.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records the views, events and timings it is sent, in order, for anyone to read back. The settings that
 * shape how hits would be sent (sampling, throttling, sessions, app name, dimensions) have nothing to act
 * on here and are ignored.
 */
public class Tracker {
    /** An event hit. */
    public static final class Event {
        public final String category;
        public final String action;
        public final String label;
        public final Long value;

        Event(String category, String action, String label, Long value) {
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
        }
    }

    /** A timing hit. */
    public static final class Timing {
        public final String category;
        public final long intervalInMilliseconds;
        public final String name;
        public final String label;

        Timing(String category, long intervalInMilliseconds, String name, String label) {
            this.category = category;
            this.intervalInMilliseconds = intervalInMilliseconds;
            this.name = name;
            this.label = label;
        }
    }

    private final List<String> views = new CopyOnWriteArrayList<String>();
    private final List<Event> events = new CopyOnWriteArrayList<Event>();
    private final List<Timing> timings = new CopyOnWriteArrayList<Timing>();

    Tracker() {
    }

    public void sendView(String appScreen) {
        views.add(appScreen);
    }

    public void sendEvent(String category, String action, String label, Long value) {
        events.add(new Event(category, action, label, value));
    }

    public void sendTiming(String category, long intervalInMilliseconds, String name, String label) {
        timings.add(new Timing(category, intervalInMilliseconds, name, label));
    }

    public List<String> getViews() {
        return views;
    }

    public List<Event> getEvents() {
        return events;
    }

    public List<Timing> getTimings() {
        return timings;
    }

    public void setThrottlingEnabled(boolean enabled) {
    }

    public void setStartSession(boolean startSession) {
    }

    public void setSampleRate(double sampleRate) {
    }

    public void setAnonymizeIp(boolean anonymizeIp) {
    }

    public void setExceptionParser(ExceptionParser parser) {
    }

    public void setAppName(String appName) {
    }

    public void setCustomDimension(int index, String value) {
    }
}
