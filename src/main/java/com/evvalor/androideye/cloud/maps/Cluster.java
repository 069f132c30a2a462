/*
 * A list of video items grouped as one map cluster. It also carries an id, a head item used for
 * the marker, a center-of-mass position and a recently-updated flag. The position and flag are set
 * from outside the class, and isInRegion tests only the center point against a map's visible
 * bounds.
 */
package com.evvalor.androideye.cloud.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;

import java.util.ArrayList;

public class Cluster extends ArrayList<ParcelableVideoItem>
{
	private static final long	serialVersionUID	= -2572029257659026521L;
	private ParcelableVideoItem	mHeadVideoItem;
	private double				mCenterOfMassLat;
	private double				mCenterOfMassLon;
	/**
	 * Set when a cached cluster's size changed; ClusteringMapFragment drops markers whose cluster
	 * has this flag.
	 */
	private boolean				mRecentlyUpdated;
	private long				mId;

	public boolean isInRegion(VisibleRegion visibleRegion)
	{
		return visibleRegion.latLngBounds.contains(new LatLng(mCenterOfMassLat, mCenterOfMassLon));
	}

	/**
	 * The head is added when missing, so it always counts toward the cluster's size; an item
	 * already present is not added twice.
	 */
	public void setHeadVideoItem(ParcelableVideoItem headItem)
	{
		if (!contains(headItem))
		{
			add(headItem);
		}
		mHeadVideoItem = headItem;
	}

	public void setId(long id)
	{
		mId = id;
	}

	public long getId()
	{
		return mId;
	}

	public ParcelableVideoItem getHeadVideoItem()
	{
		return mHeadVideoItem;
	}

	public double getCenterOfMassLat()
	{
		return mCenterOfMassLat;
	}

	public double getCenterOfMassLon()
	{
		return mCenterOfMassLon;
	}

	public boolean isRecentlyUpdated()
	{
		return mRecentlyUpdated;
	}

	public void setRecentlyUpdated(boolean updateFlag)
	{
		mRecentlyUpdated = updateFlag;
	}

	public void setCenterOfMass(double lat, double lon)
	{
		mCenterOfMassLat = lat;
		mCenterOfMassLon = lon;
	}
}
