/*
 * Callback that receives a loaded icon bitmap together with its marker.
 */
package com.evvalor.androideye.cloud.maps;

import android.graphics.Bitmap;

public interface IconLoadListener {
    void onIconLoaded(ClusterMarker icon, Bitmap bitmap);
}
