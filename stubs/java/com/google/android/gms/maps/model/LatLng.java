/*
 * Part of the plain stand-in for the Google Maps Android API v2 (served by no registry; a map
 * renderer is not rebuilt), written from the app's calls. This file: a point in degrees, clamped
 * and wrapped.
 */
package com.google.android.gms.maps.model;

/** A point in degrees; latitude is clamped to -90..90 and longitude wrapped to -180..180. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        this.longitude = (longitude >= -180 && longitude < 180)
                ? longitude : ((longitude - 180) % 360 + 360) % 360 - 180;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
