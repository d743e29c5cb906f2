/*
 * Static device helpers that other code calls with a Context. Both network queries read the active
 * network from ConnectivityManager through one private helper. isTablet reads the screen-size bits
 * of the configuration. setThreadPolicy changes StrictMode for the calling thread, and
 * textSizeDPIIndependent scales a size by the display density.
 */
package com.talrorel.emb.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;

public class DeviceManager {

	//*************************************************************************
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// getActiveNetworkInfo returns null when no network is active, so the null check comes
		// first.
		return info != null && info.isConnected();
	}

	//*************************************************************************
	// "WIFI", "MOBILE" (or the type name of another network), "none" when not connected
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "MOBILE";
		}
		// For any other connected type the platform's own type name is returned as is.
		return info.getTypeName();
	}

	//*************************************************************************
	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	//*************************************************************************
	public static boolean isTablet(Context context) {
		// screenLayout packs several flags, so only the size bits are kept before comparing.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Only large and xlarge count as a tablet; small, normal and undefined sizes give false.
		return size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	//*************************************************************************
	@SuppressLint("NewApi")
	public static void setThreadPolicy() {
		// StrictMode thread policies apply only to the thread that calls this.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDialog().permitNetwork().build());
	}

	//*************************************************************************
	// converts a size in CSS/dp pixels to device pixels
	public static int textSizeDPIIndependent(Context context, float value) {
		// Example: at density 1.5, a value of 14 gives 14 × 1.5 = 21 device pixels.
		return Math.round(value * context.getResources().getDisplayMetrics().density);
	}
}
