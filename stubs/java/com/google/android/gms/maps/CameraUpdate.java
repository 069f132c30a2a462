/*
 * Part of the plain stand-in for the Google Maps Android API v2 (served by no registry; a map
 * renderer is not rebuilt), written from the app's calls. This file: holds one camera move for
 * GoogleMap to apply.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move, made by CameraUpdateFactory and applied by GoogleMap. */
public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
