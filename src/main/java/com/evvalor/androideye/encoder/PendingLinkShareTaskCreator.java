/*
 * Rebuilds PendingLinkShareTask objects from a parcel using the parcel constructor, and makes
 * typed arrays for the Parcelable framework.
 */
package com.evvalor.androideye.encoder;

import android.os.Parcel;
import android.os.Parcelable;

final class PendingLinkShareTaskCreator implements Parcelable.Creator<PendingLinkShareTask>
{
	public PendingLinkShareTask createFromParcel(Parcel in)
	{
		return new PendingLinkShareTask(in);
	}
	
	public PendingLinkShareTask[] newArray(int size)
	{
		return new PendingLinkShareTask[size];
	}
}
