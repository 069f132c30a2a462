/*
 * Part of the plain stand-in for the Google Maps Android API v2 (served by no registry; a map
 * renderer is not rebuilt). Written from the app's calls: it keeps markers and a camera position
 * so that the app's clustering code runs.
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
