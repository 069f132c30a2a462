package com.evvalor.androideye.encoder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.evvalor.cloudsdk.storage.upload.Upload;

import java.io.IOException;

/**
 * Handles the details of doing a link share.
 * Most of the logic lies in the intent, we just have to decorate the upload with the localPath once it
 * becomes available.
 */
public class PendingLinkShareTask extends PendingShareTask
{
	public PendingLinkShareTask(Intent intent, String localPath)
	{
		super(intent, localPath);
	}

	public PendingLinkShareTask(Parcel in)
	{
		super(in);
	}

	/**
	 * The prepared intent is started as a service, not an activity.
	 */
	@Override
	public void perform(Context c)
	{
		c.startService(getIntent());
	}

	/**
	 * Rewrites the serialized upload in INITIALIZED_UPLOAD so its localPath is set. On an
	 * IOException the extra is left unchanged and false is returned.
	 */
	@Override
	public boolean attachFile(Context c, String localPath)
	{
		Bundle extras = getIntent().getExtras();
		Upload upload;
		String uploadJson = extras.getString("INITIALIZED_UPLOAD");
		try
		{
			upload = Upload.deserialize(uploadJson);
			upload.localPath = localPath;
			getIntent().putExtra("INITIALIZED_UPLOAD", upload.serialize());
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public static final Parcelable.Creator<PendingLinkShareTask> CREATOR = new PendingLinkShareTaskCreator();
}
