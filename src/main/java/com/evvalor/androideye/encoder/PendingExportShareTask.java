/*
 * A share task that starts its stored intent as an activity. The converted video's media-store URI
 * is added as the stream extra once the output path is known.
 */
package com.evvalor.androideye.encoder;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvalor.androideye.data.MediaStoreHelper;

public class PendingExportShareTask extends PendingShareTask
{
	public PendingExportShareTask(Intent intent, String localPath)
	{
		super(intent, localPath);
	}

	public PendingExportShareTask(Parcel in)
	{
		super(in);
	}

	@Override
	public void perform(Context c)
	{
		// perform accepts any Context, and starting an activity from a context that isn't an
		// Activity needs FLAG_ACTIVITY_NEW_TASK.
		getIntent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(getIntent());
	}

	@Override
	public boolean attachFile(Context c, String localPath)
	{
		// Always returns true, whatever findVideoUri gives for the path.
		getIntent().putExtra(Intent.EXTRA_STREAM, MediaStoreHelper.findVideoUri(c, localPath));
		return true;
	}

	public static final Parcelable.Creator<PendingExportShareTask> CREATOR = new PendingExportShareTaskCreator();
}
