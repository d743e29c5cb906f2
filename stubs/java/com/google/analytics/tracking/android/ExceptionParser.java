// Stand-in for the Google Analytics v2 SDK for Android class com.google.analytics.tracking.android.ExceptionParser (not
// available here): a plain stand-in for the analytics service. It records what it is sent and sends nothing anywhere.
package com.google.analytics.tracking.android;

/** Turns an uncaught exception into the description an exception hit carries. */
public interface ExceptionParser {
    String getDescription(String threadName, Throwable throwable);
}
