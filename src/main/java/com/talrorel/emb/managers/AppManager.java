/*
 * Static helpers for preferences and analytics. isFirstRun reads a "firstTime" flag that defaults
 * to true and, unless told otherwise, clears it so later calls return false. The tracking methods
 * send views, events and timings to the default Google Analytics tracker and can force an
 * immediate dispatch of queued hits.
 */
package com.talrorel.emb.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class AppManager {
	public static final String TAG = "EMB";
	public static final String PREFS_NAME = "MyPrefsFile";
	public static final String APP_PREFS_NAME = "com.talrorel.emb.prefs";

	
	public static final String GOOGLE_ANALYTICS_ID = "UA-00000000-0"; 
	public static final String GOOGLE_ANALYTICS = "EMB"; 
	
	public static boolean isFirstRun (SharedPreferences mPreferences) {
		return isFirstRun(mPreferences, true);
	}
	
	public static boolean isFirstRun (SharedPreferences mPreferences, boolean autoUpdate) {
		boolean firstTime = mPreferences.getBoolean("firstTime", true);
		// With autoUpdate false the flag is only read, so a later call still reports the first
		// run.
		if (firstTime && autoUpdate) {
	         SharedPreferences.Editor editor = mPreferences.edit();
	         editor.putBoolean("firstTime", false);
	         // commit writes synchronously, so the flag is stored before the method returns.
	         editor.commit();
	    }
		return firstTime;
	}
	public static void storeIntPreference (SharedPreferences mPreferences, String key, int value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(key, value);
		editor.commit();		
	}
	
	
	public static void trackPage (Context context, String pageName, boolean dispatchNow) {
		GoogleAnalytics gAnalytics = GoogleAnalytics.getInstance(context.getApplicationContext());
		// A missing analytics instance or default tracker skips the hit silently, and the dispatch
		// with it.
		if (gAnalytics != null) {
			Tracker gAnalyticsTracker = gAnalytics.getDefaultTracker();
			if (gAnalyticsTracker != null) {
				gAnalyticsTracker.sendView(pageName);
				if (dispatchNow)
					dispatchAnalytics();
			}
		}
	}	
	
	public static void trackAppEvent (Context context, String eventName, String eventLabel, boolean dispatchNow) {
		// All app events share the "Application" category.
		trackEvent(context, "Application", eventName, eventLabel, dispatchNow);
	}
	public static void trackEvent (Context context, String category, String eventName, String eventLabel, boolean dispatchNow) {
		GoogleAnalytics gAnalytics = GoogleAnalytics.getInstance(context.getApplicationContext());
		if (gAnalytics != null) {
			Tracker gAnalyticsTracker = gAnalytics.getDefaultTracker();
			if (gAnalyticsTracker != null) {
				// Every event is sent with a value of -1.
				gAnalyticsTracker.sendEvent(category, eventName, eventLabel, -1L);
				if (dispatchNow)
					dispatchAnalytics();
			}
		}
	}
	public static void trackTiming (Context context, String category, long loadTime, boolean dispatchNow) {
		// The short form sends the timing with no name or label.
		trackTiming(context, category, loadTime, null, null, dispatchNow);
	}
	public static void trackTiming (Context context, String category, long loadTime, String eventName, String eventLabel, boolean dispatchNow) {
		GoogleAnalytics gAnalytics = GoogleAnalytics.getInstance(context.getApplicationContext());
		if (gAnalytics != null) {
			Tracker gAnalyticsTracker = gAnalytics.getDefaultTracker();
			if (gAnalyticsTracker != null) {
				gAnalyticsTracker.sendTiming(category, loadTime, eventName, eventLabel);
				if (dispatchNow)
					dispatchAnalytics();
			}
		}
	}	
	public static void dispatchAnalytics () {
		// Dispatch goes through the global service manager and needs no context.
		GAServiceManager.getInstance().dispatch();
	}
	
}
