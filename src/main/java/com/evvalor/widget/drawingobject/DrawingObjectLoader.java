/*
 * Rebuilds drawing objects from the SQLite tables that DrawingObjectWriter fills.
 * loadDrawingObjectsForTrack walks the DrawingObjects rows in ObjectID order and converts each
 * row's stored widths and clip data. It has the factory build the object, then pulls that object's
 * timestamped end points and key/value info from EndPoints and DrawingObjectInfo by the same
 * ObjectID. Columns added in later schemas are looked up by index and skipped when absent, so
 * older databases still load.
 */
package com.evvalor.widget.drawingobject;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.RectF;

import com.evvalor.utilities.DebugLog;

public class DrawingObjectLoader {

	/**
	 * Widths used when a row has no PaintWidth or BorderWidth column at all.
	 */
	public static int defaultPaintWidth = 5;
	public static int defaultBorderWidth = 8;
	
	/**
	 * Rows older than object version 3 shift a stored width by base minus inset. Paint adds 6 - 3
	 * = 3, so a stored 2 loads as 5; border adds 8 - 4 = 4, so a stored 4 loads as 8.
	 */
	public static float legacyPaintInset = 3f;
	public static float legacyBorderInset = 4f;
	public static float legacyPaintBase = 6f;
	public static float legacyBorderBase = 8f;
	
	
	
	/**
	 * Gathers every title/value row for the object into a DrawingObjectInfo. If the query throws
	 * an SQLiteException, for example because the table does not exist, a warning is logged and an
	 * empty info is returned.
	 */
	protected static DrawingObjectInfo loadInfo( SQLiteDatabase db, int object_id ) {
		DrawingObjectInfo info = new DrawingObjectInfo();
		
		Cursor c = null;
		try {
			c = db.query("DrawingObjectInfo", null, "ObjectID="+object_id, null, null, null, null );
			
			while( c.moveToNext() ) {
				
				String title = c.getString(c.getColumnIndex("InfoTitle"));
				String value = c.getString(c.getColumnIndex("InfoValue"));
				
				info.put( title, value );
			}
		} catch( SQLiteException e ) {
			DebugLog.warn(DrawingObjectList.class, "Drawing Object Info not found");
			e.printStackTrace();
		} finally {
			if( c != null ) c.close();
		}
		
		return info;
	}
	
	/**
	 * Replays the stored points into the object through updateEnd in ascending TimeStamp order, so
	 * each point arrives after the one before it.
	 */
	protected static void loadEndPoints( SQLiteDatabase db, DrawingObject obj, int object_id ) {
		
		Cursor c = db.query("EndPoints", null, "ObjectID="+object_id, null, null, null, "TimeStamp");
		
		while( c.moveToNext() ) {
				
			obj.updateEnd(	c.getLong(c.getColumnIndex("TimeStamp")), 
					c.getFloat(c.getColumnIndex("X")), 
					c.getFloat(c.getColumnIndex("Y")));
		}
		
		c.close();
	}
	
	/**
	 * A track of -1 skips the ObjectTrack filter, so objects from every track are loaded.
	 */
	public static DrawingObjectList loadDrawingObjects( SQLiteDatabase db, DrawingObjectFactory factory ) {
		return loadDrawingObjectsForTrack( db, -1, factory );
	}
	
	public static DrawingObjectList loadDrawingObjectsForTrack( SQLiteDatabase db, int track, DrawingObjectFactory factory ) {
		
		DebugLog.info(DrawingObjectList.class, "readDrawingObjects: %s [VERSION: %d]",db.getPath(), db.getVersion());

		Cursor c = null;

		// Any negative track means no filter. Ordering by ObjectID restores objects in the order
		// they were inserted.
		if( track >= 0 )
			c = db.query("DrawingObjects", null, "ObjectTrack="+track, null, null, null, "ObjectID");
		else
			c = db.query("DrawingObjects", null, null, null, null, null, "ObjectID");
		

		DrawingObjectList objects = new DrawingObjectList();
		
		DebugLog.debug(DrawingObjectList.class, "Drawing Object Rows: %d",c.getCount());
		if( c.moveToFirst() ) {
			do {
				int  object_id 	 	= c.getInt(c.getColumnIndex("ObjectID"));
				int  type 		 	= c.getInt(c.getColumnIndex("ObjectType"));
				int  color  	 	= c.getInt(c.getColumnIndex("Color"));
				long created_at  	= c.getLong(c.getColumnIndex("CreationTime"));
				long removed_at  	= c.getLong(c.getColumnIndex("RemovalTime"));
				float   origin_x 	= c.getFloat(c.getColumnIndex("OriginX"));
				float   origin_y 	= c.getFloat(c.getColumnIndex("OriginY"));
				
				// ObjectVersion stays -1 when the column is missing, which sends any stored widths
				// through the legacy conversion below.
				int obj_version		= -1;
				int ver_col			= c.getColumnIndex("ObjectVersion");
				
				if( ver_col >= 0 ) obj_version = c.getInt(ver_col);
				
				int paint_col =	c.getColumnIndex("PaintWidth");
				int border_col =	c.getColumnIndex("BorderWidth");
				
				float paintWidth = defaultPaintWidth;
				float borderWidth = defaultBorderWidth;
				
				// widths stored before object version 3 are offset from the legacy bases
				if( paint_col >= 0 && obj_version >= 3)
					paintWidth = c.getFloat( paint_col );
				else if( paint_col >= 0 )
					paintWidth = legacyPaintBase - legacyPaintInset + c.getFloat(paint_col);
				
				if( border_col >= 0 && obj_version >= 3)
					borderWidth = c.getFloat( border_col );
				else if( border_col >= 0 )
					borderWidth = legacyBorderBase - legacyBorderInset + c.getFloat(border_col);
				
				// The factory builds the concrete object for the stored type. The removal time is
				// applied afterwards because the factory call takes none.
				DrawingObject obj = factory.createObjectOfMode( color, created_at, type, origin_x, origin_y, paintWidth, borderWidth );					
				obj.markRemoved(removed_at);
				
				// read clipping data
				int clipMode;
				float clipLeft;
				float clipTop;
				float clipRight;
				float clipBottom;
				
				int clipModeIdx = c.getColumnIndex( "clipMode" );
				int clipLeftIdx = c.getColumnIndex( "clipLeft" );
				int clipTopIdx = c.getColumnIndex( "clipTop" );
				int clipRightIdx = c.getColumnIndex( "clipRight" );
				int clipBottomIdx = c.getColumnIndex( "clipBottom" );
				
				// Clipping is restored only when all five clip columns exist. The mode is set even
				// when no rectangle follows.
				if( clipModeIdx >= 0 && clipLeftIdx >= 0 && clipTopIdx >= 0 && clipRightIdx >= 0 && clipBottomIdx >= 0 ) {

					clipMode = c.getInt( clipModeIdx );
					clipLeft = c.getFloat( clipLeftIdx );
					clipTop = c.getFloat( clipTopIdx );
					clipRight = c.getFloat( clipRightIdx );
					clipBottom = c.getFloat( clipBottomIdx );
					
					obj.setClippingMode(clipMode);
					
					// The writer stores -1 in all four edges when there is no clip rect, so a rect
					// is rebuilt only if at least one edge differs from -1.
					if( clipLeft != -1 || clipTop != -1 || clipRight != -1 || clipBottom != -1 ) {
						
						RectF rect = new RectF( clipLeft, clipTop, clipRight, clipBottom );
						obj.setClipRect( rect );
						DebugLog.debug(DrawingObjectList.class, "Restoring Clipping Rect: %s", obj.getClipRect().toString() );
					}
				}
							
				// End points and info are fetched by ObjectID before the object is marked
				// complete. The stored points include the start point, so the one the factory
				// seeded is dropped first, as copyTo does; a Scribble would otherwise gain it twice.
				obj.clearEndPoints();
				loadEndPoints( db, obj, object_id );
				obj.setInfo( loadInfo(db,object_id) );
				obj.setComplete(true);
				objects.add( obj );
				
			} while( c.moveToNext() );
		}	
		
		// Objects come back in ObjectID order; with no matching rows the list is empty.
		c.close();
		
		DebugLog.debug(DrawingObjectList.class, "Loaded %d drawing objects",objects.size());
		
		return objects;
	}
}
