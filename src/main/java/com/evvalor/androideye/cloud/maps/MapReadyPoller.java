/*
 * Starts polling on the main looper as soon as it is constructed, through PollRunnable, until the
 * fragment's map reports a laid-out visible region or stop is called.
 */
package com.evvalor.androideye.cloud.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;

/**
 * Check periodically to see if the map is ready to use.
 */
public class MapReadyPoller {
    boolean stopped = false;
    ClusteringMapFragment fragment;
    private Runnable pollTask = new PollRunnable(this);
    Handler handler = new Handler(Looper.getMainLooper());

    public MapReadyPoller(ClusteringMapFragment owner) {
        this.fragment = owner;
        handler.post(pollTask);
    }

    public void stop() {
        stopped = true;
    }

    /**
     * A far-left corner at exactly zero latitude or zero longitude counts as not ready.
     */
    final boolean isMapReady(GoogleMap map) {
        return map.getProjection() != null
                && map.getProjection().getVisibleRegion() != null
                && map.getProjection().getVisibleRegion().farLeft.latitude != 0
                && map.getProjection().getVisibleRegion().farLeft.longitude != 0;
    }
}
