package com.evvalor.widget.drawingobject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.evvalor.utilities.BitmapUtils;

import java.util.Collection;
import java.util.Stack;

/**
 * An extension of a Java Vector.
 */
public class DrawingObjectList extends Stack<DrawingObject>
{
    /**
     * Objects are drawn in list order, so later entries paint over earlier ones.
     */
    private static final long serialVersionUID = 618377222185758368L;

    Bitmap mBitmap;

    Canvas mCanvas;

    public DrawingObjectList()
    {
        super();
    }

    public DrawingObjectList(Collection<DrawingObject> drawings)
    {
        this();
        this.addAll(drawings);
    }

    public void clearBitmap()
    {
        BitmapUtils.recycleAll(mBitmap);
        mBitmap = null;
    }

    /**
     * Draws the drawing objects stored in the drawing object list passed in.
     * 
     * @param canvas The canvas to draw on.
     * @param time The time at which to draw the objects. If time is less than 0
     *            all objects will be drawn in their final state.
     */
    public static void drawAll(Collection<DrawingObject> objects, Canvas canvas, long time, Rect zoomedTo)
    {
        // Size is read before zooming, so every object maps its normalized coordinates to the full
        // clip size.
        int width = canvas.getClipBounds().width();
        int height = canvas.getClipBounds().height();

        /**
         * Set a zoom bounds if we were supplied one.
         */
        canvas.save();
        // Scales and shifts the canvas so that zoomedTo fills the clip. Example: a 1000x500 clip
        // zoomed to a 500x250 rect scales by 2 on both axes.
        if (zoomedTo != null)
        {
            float scaleX = (float) width / zoomedTo.width();
            float scaleY = (float) height / zoomedTo.height();
            canvas.scale(scaleX, scaleY);
            canvas.translate(-zoomedTo.left, -zoomedTo.top);
            Rect clippingRect = new Rect(0, 0, (int) (scaleX * zoomedTo.width()), (int) (scaleY * zoomedTo.height()));
            canvas.clipRect(clippingRect);
        }
        DrawingObject previous = null;
        for (DrawingObject drawing : objects)
        {
            // A negative time draws every object in its final state, skipping any with a removal
            // time.
            drawing.draw(canvas, previous, width, height, time);
            previous = drawing;
        }
        canvas.restore();
    }

    /**
     * Draws all objects at the given time and returns the next change time.
     * 
     * @param canvas
     * @param time
     * @return
     */
    public long drawFrame(Canvas canvas, long time, Rect zoomedTo)
    {
        // The returned value comes from nextChangeTime, with -2 meaning some object is active at
        // time.
        drawAll(this, canvas, time, zoomedTo);
        return nextChangeTime(time);
    }

    /**
     * True if a drawing object is active during the specified time.
     * 
     * @param timestamp
     * @return
     */
    private boolean isActiveAt(long timestamp)
    {
        for (DrawingObject drawing : this)
        {
            // Active spans origin time through the last recorded point, both inclusive. An object
            // with no end points makes getLastEndTime throw here.
            if (drawing.getOriginTime() <= timestamp && timestamp <= drawing.getLastEndTime())
                return true;
        }
        return false;
    }

    /**
     * Returns -2 if a drawing object is active at the supplied timestamp.
     * Otherwise returns the smallest of the start and end times that
     * come after the timestamp, or -1 if there is none.
     * 
     * @param timestamp
     * @return
     */
    private long nextChangeTime(long timestamp)
    {
        if (isActiveAt(timestamp))
            return -2;
        long nextStart = Long.MAX_VALUE;
        long nextEnd = Long.MAX_VALUE;
        for (DrawingObject drawing : this)
        {
            long start = drawing.getOriginTime();
            long end = drawing.getEndTime();

            if (start > timestamp)
                nextStart = Math.min(nextStart, start);

            if (end != -1 && end > timestamp)
                nextEnd = Math.min(nextEnd, end);
        }
        long result = Math.min(nextEnd, nextStart);
        return result == Long.MAX_VALUE ? -1 : result;
    }
}
