/*
 * Checks the fragment's map every 100 ms on the poller's handler and passes it to setUpMap once it
 * is ready. Polling stops after that, or as soon as the poller is stopped.
 */
package com.evvalor.androideye.cloud.maps;

import com.google.android.gms.maps.GoogleMap;
import com.evvalor.cloudsdk.Logging;

class PollRunnable implements Runnable {
    final MapReadyPoller poller;

    PollRunnable(MapReadyPoller poller) {
        this.poller = poller;
    }

    @Override
    public void run() {
        // Clears any other pending post of this runnable, so only one poll chain runs.
        poller.handler.removeCallbacks(this);
        if (poller.stopped) return;
        GoogleMap map = poller.fragment.getMap();
        if (map != null && poller.isMapReady(map)) {
            poller.fragment.setUpMap(map);
        } else {
            Logging.emit(this, "... Polling map ...");
            poller.handler.postDelayed(this, 100);
        }
    }
}
