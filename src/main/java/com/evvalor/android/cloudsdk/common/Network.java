/*
 * Classifies the device's active connection as Wi-Fi, mobile data or none. It also exposes an
 * intent filter for the connectivity-change broadcast, so callers can check again when that
 * broadcast fires.
 */
package com.evvalor.android.cloudsdk.common;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {
    public static final IntentFilter NETWORK_STATUS_FILTER = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    
    private static ConnectivityManager sConnManager;

    public enum State { WIFI, MOBILE_DATA, NO_CONNECTION }

    /**
     * The ConnectivityManager is fetched from the first caller's context and cached statically, so
     * contexts passed on later calls are ignored.
     */
    public static State getNetworkState(Context context) {
        if (sConnManager == null) {
            sConnManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        State res = State.NO_CONNECTION;
        NetworkInfo info = sConnManager.getActiveNetworkInfo();
        if (info != null) {
            // Any active type not listed here, such as Ethernet or Bluetooth, falls through and
            // reports NO_CONNECTION.
            switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                res = State.WIFI;
                break;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                res = State.MOBILE_DATA;
                break;
            }
        }
        return res;
    }
}
