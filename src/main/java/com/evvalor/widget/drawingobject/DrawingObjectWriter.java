/*
 * Saves a DrawingObjectList into SQLite under a given track, filling the three tables that
 * DrawingObjectLoader reads back. writeDrawingObjects creates the tables if they are missing, then
 * writes each object in its own transaction. Each object gets one DrawingObjects row, and its
 * generated ObjectID keys that object's EndPoints and DrawingObjectInfo rows. Rows are added
 * alongside whatever is already stored; nothing is deleted.
 */
package com.evvalor.widget.drawingobject;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;

import com.evvalor.utilities.DebugLog;

import java.util.Set;

public class DrawingObjectWriter  {
	
	/**
	 * The list that writeDrawingObjects stores; it is set once by the constructor.
	 */
	DrawingObjectList objects;
	
	public DrawingObjectWriter( DrawingObjectList objects ) {
		this.objects = objects;
	}
	
	private void createDrawingObjectsTable( SQLiteDatabase db ) {
		DebugLog.debug(this, "Creating Drawing Objects Table");
		// ObjectID is AUTOINCREMENT, so ids keep rising in insertion order, which the loader
		// relies on when it sorts by ObjectID.
		db.execSQL("CREATE TABLE IF NOT EXISTS DrawingObjects " +
				   "(ObjectID INTEGER PRIMARY KEY AUTOINCREMENT," +
				   "ObjectTrack INTEGER," +
				   "ObjectVersion INTEGER," + 
				   "ObjectType INTEGER," +
				   "Color INTEGER," + 
				   "CreationTime INTEGER," +
				   "RemovalTime INTEGER," +
				   "OriginX REAL," +
				   "OriginY REAL," + 
				   "PaintWidth REAL," +
				   "BorderWidth REAL," +
				   "clipMode INTEGER," +
				   "clipLeft REAL," +
				   "clipTop REAL," +
				   "clipRight REAL," + 
				   "clipBottom REAL" + 
				   ");");	
	}
	
	
	private void createEndPointsTable( SQLiteDatabase db ) {

		// No key here: there is one row per point, and the loader orders them by TimeStamp.
		db.execSQL("CREATE TABLE IF NOT EXISTS EndPoints " +
				   "(ObjectID INTEGER, "+
				   "TimeStamp INTEGER," +
				   "X REAL," +
				   "Y REAL" +
				   ");");
	}
	
	private void createDrawingObjectInfoTable( SQLiteDatabase db ) {
		DebugLog.debug(this, "Creating Drawing Object Info Table");
		// The composite key allows one value per title for each object.
		db.execSQL("CREATE TABLE IF NOT EXISTS DrawingObjectInfo "+
				   "(ObjectID INTEGER," + 
				   "InfoTitle TEXT," +
				   "InfoValue TEXT," + 
				   "PRIMARY KEY (ObjectID, InfoTitle)"+
				   ");");
	}
	
	protected void writeDrawingObject( SQLiteDatabase db, DrawingObject obj, int track ) {
		
		DebugLog.debug(this,"Writing drawing object: %s",obj.getTypeName());
		
		db.beginTransaction();
		
		// Write out the object information
		ContentValues values = new ContentValues();
		values.put( "ObjectTrack",  			track );
		// Version 3 tells the loader that PaintWidth and BorderWidth hold real widths, not legacy
		// offsets.
		values.put( "ObjectVersion",  			3 );
		values.put( "ObjectType",  				obj.getType() );
		values.put( "Color",  					obj.getColor() );
		values.put( "CreationTime",  			obj.getOriginTime() );
		values.put( "RemovalTime",  			obj.getEndTime() );
		values.put( "OriginX",  				obj.getOriginX() );
		values.put( "OriginY",  				obj.getOriginY() );					
		values.put( "PaintWidth",		 		obj.getPrimaryStrokeWidth());
		values.put( "BorderWidth",				obj.getSecondaryStrokeWidth());
		values.put( "clipMode",					obj.getClippingMode());
		
		RectF grect = obj.getClipRect();
		
		// Without a clip rect, all four edges are written as -1, the sentinel the loader checks
		// before rebuilding a rect.
		if( grect == null ) {
			values.put( "clipLeft", 	-1 );
			values.put( "clipTop", 		-1 );
			values.put( "clipRight", 	-1 );
			values.put( "clipBottom", 	-1 );
		} else {
			DebugLog.debug(this, "Saving Clipping Rect: %s", grect.toString() );
			values.put( "clipLeft", 	grect.left );
			values.put( "clipTop", 		grect.top );
			values.put( "clipRight",	grect.right );
			values.put( "clipBottom", 	grect.bottom );
		}
		
		// The row id returned by insert becomes the ObjectID that ties the end point and info rows
		// to this object.
		long obj_id = db.insert("DrawingObjects",null,values);
		
		for( DrawingObject.TimeStampPoint endp : obj.getEndPoints() ) {
			values = new ContentValues();
			
			values.put("ObjectID", 		obj_id);
			values.put("TimeStamp", 	endp.timeStamp);
			values.put("X", 			endp.x);
			values.put("Y", 			endp.y);
			db.insert("EndPoints", null, values);
		}
		
		// write out the drawing object info
		DrawingObjectInfo info = obj.getInfo();
		
		// One ContentValues serves every key; each put replaces the previous title and value
		// before the insert.
		values = new ContentValues();
		Set<String> s = info.stringPropertyNames();
		
		for( String k : s ) {
			
			values.put("ObjectID", 		obj_id );
			values.put("InfoTitle", 	k);
			values.put("InfoValue", 	info.getProperty(k));
			db.insert("DrawingObjectInfo", null, values);
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Tables must exist before any insert, so they are created first; each object is then stored
	 * under the given trackId.
	 */
	public void writeDrawingObjects( SQLiteDatabase db, int trackId ) {
		
		DebugLog.debug(this, "Writing %d drawing objects to track: %d [%s]",objects.size(),trackId,db.getPath() );
		
		createDrawingObjectsTable( db );
		createEndPointsTable( db );
		createDrawingObjectInfoTable( db );
				
		for( DrawingObject obj : objects ) {
			writeDrawingObject( db, obj, trackId );
		}
	}
}
