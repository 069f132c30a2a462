package com.evvalor.androideye.cloud.maps;

/**
 * Implemented by the screens that host a ClusteringMapFragment and open the videos of a tapped
 * cluster (its onClusterReady). These screens do nothing when an update of the clusters starts or
 * finishes.
 */
public interface ClusterListener extends ClusterViewListener {

    default void onMapOpened() {
    }

    default void onMapClosed() {
    }

    @Override
    default void onUpdateStarted() {
    }

    @Override
    default void onUpdateFinished() {
    }
}
