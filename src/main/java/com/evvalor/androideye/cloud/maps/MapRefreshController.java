/*
 * Listens to camera changes on the fragment's map and decides when to redraw. A zoom change of a
 * full level clears markers and recomputes the visible spans, and a move of at least one degree
 * from the last refresh center drops offscreen markers. Either case schedules a delayed cluster
 * task through RefreshRunnable. pause and resume let callers suppress these checks, and saveState
 * and restoreState carry the centers, zoom and drag across a saved Bundle.
 */
package com.evvalor.androideye.cloud.maps;

import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public class MapRefreshController implements GoogleMap.OnCameraChangeListener {
    /**
     * Camera target at the last refresh, from which drag is measured.
     */
    LatLng lastRefreshCenter;
    double dragDistance;
    private float zoom;
    private double latSpan;
    private double lonSpan;
    ClusteringMapFragment fragment;
    GoogleMap map;
    private Handler handler;
    private Runnable refreshTask = new RefreshRunnable(this);
    private boolean paused;

    public MapRefreshController(ClusteringMapFragment owner) {
        this.fragment = owner;
        map = owner.getMap();
        map.setOnCameraChangeListener(this);
        // Posts refreshTask on the looper of the thread that constructs the controller.
        handler = new Handler();
        dragDistance = 0;
        latSpan = 0;
        lonSpan = 0;
        // Falls back to the fixed wide view when the network provider has no last-known location,
        // and the first cluster task then runs at once.
        if (!MapUtils.centerOnLastKnown(owner.getActivity(), map))
            MapUtils.showUsaView(map);
        zoom = map.getCameraPosition().zoom;
        lastRefreshCenter = map.getCameraPosition().target;
        updateSpan();
        this.fragment.runClusterTask();
    }

    public void restoreState(Bundle savedState) {
        dragDistance = savedState.getDouble("DRAG_DISTANCE_SINCE_LAST_REFRESH");
        lastRefreshCenter = new LatLng(savedState.getDouble("MAP_CENTER_LAST_REFRESH_LAT"),
                savedState.getDouble("MAP_CENTER_LAST_REFRESH_LON"));
        LatLng center = new LatLng(savedState.getDouble("MAP_CENTER_LAT"),
                savedState.getDouble("MAP_CENTER_LON"));
        zoom = savedState.getFloat("MAP_ZOOM_LEVEL");
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(center, zoom);
        map.moveCamera(update);
        updateSpan();
    }

    public void saveState(Bundle outState) {
        outState.putDouble("DRAG_DISTANCE_SINCE_LAST_REFRESH", dragDistance);
        outState.putDouble("MAP_CENTER_LAST_REFRESH_LAT", lastRefreshCenter.latitude);
        outState.putDouble("MAP_CENTER_LAST_REFRESH_LON", lastRefreshCenter.longitude);
        outState.putDouble("MAP_CENTER_LAT", map.getCameraPosition().target.latitude);
        outState.putDouble("MAP_CENTER_LON", map.getCameraPosition().target.longitude);
        outState.putFloat("MAP_ZOOM_LEVEL", map.getCameraPosition().zoom);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The spans stay zero until the projection has a region, so they are retried on every
        // change, even while paused.
        if (latSpan == 0 || lonSpan == 0) updateSpan();
        if (paused) return;
        double dragDistance = MapUtils.distance(lastRefreshCenter, cameraPosition.target);
        boolean zoomExceeded = hasZoomChanged(zoom, cameraPosition.zoom);
        boolean dragExceeded = hasDragExceeded(dragDistance);
        if (zoomExceeded) {
            fragment.clearMarkers();
            zoom = cameraPosition.zoom;
            updateSpan();
        }
        if (dragExceeded) {
            fragment.removeOffscreenMarkers();
        }
        if (zoomExceeded || hasDragExceeded(dragDistance)) {
            scheduleRefresh();
        }
        // Any change in distance, not only one past the threshold, refreshes the clusters at once.
        if (dragDistance != this.dragDistance) {
            this.dragDistance = dragDistance;
            fragment.refreshClusters();
        }
    }

    public double getLatSpan() {
        // Falls back to 30 degrees before the first real measurement.
        return latSpan == 0 ? 30.0 : latSpan;
    }

    public double getLonSpan() {
        return lonSpan == 0 ? 30.0 : lonSpan;
    }

    private void updateSpan() {
        VisibleRegion vr = map.getProjection().getVisibleRegion();
        // For example, a far edge at latitude 50 and a near edge at latitude 30 give a latSpan of
        // 20.
        latSpan = vr.farLeft.latitude - vr.nearLeft.latitude;
        lonSpan = vr.farRight.longitude - vr.farLeft.longitude;
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refreshTask);
        // Each qualifying change cancels the pending refresh and posts it again, so the refresh
        // runs 1000 ms after the last such change.
        handler.postDelayed(refreshTask, 1000);
    }

    private boolean hasDragExceeded(double dragDistance) {
        return dragDistance >= 1;
    }

    private boolean hasZoomChanged(float oldZoom, float newZoom) {
        return Math.abs(newZoom - oldZoom) >= 1;
    }
}
