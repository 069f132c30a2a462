package com.evvalor.androideye.cloud.assets;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for DownloadManager.ACTION_DOWNLOAD_COMPLETE when an asset download starts. Each
 * finished download is handed to an AssetDownloadTask, which keeps only those linked in the asset
 * database.
 */
public class CloudAssetDownloadReceiver extends BroadcastReceiver
{
	final Context context;
	final AssetDatabase database;

	public CloudAssetDownloadReceiver(Context context, AssetDatabase database)
	{
		this.context = context;
		this.database = database;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		new AssetDownloadTask(this, downloadId).execute();
	}
}
