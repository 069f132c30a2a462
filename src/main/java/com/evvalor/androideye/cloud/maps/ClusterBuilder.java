/*
 * Contract for grouping a set of video items into clusters keyed by cluster id, given a cluster
 * level and extra arguments in a Bundle.
 */
package com.evvalor.androideye.cloud.maps;

import android.os.Bundle;
import android.support.v4.util.LongSparseArray;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;

import java.util.Set;

public interface ClusterBuilder
{
	public LongSparseArray<Cluster> buildClusters(Set<ParcelableVideoItem> videoItems, int clusterLevel, Bundle args);
}
