/*
 * Answers questions about the running device from Build constants, the current resource
 * Configuration and the connectivity service. The screen-size checks mask screenLayout down to its
 * size bucket and compare it with a bucket constant, relying on the ordering small < normal <
 * large < xlarge.
 */
package com.evvalor.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;

public class DeviceUtils {
	public static boolean isNotHoneycomb() {
		// The result is false on HONEYCOMB, HONEYCOMB_MR1 and HONEYCOMB_MR2 and true on any other
		// API level.
		boolean isHoneycomb = true;
		switch ( Build.VERSION.SDK_INT ) {
		case Build.VERSION_CODES.HONEYCOMB:
		case Build.VERSION_CODES.HONEYCOMB_MR1:
		case Build.VERSION_CODES.HONEYCOMB_MR2:
			isHoneycomb = false;
			break;
		}
		return isHoneycomb;
	}
	
	public static boolean isAmazonDevice() {
	    // Exact, case-sensitive match on the manufacturer string.
	    return Build.MANUFACTURER.equals("Amazon");
	}
	
	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	public static boolean isPortrait(Context context) {
		// A square or undefined orientation makes both this and isLandscape false.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	public static boolean isLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	public static boolean isXLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
	
	public static boolean isTabletSized(Context context) {
		// The same test as isLargeScreen: large and xlarge both count.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The small size bucket only (about 426x320 dp or less); normal, large and xlarge are not small.
	 */
	public static boolean isSmallScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
	}
	
	/**
	 * Whether the layout runs right to left, as for Arabic or Hebrew (API 17 and later; before that always false).
	 */
	public static boolean isRightToLeft(Context context) {
		// The level check comes first, so getLayoutDirection is never called below API 17.
		return Build.VERSION.SDK_INT >= 17
				&& context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}
	
	/**
	 * Whether a network connection is up now (needs ACCESS_NETWORK_STATE).
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null from getActiveNetworkInfo, meaning no active network, counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
