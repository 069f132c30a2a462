/*
 * Collects one grid cell's videos into a Cluster whose id is the cell key, and sums their
 * micro-degree coordinates so that getCluster can place the cluster's center at their mean.
 */
package com.evvalor.androideye.cloud.maps;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;

class ClusterBucket {

    final GridClusterBuilder owner;
    private long latSum;
    private long lonSum;
    private Cluster cluster;

    public ClusterBucket(GridClusterBuilder owner, long key) {
        this.owner = owner;
        cluster = new Cluster();
        cluster.setId(key);
    }

    public void add(ParcelableVideoItem video) {
        if (video.hasValidCoordinates()) {
            cluster.add(video);
            latSum += video.getMicroLatitude();
            lonSum += video.getMicroLongitude();
        }
    }

    public Cluster getCluster() {
        if (cluster.size() > 0) {
            // For example, micro-latitudes 40,000,000 and 42,000,000 sum to 82.0 degrees, and
            // dividing by a size of 2 gives 41.0. An empty cluster gets no center.
            double latSum = this.latSum / 1E6;
            double lonSum = this.lonSum / 1E6;
            cluster.setCenterOfMass(latSum / cluster.size(), lonSum / cluster.size());
        }
        return cluster;
    }
}
