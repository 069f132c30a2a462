/*
 * Extends a fetched asset with local cache state: its downloaded file path, last refresh time and
 * database row id.
 */
package com.evvalor.androideye.cloud.assets;

import com.evvalor.cloudsdk.assets.Asset;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Contains information about a cached Asset; namely, the local path (if any) to its 
 * cached content. 
 */
public class CachedAsset extends Asset
{
	public CachedAsset()
	{
		super();
	}

	public String localPath;

	public CachedAsset(Asset a)
	{
		copyFieldsExcept(a);
	}
	
	public long lastUpdated;
	
	public long rowId;

	public void copyFieldsExcept(Asset a, String... skipFields)
	{
		List<String> skip = Arrays.asList(skipFields);
		try
		{
			// getFields also lists inherited public fields. For a plain Asset, the three cache
			// fields here are left untouched.
			for (Field f : a.getClass().getFields())
			{
				if (!skip.contains(f.getName()))
				{
					f.set(this, f.get(a));
				}
			}
		}
		catch (IllegalArgumentException e)
		{
			throw new RuntimeException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}
}
