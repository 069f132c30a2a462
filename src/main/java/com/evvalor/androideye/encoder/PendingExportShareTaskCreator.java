/*
 * Rebuilds PendingExportShareTask objects from a parcel using the parcel constructor, and makes
 * typed arrays for the Parcelable framework.
 */
package com.evvalor.androideye.encoder;

import android.os.Parcel;
import android.os.Parcelable;

final class PendingExportShareTaskCreator implements Parcelable.Creator<PendingExportShareTask>
{
	public PendingExportShareTask createFromParcel(Parcel in)
	{
		return new PendingExportShareTask(in);
	}

	public PendingExportShareTask[] newArray(int size)
	{
		return new PendingExportShareTask[size];
	}
}
