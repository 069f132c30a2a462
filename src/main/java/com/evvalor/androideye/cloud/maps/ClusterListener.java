package com.evvalor.androideye.cloud.maps;

/**
 * Implemented by the screens that host a ClusteringMapFragment and handle its clusters. The
 * fragment reports through ClusterViewListener; this interface passes those reports on under the
 * names its implementers use, so each implementer overrides only the callbacks it handles.
 */
public interface ClusterListener extends ClusterViewListener {
    /**
     * A cluster marker was tapped.
     */
    default void onClusterSelected(Cluster cluster) {
    }

    /**
     * The map finished an update of its clusters.
     */
    default void onMapIdle() {
    }

    /**
     * The map started an update of its clusters.
     */
    default void onMapRefresh() {
    }

    default void onMapOpened() {
    }

    default void onMapClosed() {
    }

    @Override
    default void onClusterReady(Cluster cluster) {
        onClusterSelected(cluster);
    }

    @Override
    default void onUpdateStarted() {
        onMapRefresh();
    }

    @Override
    default void onUpdateFinished() {
        onMapIdle();
    }
}
