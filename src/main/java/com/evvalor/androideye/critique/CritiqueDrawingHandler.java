/*
 * Connects a drawing-object manager to the critique lifecycle. Attaching writes the manager's
 * current object list into the critique database under the given id. Setting the clock passes the
 * time source to the manager, and reset rebuilds it.
 */
package com.evvalor.androideye.critique;

import android.database.sqlite.SQLiteDatabase;

import com.evvalor.androideye.data.CritiqueDatabase;
import com.evvalor.utilities.TimeSource;
import com.evvalor.widget.drawingobject.DrawingObjectManager;
import com.evvalor.widget.drawingobject.DrawingObjectWriter;

/**
 * Writes the drawing objects to the critique database and keeps them on the
 * critique clock.
 */
public class CritiqueDrawingHandler implements CritiqueListener {

    DrawingObjectManager drawingObject;
    int drawingObjectId;

    public CritiqueDrawingHandler(DrawingObjectManager drawingObject, int drawingObjectId) {
        this.drawingObject = drawingObject;
        this.drawingObjectId = drawingObjectId;

    }

    @Override
    public void attachTo(CritiqueDatabase database) {
        // The writable handle is closed right after the write, so each attach opens and releases
        // its own connection.
        SQLiteDatabase db = database.getWritableDatabase();
        new DrawingObjectWriter(drawingObject.getObjectList()).writeDrawingObjects(db,
                drawingObjectId);
        db.close();
    }

    @Override
    public void setClock(TimeSource timeSource) {
        drawingObject.setTimeSource(timeSource);
    }

    @Override
    public void reset() {
        // Rebuilding the manager is the whole of the reset; nothing is removed from the database.
        drawingObject.rebuild();
    }
}
