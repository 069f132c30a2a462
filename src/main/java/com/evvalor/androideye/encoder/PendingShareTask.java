/*
 * Base class for share actions that wait on an encoded file. It holds the intent to fire, the
 * local path and a done flag, and leaves perform and attachFile to subclasses. equals and hashCode
 * use only localPath, so a HashSet keeps just one task per path regardless of intent or done
 * state.
 */
package com.evvalor.androideye.encoder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class PendingShareTask implements Parcelable
{
	private boolean done = false;

	private String localPath;
	private Intent intent;

	public PendingShareTask(Intent intent, String localPath)
	{
		this.localPath = localPath;
		this.intent = intent;
	}

	public PendingShareTask(Parcel in)
	{
		// The read order must match writeToParcel: intent, then path, then done written as 1 or 0.
		this((Intent) in.readParcelable(Intent.class.getClassLoader()), in.readString());
		setDone((in.readInt() == 1));
	}

	public abstract void perform(Context c);

	public abstract boolean attachFile(Context c, String localPath);

	@SuppressLint("DefaultLocale")
	public static String formatTaskKey(String localPath, long taskId)
	{
		// Joins the path and id with a dot, for example "clip.mp4" and 7 give "clip.mp4.7".
		return String.format("%s.%d", localPath, taskId);
	}
	
	public Intent getIntent()
	{
		return intent;
	}

	public boolean isDone()
	{
		return done;
	}

	public void setDone(boolean done)
	{
		this.done = done;
	}

	@Override
	public boolean equals(Object o)
	{
		return ((o instanceof PendingShareTask) && localPath.equals(((PendingShareTask) o).localPath));
	}

	@Override
	public int hashCode()
	{
		return localPath.hashCode();
	}

	public String getLocalPath()
	{
		return localPath;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(intent, flags);
		dest.writeString(localPath);
		dest.writeInt((done ? 1 : 0));
	}
}
