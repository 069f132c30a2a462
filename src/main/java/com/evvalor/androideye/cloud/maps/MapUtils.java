/*
 * Static helpers for camera placement, coordinate conversion and a rough distance measure on a
 * GoogleMap.
 */
package com.evvalor.androideye.cloud.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Some useful utilities for Google Maps v2.
 */
public class MapUtils {

    /**
     * Straight-line distance in degree units, not measured along the earth: (0,0) to (3,4) gives
     * 5.
     */
    public static double distance(LatLng d1, LatLng d2) {
        return Math.sqrt(Math.pow(d2.longitude - d1.longitude, 2) +
                Math.pow(d2.latitude - d1.latitude, 2));
    }

    /**
     * Truncates toward zero, so 1.5 becomes 1500000.
     */
    public static int toMicroDegrees(double degrees) {
        return (int)(degrees * 1E6);
    }

    public static void centerOnUser(GoogleMap map, Runnable callback) {
        Location loc = map.getMyLocation();
        // Without a current location it animates to the same fixed fallback position and zoom that
        // showUsaView uses.
        if (loc != null)
            animateTo(map, new LatLng(loc.getLatitude(), loc.getLongitude()), 10, callback);
        else
            animateTo(map, new LatLng(39.5, -98.35), 3.5f, callback);
    }

    public static boolean centerOnLastKnown(Context context, GoogleMap map) {
        LocationManager mgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean gotLastKnown = false;
        // Only the network provider is consulted. The method returns true just when that provider
        // had a location and the camera was moved there at zoom 10.
        Location loc = mgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (loc != null) {
            moveTo(map, new LatLng(loc.getLatitude(), loc.getLongitude()), 10);
            gotLastKnown = true;
        }
        return gotLastKnown;
    }

    public static void showUsaView(GoogleMap map) {
        moveTo(map, new LatLng(39.5, -98.35), 3.5f);
    }

    public static void moveTo(GoogleMap map, LatLng position, float zoom) {
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(position, zoom);
        map.moveCamera(update);
    }

    public static void animateTo(GoogleMap map, LatLng position, float zoom, Runnable then) {
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(position, zoom);
        map.animateCamera(update);
        // The callback runs right after animateCamera returns, not when the animation ends.
        if (then != null) then.run();
    }

    public static LatLng getCameraCenter(GoogleMap map) {
        // Returns a new LatLng built from the camera target's coordinates.
        return new LatLng(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude);
    }
}
