/*
 * Part of the plain stand-in for the Google Maps Android API v2 (served by no registry; a map
 * renderer is not rebuilt), written from the app's calls. This file: a camera target and zoom
 * level.
 */
package com.google.android.gms.maps.model;

/** Where the camera looks, and its zoom level (0 shows the whole world in 256 dp). */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
