/*
 * Part of the plain stand-in for the Google Maps Android API v2 (served by no registry; a map
 * renderer is not rebuilt), written from the app's calls. This file: the position and icon of a
 * marker to add.
 */
package com.google.android.gms.maps.model;

/** What GoogleMap.addMarker puts on the map. */
public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
