/*
 * Runs clustering off the UI thread. The video set passed to execute is narrowed to the items
 * inside the projection's visible region, and those items, kept in the clustered field, go to the
 * ClusterBuilder with the count and options given at construction. The result is a LongSparseArray
 * of clusters keyed by id.
 */
package com.evvalor.androideye.cloud.maps;

import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ClusterTask extends AsyncTask {
    private Projection projection;
    private ClusterBuilder algorithm;
    /**
     * Passed through to buildClusters, but GridClusterBuilder's version does not read it.
     */
    private int clusterCount;
    private Bundle options;
    protected Set<ParcelableVideoItem> clustered;

    @Override
    protected Object doInBackground(Object[] objects) {
        // The raw execute call passes an Object[], so its element is copied into a Set[].
        return compute(Arrays.copyOf(objects, objects.length, Set[].class));
    }

    public ClusterTask(Projection projection, ClusterBuilder algorithm,
                       int clusterCount, Bundle options) {
        this.projection = projection;
        this.algorithm = algorithm;
        this.clusterCount = clusterCount;
        this.options = options;
    }

    protected android.support.v4.util.LongSparseArray<Cluster> compute(Set<ParcelableVideoItem>... videos) {
        // clustered is set here and stays null until compute runs.
        clustered = filterVisible(projection, videos[0]);
        // GridClusterBuilder reads LAT_SPAN and LON_SPAN from options, so both keys must be set.
        return algorithm.buildClusters(clustered, clusterCount, options);
    }

    Set<ParcelableVideoItem> filterVisible(Projection projection, Set<ParcelableVideoItem> videos) {
        Set<ParcelableVideoItem> inRegion = new HashSet<ParcelableVideoItem>();
        // The visible region is read from the projection again for each video.
        for(ParcelableVideoItem video : videos)
            if (isInRegion(video, projection.getVisibleRegion()))
                inRegion.add(video);
        return inRegion;
    }

    boolean isInRegion(ParcelableVideoItem video, VisibleRegion region) {
        // A video missing either coordinate counts as outside the region and is dropped.
        if (video.getLatitude() != null && video.getLongitude() != null) {
            LatLng pos = new LatLng(video.getLatitude(), video.getLongitude());
            return region.latLngBounds.contains(pos);
        }
        return false;
    }
}
