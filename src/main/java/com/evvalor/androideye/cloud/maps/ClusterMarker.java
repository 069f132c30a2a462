/*
 * Pairs a map Marker with the Cluster it shows, so a marker click or an icon update can be traced
 * back to its cluster.
 */
package com.evvalor.androideye.cloud.maps;

import com.google.android.gms.maps.model.Marker;

public class ClusterMarker
{
	private Marker	marker;
	private Cluster	cluster;

	public void setMarker(Marker marker)
	{
		this.marker = marker;
	}

	public void setCluster(Cluster cluster)
	{
		this.cluster = cluster;
	}

	public String getMarkerId()
	{
		return marker.getId();
	}

	public Marker getMarker()
	{
		return marker;
	}

	public Cluster getCluster()
	{
		return cluster;
	}
}
