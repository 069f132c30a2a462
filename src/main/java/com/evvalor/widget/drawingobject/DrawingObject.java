package com.evvalor.widget.drawingobject;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evvalor.utilities.DebugLog;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Stack;

/**
 * This is an abstract base class that specifies the interface shared between
 * different types of drawing objects.
 * 
 */
public abstract class DrawingObject implements Serializable, Cloneable, Comparable<DrawingObject>
{
    private static final long            serialVersionUID = -6274153937162206438L;

    /**
     * RectF is not Serializable, so this field is transient and writeObject/readObject carry its
     * four edges by hand.
     */
    protected transient RectF            mClipRect        = null;

    /**
     * Bit mask read by applyClip. 0 turns clipping off even when a clip rect is set.
     */
    protected int                        mClippingMode    = 0;

    /**
     * Scratch rect reused by applyClip so that drawing does not allocate one per call.
     */
    private transient Rect               mTempRect        = new Rect();

    /**
     * With mExportWidth, this is the capture size used by scalePaint. A width of 0 leaves stroke
     * widths unscaled.
     */
    int                                  mExportHeight;

    /**
     * Size in pixels that this object was when it was originally generated, in
     * case it gets put on a larger canvas. Used to compute the ratio of growth
     * in both x and y so the brush size can be adjusted.
     */
    int                                  mExportWidth;

    /**
     * This enum tells scale() how to fill the new size.
     */
    public static enum FillMode
    {
        /**
         * Fill the new width and preserve the aspect ratio.
         */
        FILL_WIDTH,

        /**
         * Fill the new height and preserve the aspect ratio.
         */
        FILL_HEIGHT
    }

    /**
     * Non-static inner class, so each point holds a reference to its owning DrawingObject and is
     * serialized together with it.
     */
    public class TimeStampPoint implements Serializable, Cloneable
    {
        private static final long serialVersionUID = -7581988220702363827L;

        public double             x;

        public double             y;

        public long               timeStamp;

        @Override
        public Object clone()
        {
            return copy();
        }

        TimeStampPoint(long timeStamp, double x, double y)
        {
            this.x = x;
            this.y = y;
            this.timeStamp = timeStamp;
        }

        public TimeStampPoint copy()
        {
            return new TimeStampPoint(timeStamp, x, y);
        }
    }

    /**
     * Start position. Its timeStamp is the time the object first becomes visible.
     */
    TimeStampPoint       mOrigin;

    /**
     * Latest end position. Its timeStamp is the removal time, not the time the end was drawn, and
     * -1 means no removal is scheduled.
     */
    TimeStampPoint       mEnd;

    /**
     * This is the list of points at which the end point was at different times.
     */
    protected Stack<TimeStampPoint> mEndPoints;

    public DrawingObject(Context context, long startTime, double startX, double startY, Paint primaryPaint,
            Paint secondaryPaint)
    {
        mOrigin = new TimeStampPoint(startTime, startX, startY);
        // -1 marks the object as not removed (see isRemoved).
        mEnd = new TimeStampPoint(-1, startX, startY);
        mPrimaryPaint = primaryPaint;
        mSecondaryPaint = secondaryPaint;
        mEndPoints = new Stack<TimeStampPoint>();
        // mEndPoints is seeded with the start point so that findPointAt and getLastEndTime have a
        // point before any updateEnd. Points must stay in ascending time order for findPointAt.
        mEndPoints.add(new TimeStampPoint(startTime, startX, startY));
        mComplete = false;
        mScale = DrawingObjectLoader.legacyPaintBase / primaryPaint.getStrokeWidth();
        mContext = context;
        mSystemCreationTime = System.currentTimeMillis();
        mInfo = new DrawingObjectInfo();
    }

    /**
     * The flag and the four edges must be written in the same order that readObject reads them.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException
    {
        /**
         * DrawingObject classes are Serializable.
         */
        out.defaultWriteObject();

        if (this.mClipRect == null)
        {
            out.writeBoolean(false);
        }
        else
        {
            out.writeBoolean(true);
            out.writeFloat(this.mClipRect.left);
            out.writeFloat(this.mClipRect.top);
            out.writeFloat(this.mClipRect.right);
            out.writeFloat(this.mClipRect.bottom);
        }
    }

    /**
     * Reads in writeObject's order. A false flag leaves the clip rect null.
     */
    private void readObject(java.io.ObjectInputStream out) throws IOException, ClassNotFoundException
    {

        /**
         * DrawingObject classes are Serializable.
         */
        out.defaultReadObject();
        this.mTempRect = new Rect();
        boolean isNotNull = out.readBoolean();
        if (isNotNull)
        {
            float left = out.readFloat();
            float top = out.readFloat();
            float right = out.readFloat();
            float bottom = out.readFloat();
            this.mClipRect = new RectF(left, top, right, bottom);
        }
        else
        {
            this.mClipRect = null;
        }
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    /**
     * Orders objects by origin time.
     */
    @Override
    public int compareTo(DrawingObject object)
    {
        return compareStartTime(object);
    }

    /**
     * Implementations build a new instance of their own type and fill it through copyTo.
     */
    public abstract DrawingObject copy();

    /**
     * Set the coordinate system's size at which this object was captured, in
     * pixels.
     * 
     * @param width
     * @param height
     */
    public void setExportSize(int width, int height)
    {
        // scalePaint divides by these sizes, so a width of 0 means "unknown" and stroke widths are
        // left unchanged.
        mExportWidth = width;
        mExportHeight = height;
    }

    public DrawingObjectInfo getInfo()
    {
        return this.mInfo;
    }

    public void setInfo(DrawingObjectInfo info)
    {
        this.mInfo = info;
    }

    DrawingObjectInfo mInfo;

    /**
     * Scales about the 0.5 centre of normalized space. Example: 400x300 to 800x400 in FILL_WIDTH
     * gives scaleBy 2 and 300/400 = 0.75, so y 0.7 becomes 0.2 * 1.5 + 0.5 = 0.8.
     */
    private double scaleCoordinate(double coord, double scaleBy, double newSize, double oldSize)
    {
        // Subtract out the center axis (don't need to do it for y in
        // fill_height mode but that's okay since they cancel).
        return (coord - .5f) * (oldSize / newSize) * scaleBy + .5f;
    }

    /**
     * Only the axis that is not being filled changes. The filled axis maps one-to-one because
     * coordinates are normalized.
     */
    private void scalePoint(TimeStampPoint point, double newWidth, double newHeight, double oldWidth, double oldHeight,
            FillMode fillMode)
    {
        if (fillMode == FillMode.FILL_WIDTH)
            point.y = scaleCoordinate(point.y, newWidth / oldWidth, newHeight, oldHeight);
        else
            point.x = scaleCoordinate(point.x, newHeight / oldHeight, newWidth, oldWidth);
    }

    /**
     * Normalized coordinates are aspect-ratio unaware.
     * 
     * @param newWidth
     * @param newHeight
     * @param oldWidth
     * @param oldHeight
     * @param fillMode
     */
    public void scale(int newWidth, int newHeight, int oldWidth, int oldHeight, FillMode fillMode)
    {
        // Rewrites the origin, the current end and every recorded point in place, then the clip
        // rect, all along the same single axis.
        DebugLog.debug(this, "Scaling %s %d, %d => %d, %d", getTypeName(), oldWidth, oldHeight, newWidth, newHeight);
        scalePoint(mOrigin, newWidth, newHeight, oldWidth, oldHeight, fillMode);
        scalePoint(mEnd, newWidth, newHeight, oldWidth, oldHeight, fillMode);
        for (TimeStampPoint point : mEndPoints)
        {
            scalePoint(point, newWidth, newHeight, oldWidth, oldHeight, fillMode);
        }

        /**
         * Change the clip rect too.
         */
        if (mClipRect != null)
        {
            // Only the two edges on the scaled axis change, matching scalePoint.
            if (fillMode == FillMode.FILL_WIDTH)
            {
                double ratio = (double) newWidth / oldWidth;

                mClipRect.top = (float) scaleCoordinate(mClipRect.top, ratio, newHeight, oldHeight);
                mClipRect.bottom = (float) scaleCoordinate(mClipRect.bottom, ratio, newHeight, oldHeight);

            }
            else
            {
                double ratio = (double) newHeight / oldHeight;
                mClipRect.left = (float) scaleCoordinate(mClipRect.left, ratio, newWidth, oldWidth);
                mClipRect.right = (float) scaleCoordinate(mClipRect.right, ratio, newWidth, oldWidth);
            }
        }
    }

    public abstract int getType();

    public long getCreationTime()
    {
        return this.mSystemCreationTime;
    }

    /**
     * The rect is copied, so later changes to the caller's rect do not affect this object. Passing
     * null removes clipping.
     */
    public void setClipRect(RectF rect)
    {
        if (rect == null)
        {
            mClipRect = null;
        }
        else
        {
            mClipRect = new RectF(rect);
        }
    }

    /**
     * Returns the stored rect itself, so any change the caller makes takes effect on the next
     * draw.
     */
    public RectF getClipRect()
    {
        return mClipRect;
    }

    public int getColor()
    {
        return this.mPrimaryPaint.getColor();
    }

    public float getPrimaryStrokeWidth()
    {
        return this.mPrimaryPaint.getStrokeWidth();
    }

    public float getSecondaryStrokeWidth()
    {
        return this.mSecondaryPaint.getStrokeWidth();
    }

    protected Context getContext()
    {
        return mContext;
    }

    private transient Context mContext;

    public boolean isComplete()
    {
        return this.mComplete;
    }

    public void setComplete(boolean complete)
    {
        this.mComplete = complete;
    }

    private boolean mComplete;

    /**
     * The zoom scale the object was drawn at. DrawingObjectFactory.getScaleFactors gives the
     * primary stroke the width legacyPaintBase / zoom, so the constructor reads the zoom back from
     * it: 1 at no zoom, 2 when drawn zoomed in twice.
     */
    protected float mScale;

    /**
     * An object that exists only while it is held down: DrawingObjectManager removes it when the
     * touch is released, and it never enters the undo stack.
     */
    protected boolean mRemoveWhenReleased;

    /**
     * At most one object of this type shows at a time: DrawingObjectManager removes the earlier
     * one when a new one is drawn.
     */
    protected boolean mIsSingleInstance;

    long             mSystemCreationTime;

    protected final transient Paint   mPrimaryPaint;

    protected final transient Paint   mSecondaryPaint;

    /**
     * Returns a new Paint, so the stored paints are never changed. Example: exported at 1000x500
     * and drawn at 1500x500, xScale is 1.5 and yScale is 1, so a stroke of 4 becomes 5. Because
     * max and min are used, rotating the canvas does not change the result.
     */
    protected Paint scalePaint(Paint paint, int widthPx, int heightPx)
    {
        Paint scaledPaint = new Paint(paint);
        scaledPaint.setStrokeWidth(scaleSize(scaledPaint.getStrokeWidth(), widthPx, heightPx));
        return scaledPaint;
    }

    /**
     * Scales a size in pixels from the export size to widthPx by heightPx, as scalePaint scales
     * stroke widths.
     */
    protected float scaleSize(float size, int widthPx, int heightPx)
    {
        float newSize = size;
        if (mExportWidth != 0)
        {
            float xScale = Math.max(widthPx, heightPx) / (float) Math.max(mExportWidth, mExportHeight);
            float yScale = Math.min(widthPx, heightPx) / (float) Math.min(mExportWidth, mExportHeight);
            newSize *= (xScale + yScale) / 2f;
        }
        return newSize;
    }

    /**
     * Update the time at which the origin of this drawing object was made.
     * 
     * @param timeStamp
     * @param x
     * @param y
     */
    public void updateOrigin(long timeStamp, double x, double y)
    {
        // With no end points this returns early and leaves mOrigin unchanged as well.
        if (mEndPoints.isEmpty())
            return;
        mOrigin.x = x;
        mOrigin.y = y;
        mOrigin.timeStamp = timeStamp;

        TimeStampPoint originPoint = mEndPoints.remove(0);
        originPoint.timeStamp = timeStamp;
        originPoint.x = x;
        originPoint.y = y;
        mEndPoints.add(0, originPoint);
    }

    /**
     * Update the time at which the end of this drawing object was made.
     * 
     * @param timeStamp
     * @param x
     * @param y
     */
    public void updateEnd(long timeStamp, double x, double y)
    {
        // A repeated timestamp overwrites the last point instead of adding one, so the tail holds
        // at most one point per time. mEnd.timeStamp is left alone because it is the removal time.
        mEnd.x = x;
        mEnd.y = y;
        if (!mEndPoints.empty())
        {
            TimeStampPoint point = mEndPoints.peek();
            if (point.timeStamp == timeStamp)
            {
                point.x = x;
                point.y = y;
                return;
            }
        }
        mEndPoints.add(new TimeStampPoint(timeStamp, x, y));
    }

    public long getOriginTime()
    {
        return mOrigin.timeStamp;
    }

    public void setOriginTime(long timeStamp)
    {
        // Changes only mOrigin, not the seeded first end point.
        mOrigin.timeStamp = timeStamp;
    }

    public long getEndTime()
    {
        // This is the removal time, or -1 when none is scheduled.
        return mEnd.timeStamp;
    }

    public double getEndX()
    {
        return mEnd.x;
    }

    public double getEndY()
    {
        return mEnd.y;
    }

    public void resetTimeStamps()
    {
        // mEnd.timeStamp is not touched, so a scheduled removal stays scheduled.
        mOrigin.timeStamp = 0;
        for (TimeStampPoint p : getEndPoints())
        {
            p.timeStamp = 0;
        }
    }

    public double getOriginX()
    {
        return mOrigin.x;
    }

    public double getOriginY()
    {
        return mOrigin.y;
    }

    /**
     * Clear the end points so we can replace them.
     */
    public void clearEndPoints()
    {
        // Until a point is added again, findPointAt returns null and getLastEndTime throws
        // EmptyStackException.
        mEndPoints.clear();
    }

    /**
     * Return the point at the requested time.
     * 
     * @param timestamp
     * @return
     */
    TimeStampPoint findPointAt(long timestamp)
    {
        // A linear scan that stops at the first point later than timestamp. Example: points at 0,
        // 10 and 20 with timestamp 15 give the point at 10. A timestamp before every point still
        // yields the first point.
        if (mEndPoints.isEmpty())
            return null;
        TimeStampPoint lastPoint = mEndPoints.firstElement();
        for (TimeStampPoint point : mEndPoints)
        {
            if (point.timeStamp <= timestamp)
                lastPoint = point;
            else
                break;
        }
        return lastPoint;
    }

    /**
     * The start point itself, not a copy.
     */
    public TimeStampPoint getStartPoint()
    {
        return mOrigin;
    }

    /**
     * The end point at time t as findPointAt gives it, or the final end when t is negative. The
     * point itself is returned, not a copy.
     */
    public TimeStampPoint getEndPoint(long t)
    {
        return t >= 0 ? findPointAt(t) : mEnd;
    }

    /**
     * Get all of the audit points for this drawing object.
     * 
     * @return
     */
    public Collection<TimeStampPoint> getEndPoints()
    {
        // Returns the live stack, not a copy.
        return this.mEndPoints;
    }

    /**
     * Return the time of the last end point.
     */
    public long getLastEndTime()
    {
        // Throws EmptyStackException when there are no end points.
        return mEndPoints.peek().timeStamp;
    }

    /**
     * Cancel any pending removal (expunge a scheduled erase).
     */
    public void clearRemoval()
    {
        mEnd.timeStamp = -1;
    }

    /**
     * Erase at t=time.
     */
    public void markRemoved(long timestamp)
    {
        // To change an existing removal time, call clearRemoval first.
        if (isRemoved())
        {
            throw new RuntimeException("Drawing object already removed. Pat screwed up.");
        }
        mEnd.timeStamp = timestamp;
    }

    /**
     * Whether or not a drawing object is scheduled to be de-rendered.
     * 
     * @return
     */
    public boolean isRemoved()
    {
        // True as soon as a removal time is set, even if that time is still in the future.
        return mEnd.timeStamp >= 0;
    }

    /**
     * FIXME: This does not consider clip state for objects that are on the
     * canvas but hidden due to a clipping rect with zorder=visible.
     * 
     * @param timestamp
     * @return
     */
    boolean isVisibleAt(long timestamp)
    {
        // Visible from the origin time (inclusive) up to the removal time (exclusive). Example:
        // origin 100 and removal 500 means 100 and 499 are visible but 500 is not. A negative
        // timestamp is never visible.
        boolean started = timestamp >= getOriginTime();
        boolean notEnded = !(timestamp >= getEndTime() && getEndTime() >= 0);
        return started && notEnded && timestamp >= 0;
    }

    /**
     * Draws this drawing object. Coordinates passed should be normalized to 0
     * to 1. Note that coordinates should be mapped to the actual canvas each
     * time here; otherwise, aspect ratio and size changes will not look right!
     * x and y become w and h multipliers.
     * 
     * @param canvas
     */
    public void draw(Canvas canvas, int w, int h)
    {
        // Draws the final state, so any object with a removal time is skipped whatever that time
        // is.
        if (isRemoved())
            return;
        // save/restore keeps this object's clip from applying to objects drawn after it.
        canvas.save();
        applyClip(canvas, w, h);
        drawShape(canvas, w, h, getOriginX(), getOriginY(), getEndX(), getEndY(), -1);
        canvas.restore();
    }

    /**
     * Draw the object as if it ended at timestamp (or if all fields.) This
     * method will be necessary because drawing objects should have mutable
     * points. Coordinates passed should be normalized to 0 to 1. Note that
     * coordinates should be mapped to the actual canvas each time here;
     * otherwise, aspect ratio and size changes will not look right! x and y
     * become w and h multipliers.
     * 
     * @param canvas
     * @param w
     * @param h
     * @param t
     */
    public void drawAt(Canvas canvas, int w, int h, long t)
    {
        if (!isVisibleAt(t))
            return;
        // The end used is the latest point recorded at or before t.
        TimeStampPoint p = findPointAt(t);
        if (p == null)
            return;
        canvas.save();
        applyClip(canvas, w, h);
        drawShape(canvas, w, h, getOriginX(), getOriginY(), p.x, p.y, t);
        canvas.restore();
    }

    /**
     * Draws this object as DrawingObjectList.drawAll does: at time t, or in its final state when t
     * is negative. previous is the object drawn just before this one, or null. Shapes that build
     * on the object before them, such as the second arm of an Angle, override this.
     */
    public void draw(Canvas canvas, DrawingObject previous, int w, int h, long t)
    {
        if (t >= 0)
            drawAt(canvas, w, h, t);
        else
            draw(canvas, w, h);
    }

    /**
     * Get the human readable string that identifies this drawing object type.
     * 
     * @return
     */
    public abstract String getTypeName();

    /**
     * Append points from the supplied drawing object. This is intended to be
     * used to copy one drawing object into another, and should not be
     * considered efficient.
     * 
     * @param object
     */
    public void appendPointsFrom(DrawingObject object)
    {
        // Goes through updateEnd, so the target's own merging rule applies: the base class merges
        // equal timestamps, while Scribble keeps every point.
        for (TimeStampPoint point : object.getEndPoints())
        {
            updateEnd(point.timeStamp, point.x, point.y);
        }
    }

    /**
     * Negative when this object starts first, zero when both start at the same time.
     */
    public int compareStartTime(DrawingObject object)
    {
        return (int) (getOriginTime() - object.getOriginTime());
    }

    /**
     * Draw the path. WANRING: Rendering code must scale line width relative to
     * w and h. @see scalePaint.
     * 
     * @param canvas
     * @param w
     * @param h
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param timestamp -1 if drawn in full. Some shapes like the scribble need
     *            a timestamp.
     */
    public abstract void drawShape(Canvas canvas, int w, int h, double x1, double y1, double x2, double y2,
            long timestamp);

    /**
     * Get the bounding rect of this shape, in absolute coordinates.
     * 
     * @param imagedBy
     * @return
     */
    public abstract Rect getBounds(Rect imagedBy);

    /**
     * Copy the endpoints and all other metadata to the target drawing
     * object.
     * 
     * @param target
     */
    protected void copyTo(DrawingObject target)
    {
        // Copying mEnd carries over any scheduled removal. The target is always marked complete.
        target.mEnd = mEnd.copy();
        target.setComplete(true);

        target.setClipRect(mClipRect);
        target.setClippingMode(mClippingMode);

        // Drops the start point that the target's constructor seeded. Otherwise a Scribble target
        // would start with that point duplicated.
        target.clearEndPoints();
        target.setInfo(mInfo.copy());
        target.appendPointsFrom(this);
        target.mExportHeight = mExportHeight;
        target.mExportWidth = mExportWidth;
    }

    public void setClippingMode(int mode)
    {
        mClippingMode = mode;
    }

    public int getClippingMode()
    {
        return this.mClippingMode;
    }

    /**
     * Apply the current clipping rect to the canvas.
     * 
     * @param c
     * @param w
     * @param h
     */
    protected void applyClip(Canvas c, int w, int h)
    {
        // Clipping needs both a clip rect and a nonzero mode.
        if (mClipRect == null || mClippingMode == 0)
            return;

        // Starts from the canvas's current clip so that unselected edges keep their value. Mode 5
        // (1|4) replaces only left and right, scaled from normalized 0–1 by w and h.
        c.getClipBounds(mTempRect);

        // Mode bits 1, 2, 4 and 8 select the left, top, right and bottom edges.
        if ((mClippingMode & 1) != 0)
            mTempRect.left = (int) (mClipRect.left * w);
        if ((mClippingMode & 2) != 0)
            mTempRect.top = (int) (mClipRect.top * h);
        if ((mClippingMode & 4) != 0)
            mTempRect.right = (int) (mClipRect.right * w);
        if ((mClippingMode & 8) != 0)
            mTempRect.bottom = (int) (mClipRect.bottom * h);

        c.clipRect(mTempRect);
    }
}
