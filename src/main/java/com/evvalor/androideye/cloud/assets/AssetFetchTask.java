/*
 * Fetches one asset's metadata from the cloud on a background thread. Back on the main thread it
 * reconciles the result with the cached record it was given, which is null for an unseen name. New
 * assets are inserted first and text assets are stored at once. Non-text assets whose content URI
 * changed are queued with the DownloadManager, and a receiver registered for download completion
 * finishes the update.
 */
package com.evvalor.androideye.cloud.assets;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.evvalor.androideye.FileUtilities;
import com.evvalor.cloudsdk.assets.Asset;
import com.evvalor.cloudsdk.assets.AssetRequest;
import com.evvalor.utilities.DebugLog;

import java.io.IOException;

class AssetFetchTask extends AsyncTask<String, Void, Asset>
{
	final CloudAssetManager manager;
	private CachedAsset cached;
	
	public AssetFetchTask(CloudAssetManager manager, CachedAsset cached)
	{
		this.manager = manager;
		this.cached = cached;
	}

	@Override
	protected Asset doInBackground(String... args)
	{
		return fetchAsset(args);
	}
	
	@Override
	protected void onPostExecute(Asset asset)
	{
		onAssetFetched(asset);
	}
	
	protected Asset fetchAsset(String... args)
	{
		// args[0] is the collection and args[1] the asset name, as passed by refreshAsset.
		if (args.length < 2)
		{
			throw new IllegalArgumentException("Must supply both asset path and name");
		}
		Asset asset = null;
		try
		{
			asset = new AssetRequest().getAsset(args[0], args[1]);
		}
		catch (IOException e)
		{
			// A network failure leaves the result null, which onAssetFetched only logs.
			e.printStackTrace();
		}
		
		return asset;
	}
	
	protected void onAssetFetched(Asset asset)
	{
		if (asset != null)
		{
			DebugLog.debug(manager, "Fetched asset with name '%s'", asset.Name);
			boolean updated = false;
			if (cached == null)
			{
				cached = new CachedAsset(asset);
				// Nothing has been downloaded yet, so no content is held for this record.
				cached.Content = "";
				cached.rowId = manager.database.insertAsset(asset);
				updated = true;
			}
			else
			{
				// For non-text assets, Content holds the source URI, so a different URI means new
				// content to download.
				updated = !TextUtils.equals(cached.Content, asset.Content);
			}
			
			if (asset.IsTextContent)
			{
				recordFetched(asset);
			}
			else if (updated)
			{
				DebugLog.debug(manager, "Found non-text resource, starting download");
				// Content keeps its old value here and lastUpdated is not set. The asset therefore
				// stays stale and still differs from the fetched URI until the download is
				// tracked, so a failed download is retried on the next refresh.
				cached.copyFieldsExcept(asset, "Content");
				manager.database.updateAsset(cached);
				startDownload(cached, asset.Content);
			}
			else
			{
				DebugLog.debug(manager, "Skipping download for asset '%s'\n - Content (%s) has not changed.", asset.Name, asset.Content);
				recordFetched(asset);
			}
		}
		else
		{
			DebugLog.debug(manager, "Failed to find asset");
		}
	}
	
	private void recordFetched(Asset asset)
	{
		cached.copyFieldsExcept(asset);
		cached.lastUpdated = System.currentTimeMillis();
		manager.database.updateAsset(cached);
	}

	private void startDownload(CachedAsset target, String content)
	{
		Uri source = Uri.parse(content);
		DownloadManager.Request request = new DownloadManager.Request(source);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		request.setVisibleInDownloadsUi(false);
		
		// The file is named after the asset, with the extension taken from the source URI.
		String fileName = target.Name + FileUtilities.getExtension(content);
		
		request.setDestinationInExternalFilesDir(manager.context, Environment.DIRECTORY_DOWNLOADS, fileName);
		
		DownloadManager downloads = 
			(DownloadManager)manager.context.getSystemService(Context.DOWNLOAD_SERVICE);
		long downloadId = downloads.enqueue(request);
		// The link lets the receiver's hasDownload check recognise this id.
		manager.database.linkDownload(target.rowId, downloadId);
		
		manager.context.registerReceiver(
			new CloudAssetDownloadReceiver(this.manager.context, manager.database),
			new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
}
