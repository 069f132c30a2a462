/*
 * Part of the plain stand-in for the Google Maps Android API v2 (served by no registry; a map
 * renderer is not rebuilt), written from the app's calls. This file: the four corners of the shown
 * map and their box.
 */
package com.google.android.gms.maps.model;

/** The four corners of the shown map ("near" is the bottom edge, "far" the top) and their box. */
public final class VisibleRegion {
    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight,
            LatLngBounds latLngBounds) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.latLngBounds = latLngBounds;
    }
}
