package com.evvalor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvalor.utilities.TimeSource;
import com.evvalor.widget.drawingobject.DrawingObject;
import com.evvalor.widget.drawingobject.DrawingObjectList;
import com.evvalor.widget.zoom.ZoomEvent;
import com.evvalor.widget.zoom.ZoomTouchView;

/**
 * The surface annotations are drawn on. Each touch goes to the data source's hitTest at the
 * touched point of the picture, as fractions of the view (0 to 1), and the source's objects are
 * drawn in their final state through the current zoom rectangle. From setDataSource until
 * stopDrawing the view redraws every frame, so undo, redo and clear show without a call to it.
 * As a TimeSource it gives 0: annotations made outside a recording sit at the start of any later
 * recording, the time DrawingObjectManager.rebuild also gives them.
 */
public class DrawingView extends View implements AnnotationListener, TimeSource
{
    /**
     * What an annotation change was, as DrawingObjectManager reports it to its listeners.
     */
    public enum AnnotationEvent
    {
        NONE,
        CREATED,
        IN_PROGRESS,
        COMPLETE,
        CANCELLED,
        CLEARED,
        UNDO,
        REDO
    }

    private DrawingObjectSource dataSource;

    /**
     * The part of the picture that is shown, as fractions of the view; null shows all of it.
     */
    private RectF zoom;

    /**
     * The other panel's view in side by side; it is redrawn with this one.
     */
    private DrawingView sisterView;

    private boolean drawing = false;

    public DrawingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DrawingView(Context context)
    {
        this(context, null);
    }

    /**
     * Shows the source's objects, hands it the touches and starts the redraw.
     */
    public void setDataSource(DrawingObjectSource source)
    {
        dataSource = source;
        drawing = true;
        invalidate();
    }

    /**
     * Ends the redraw that setDataSource started.
     */
    public void stopDrawing()
    {
        drawing = false;
    }

    public void setSisterView(DrawingView view)
    {
        sisterView = view;
    }

    public void setZoom(ZoomEvent event)
    {
        setZoomRect(event.getRect(getWidth(), getHeight()));
    }

    /**
     * @param rect the shown part of the picture in this view's pixels, as ZoomEvent.getRect gives
     *            it for the view's size.
     */
    public void setZoomRect(Rect rect)
    {
        zoom = new RectF((float) rect.left / getWidth(), (float) rect.top / getHeight(),
                (float) rect.right / getWidth(), (float) rect.bottom / getHeight());
        invalidate();
    }

    /**
     * Draws the annotations onto canvas, filling its clip bounds, as they show in this view.
     */
    public void drawTo(Canvas canvas)
    {
        if (dataSource == null)
        {
            return;
        }
        Rect clip = canvas.getClipBounds();
        Rect zoomedTo = null;
        if (zoom != null)
        {
            zoomedTo = new Rect((int) (zoom.left * clip.width()), (int) (zoom.top * clip.height()),
                    (int) (zoom.right * clip.width()), (int) (zoom.bottom * clip.height()));
        }
        DrawingObjectList.drawAll(dataSource.getObjects(), canvas, -1, zoomedTo);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        drawTo(canvas);
        if (drawing)
        {
            postInvalidateOnAnimation();
        }
    }

    /**
     * The touch is kept only while it draws an object. In pan mode, or with the source's input
     * locked, no object is drawn, so the touch goes on to the zoom view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (dataSource == null || getWidth() == 0 || getHeight() == 0)
        {
            return false;
        }
        double x = event.getX() / getWidth();
        double y = event.getY() / getHeight();
        if (zoom != null)
        {
            x = zoom.left + x * zoom.width();
            y = zoom.top + y * zoom.height();
        }
        int action = event.getActionMasked();
        // The zoom view laid over this one saw the touch's first event and declined it; it gets
        // the rest of the gesture from here, so a pinch or a double tap still zooms (and tells the
        // data source to drop the stroke begun by the gesture's first finger).
        ZoomTouchView zoomView = findZoomView();
        if (action != MotionEvent.ACTION_DOWN && zoomView != null)
        {
            zoomView.dispatchTouchEvent(event);
        }
        // A cancelled touch ends the object where the finger last was.
        if (action == MotionEvent.ACTION_CANCEL)
        {
            action = MotionEvent.ACTION_UP;
        }
        dataSource.hitTest(x, y, action);
        invalidate();
        DrawingObject selected = dataSource.getSelected();
        return selected != null && !selected.isComplete();
    }

    /**
     * The zoom view beside this one in its parent, or null.
     */
    private ZoomTouchView findZoomView()
    {
        if (getParent() instanceof ViewGroup)
        {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++)
            {
                if (parent.getChildAt(i) instanceof ZoomTouchView)
                {
                    return (ZoomTouchView) parent.getChildAt(i);
                }
            }
        }
        return null;
    }

    @Override
    public void onAnnotation(AnnotationEvent event)
    {
        invalidate();
        if (sisterView != null)
        {
            sisterView.invalidate();
        }
    }

    @Override
    public long getElapsedTime()
    {
        return 0;
    }
}
