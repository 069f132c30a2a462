/*
 * Serves assets by name from the local cache and refreshes them in the background. openAsset reads
 * only what AssetDatabase holds. A newly requested asset therefore returns null until refreshAsset
 * has fetched it and, for non-text content, its download has completed.
 */
package com.evvalor.androideye.cloud.assets;

import android.content.Context;
import android.text.format.DateUtils;

import com.evvalor.utilities.TaskRunner;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import proguard.annotation.KeepName;

/**
 * Manages fetching and caching of cloud assets
 */
@KeepName
public class CloudAssetManager
{
	Context context;
	AssetDatabase database;
	
	/**
	 * Eight hours, or 28,800,000 milliseconds.
	 */
	private final static long cacheMaxAgeMillis = 
		TimeUnit.MILLISECONDS.convert(8, TimeUnit.HOURS);
	
	private static CloudAssetManager instance;
	
	/**
	 * The first context passed in is kept for the life of the singleton.
	 */
	public static CloudAssetManager getInstance(Context context)
	{
		if (instance == null)
			instance = new CloudAssetManager(context);
		
		return instance;
	}
	
	private CloudAssetManager(Context context)
	{
		this.database = new AssetDatabase(context);
		this.context = context;
	}

	
	public InputStream openAsset(String name)
	{
		CachedAsset cached = database.findByName(name);
		if (cached != null)
		{
			if (cached.IsTextContent && cached.Content != null)
			{
				// Text content is returned as bytes in the platform's default charset.
				return new ByteArrayInputStream(cached.Content.getBytes());
			}
			else if (cached.localPath != null)
			{
				FileInputStream stream = null;
				try
				{
					stream = new FileInputStream(cached.localPath);
					// GZIPInputStream reads the gzip header when it is constructed, which is why
					// an IOException can arise here.
					if (cached.localPath.endsWith(".gz"))
						return new GZIPInputStream(stream);
					else
						return stream;
				}
				catch (FileNotFoundException e)
				{
					DebugLog.warn(this, "Failed to find asset '%s'", cached.localPath);
					// stream is still null when the file cannot be opened, so this returns null.
					return stream;
				}
				catch (IOException e)
				{
					DebugLog.warn(this, "Failed creating gzip stream for asset '%s'", cached.localPath);
					e.printStackTrace();
					StreamUtil.closeQuietly(stream);
				}
			}
		}
		
		return null;
	}
	
	public void refreshAsset(String collection, String assetName)
	{
		CachedAsset cached = database.findByName(assetName);
		if (isStale(cached))
		{
			new AssetFetchTask(this, cached).executeOnExecutor(
				TaskRunner.DEFAULT_EXECUTOR,
				collection, assetName);
		}
	}
	
	private boolean isStale(CachedAsset cached)
	{
		if (cached != null)
		{
			DebugLog.debug(CloudAssetManager.class, "'%s' last updated %s (waits %s to update)", 
				cached.Name,
				DateUtils.getRelativeTimeSpanString(
					cached.lastUpdated, 
					System.currentTimeMillis(), 
					DateUtils.MINUTE_IN_MILLIS, 
					0),
				DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(cacheMaxAgeMillis)));
		}
		
		// A missing record is always stale. A record with lastUpdated 0, as written for a newly
		// inserted asset, is stale at any current time.
		return cached == null 
			|| (System.currentTimeMillis() - cached.lastUpdated) > cacheMaxAgeMillis;
	}
}
