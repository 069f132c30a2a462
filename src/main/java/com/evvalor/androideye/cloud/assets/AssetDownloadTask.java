/*
 * Handles one finished DownloadManager download. On a background thread it reads the download's
 * status and, if the id is linked to an asset and succeeded, copies the file into the app's
 * private cloud-assets directory. Back on the main thread it records the copied file's path on the
 * linked asset. A DownloadResult carries the data between the two steps.
 */
package com.evvalor.androideye.cloud.assets;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.evvalor.androideye.FileUtilities;
import com.evvalor.utilities.DebugLog;

import java.io.File;

class AssetDownloadTask extends AsyncTask<Void, Void, DownloadResult>
{
	private long downloadId;
	final CloudAssetDownloadReceiver receiver;
	
	public AssetDownloadTask(CloudAssetDownloadReceiver receiver, long downloadId)
	{
		this.receiver = receiver;
		this.downloadId = downloadId;
	}

	@Override
	protected DownloadResult doInBackground(Void... params)
	{
		return queryDownload(params);
	}
	
	@Override
	protected void onPostExecute(DownloadResult result)
	{
		trackDownload(result);
	}
	
	protected DownloadResult queryDownload(Object... params)
	{
		DownloadManager manager = (DownloadManager)receiver.context.getSystemService(Context.DOWNLOAD_SERVICE);
		
		DownloadManager.Query query = new DownloadManager.Query();
		
		query.setFilterById(downloadId);
		
		String sourceUri = null;
		Cursor cursor = manager.query(query);
		
		File outputFile = null;
		// An id the DownloadManager no longer knows gives an empty cursor, so the file and source
		// URI stay null.
		if (cursor.moveToFirst())
		{
			sourceUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
			String localFileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
			
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			
			if (receiver.database.hasDownload(downloadId))
			{
				// Any other status, such as still running, leaves the file null, so nothing is
				// recorded.
				if (DownloadManager.STATUS_SUCCESSFUL == status)
				{
					File downloadedFile = new File(localFileName);
					// Keeps the downloaded file's name but places the copy in app-private storage.
					File outFile = new File(receiver.context.getDir("cloud-assets", Context.MODE_PRIVATE), downloadedFile.getName());
					
					if (FileUtilities.copyFile(downloadedFile, outFile))
					{
						outputFile = outFile;
					}
				}
				else if (DownloadManager.STATUS_FAILED == status)
				{
					
					DebugLog.warn(CloudAssetManager.class, 
						"Failed to download asset '%s' (%d)", 
						sourceUri, 
						cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
				}
			}
		}
		cursor.close();
		
		return new DownloadResult(outputFile, sourceUri);
	}
	
	protected void trackDownload(DownloadResult result)
	{
		if (result.file != null)
		{
			DebugLog.debug(CloudAssetManager.class, "Tracking downloaded asset file '%s'", result.file.getPath());
			
			CachedAsset asset = receiver.database.findByDownloadId(downloadId);
			// Setting lastUpdated marks the asset fresh for eight hours. Storing the source URI as
			// Content lets the next fetch see that the content is unchanged and skip downloading
			// it again.
			asset.lastUpdated = System.currentTimeMillis();
			asset.localPath = result.file.getPath();
			asset.Content = result.sourceUri;
			receiver.database.updateAsset(asset);
		}
	}
}
