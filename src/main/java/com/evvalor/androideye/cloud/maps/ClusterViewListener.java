package com.evvalor.androideye.cloud.maps;

/**
 * Interface when progressively adding clusters to the cluster view.
 */
public interface ClusterViewListener {

    /**
     * Signals the listener to prepare for clusters to be added.
     */
    void onUpdateStarted();

    /**
     * Add the cluster to the underlying cluster view.
     *
     * @param cluster the cluster to add.
     */
    void onClusterReady(Cluster cluster);

    /**
     * Signals the listener that all clusters have been delivered.
     */
    void onUpdateFinished();
}
