/*
 * Part of the plain stand-in for the Google Maps Android API v2 (served by no registry; a map
 * renderer is not rebuilt), written from the app's calls. This file: makes a marker icon from a
 * bitmap.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
