package com.evvalor.android.cloudsdk.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * What the device offers beyond the Android platform.
 */
public class DeviceCapabilities {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    /**
     * Whether Google Play services are installed, enabled and up to date now.
     */
    public static boolean hasGooglePlayServices(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Whether the device is one that should have Google Play services: it has the Play Store, from
     * which missing or outdated services can be installed.
     */
    public static boolean shouldHaveGooglePlayServices(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
