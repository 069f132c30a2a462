/*
 * Performs the delayed refresh: it resets the drag distance and makes the current camera target
 * the new reference point, then refreshes the clusters and runs a new cluster task.
 */
package com.evvalor.androideye.cloud.maps;

import com.google.android.gms.maps.model.LatLng;

class RefreshRunnable implements Runnable {

    final MapRefreshController controller;

    RefreshRunnable(MapRefreshController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.dragDistance = 0;
        LatLng center = controller.map.getCameraPosition().target;
        // Later camera changes measure their drag from this center.
        controller.lastRefreshCenter = center;
        controller.fragment.refreshClusters();
        controller.fragment.runClusterTask();
    }
}
