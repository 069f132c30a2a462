/*
 * Stores cached cloud assets in a SQLite database with two tables. Assets holds each asset's
 * metadata and its text content or source. Downloads links an asset row to one DownloadManager
 * download id and a local file path. Queries left-join the two tables, so a single CachedAsset
 * carries both. Every public method is synchronized and opens and closes its own handle, so calls
 * from background tasks and the main thread run one at a time.
 */
package com.evvalor.androideye.cloud.assets;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvalor.cloudsdk.Json;
import com.evvalor.cloudsdk.assets.Asset;
import com.evvalor.utilities.DatabaseHelper;

public class AssetDatabase extends DatabaseHelper
{
	public AssetDatabase(Context context)
	{
		super(context, "assets.db", null, 1);
	}
	
	/**
	 * Returns the new row id, or -1 when the insert fails, for example when the Name already
	 * exists, since Name is declared UNIQUE.
	 */
	public synchronized long insertAsset(Asset a)
	{
		SQLiteDatabase db = getWritableDatabase();
		long rowId = db.insert("Assets", null, toContentValues(a));
		
		db.close();
		
		return rowId;
	}
	
	private ContentValues toContentValues(Asset a)
	{
		ContentValues values = new ContentValues();

		values.put("AssetKey", a.AssetKey);
		values.put("Name", a.Name);
		values.put("CollectionName", a.CollectionName);
		// Booleans are stored as 1 or 0, and readAsset maps only 1 back to true.
		values.put("ContentType", BooleanInts.toInt(a.IsTextContent));
		values.put("Content", a.Content);
		values.put("StartTime", a.getStartTime());
		values.put("EndTime", a.getEndTime());
		
		return values;
	}
	
	public synchronized CachedAsset findByName(String name)
	{
		return queryAsset("Name=?", new String[] { name });
	}
	
	private CachedAsset queryAsset(String where, String[] args)
	{
		SQLiteDatabase db = getReadableDatabase();
		// The left join keeps assets that have no download row, and their LocalPath then reads as
		// null. The limit of "1" returns at most one match.
		Cursor cursor = db.query(
			"Assets A LEFT JOIN Downloads D ON D.AssetId=A._id", 
			null, 
			where, 
			args, 
			null, null, null, "1");
		
		CachedAsset asset = null;
		if (cursor.moveToFirst())
		{
			asset = readAsset(cursor);
		}
		cursor.close();
		db.close();
		
		return asset;
	}
	
	public synchronized CachedAsset findByDownloadId(long downloadId)
	{
		return queryAsset("DownloadId=?", new String[] { Long.toString(downloadId) });
	}
	
	public synchronized void updateAsset(CachedAsset a)
	{
		SQLiteDatabase db = getWritableDatabase();
		
		String rowId = Long.toString(a.rowId);
		
		ContentValues values = toContentValues(a);
		values.put("LastUpdated", a.lastUpdated);
		int updated = db.update(
			"Assets", 
			values, 
			"_id=?",  
			new String[] { rowId });
		
		// Only non-text assets have a download row to update, and only when the Assets row
		// existed. Before linkDownload has run, this second update matches no row.
		if (!a.IsTextContent && updated > 0)
		{
			values.clear();
			values.put("LocalPath", a.localPath);
			db.update(
				"Downloads",
				values,
				"AssetId=?",
				new String[] { rowId });
		}
		
		db.close();
	}
	
	private CachedAsset readAsset(Cursor c)
	{
		CachedAsset asset = new CachedAsset();
		// _id comes from Assets, as Downloads has no such column.
		asset.rowId = c.getLong(c.getColumnIndex("_id"));
		asset.AssetKey = c.getString(c.getColumnIndex("AssetKey"));
		asset.Name = c.getString(c.getColumnIndex("Name"));
		asset.CollectionName = c.getString(c.getColumnIndex("CollectionName"));
		asset.IsTextContent = c.getInt(c.getColumnIndex("ContentType")) == 1;
		asset.Content = c.getString(c.getColumnIndex("Content"));
		asset.Start = Json.toJsonDate(c.getLong(c.getColumnIndex("StartTime")));
		asset.End = Json.toJsonDate(c.getLong(c.getColumnIndex("EndTime")));
		asset.lastUpdated = c.getLong(c.getColumnIndex("LastUpdated"));
		asset.localPath = c.getString(c.getColumnIndex("LocalPath"));
		
		return asset;
	}
	
	public synchronized void linkDownload(long assetId, long downloadId)
	{
		SQLiteDatabase db = getWritableDatabase();
		// AssetId is the Downloads primary key, so relinking an asset replaces its old row.
		// LocalPath then falls back to its NULL default until updateAsset sets it again.
		db.execSQL("INSERT OR REPLACE INTO Downloads (AssetId, DownloadId) VALUES ( ?, ? )", 
			new Object[] 
		      {
			      Long.valueOf(assetId),
			      Long.valueOf(downloadId)
		      });
		
		db.close();
	}
	
	public synchronized boolean hasDownload(long downloadId)
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
			"Downloads", 
			null, 
			"DownloadId=?", 
			new String[] { Long.toString(downloadId) }, 
			null, null, null);
		
		// Lets the download receiver ignore downloads that no asset is linked to.
		boolean found = c.getCount() > 0;
		c.close();
		db.close();
		
		return found;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Asset metadata
		db.execSQL("CREATE TABLE IF NOT EXISTS Assets ("
				+ " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " AssetKey TEXT NOT NULL,"
				+ " Name TEXT NOT NULL UNIQUE ON CONFLICT ABORT,"
				+ " CollectionName TEXT,"
				+ " ContentType INTEGER NOT NULL,"
				+ " Content TEXT NOT NULL,"
				+ " StartTime INTEGER,"
				+ " EndTime INTEGER,"
				+ " LastUpdated INTEGER DEFAULT 0"
				+ " )");
		
		// One-to-one relation between asset and download
		db.execSQL("CREATE TABLE IF NOT EXISTS Downloads ("
				+ " AssetId INTEGER PRIMARY KEY REFERENCES Assets(_id) ON DELETE CASCADE,"
				+ " DownloadId INTEGER,"
				+ " LocalPath TEXT DEFAULT NULL"
				+ " )");
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
