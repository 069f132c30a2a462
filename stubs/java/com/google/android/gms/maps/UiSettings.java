/*
 * Part of the plain stand-in for the Google Maps Android API v2 (served by no registry; a map
 * renderer is not rebuilt). Written from the app's calls: it keeps markers and a camera position
 * so that the app's clustering code runs.
 */
package com.google.android.gms.maps;

/** Which controls and gestures the map offers. This stand-in draws no controls, so it keeps none. */
public final class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }
}
