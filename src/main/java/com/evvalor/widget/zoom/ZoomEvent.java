package com.evvalor.widget.zoom;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains all state properties for those instances where zoom information
 * needs to be conveyed between objects.
 *
 */
public class ZoomEvent implements Parcelable
{
    /**
     * Identity state with no pan and scale 1. All fields are final, so this one instance can be
     * shared.
     */
    public static final ZoomEvent DEFAULT = new ZoomEvent(0, 0, 1);

    public static final Parcelable.Creator<ZoomEvent> CREATOR = new ZoomEventCreator();

    public final float x;
    public final float y;
    public final float scale;

    public ZoomEvent(float x, float y, float scale)
    {
        this.x = x;
        this.y = y;
        this.scale = scale;
    }

    /**
     * Gets a Rect that represents the viewport if content with dimensions
     * contentWidth by contentHeight is displayed.  No clipping or screen
     * bounds validation is done.
     * @param contentWidth the width of the content to be displayed
     * @param contentHeight the height of the content to be displayed
     * @return the view rectangle.
     */
    public Rect getRect(float contentWidth, float contentHeight)
    {
        // Passing the content size as the view size zeroes the centering term, so left is just x
        // times contentWidth.
        return computeRect(contentWidth, contentHeight, contentWidth, contentHeight);
    }

    /**
     * Computes a view rectangle given content dimensions and a viewport size.
     * @param contentWidth the width of the content to be displayed
     * @param contentHeight the height of the content to be displayed
     * @param viewWidth the width of the viewport that will be displaying the content
     * @param viewHeight the height of the viewport that will be displaying the content
     * @return the view rectangle.
     */
    public Rect computeRect(float contentWidth, float contentHeight, float viewWidth, float viewHeight)
    {
        Rect r = new Rect();
        // Pan is a fraction of content size, shifted to center the viewport. Example: x 0.1,
        // content 1000, view 800 gives left 100 - 100 = 0, and at scale 2 right is 0 + 500 = 500.
        r.left = (int)( this.x * contentWidth - ( (contentWidth - viewWidth)/2 ));
        r.top = ( int)( this.y * contentHeight - ( (contentHeight - viewHeight)/2 ));

        r.right = r.left + (int)(contentWidth / this.scale);
        r.bottom = r.top + (int)(contentHeight / this.scale);

        return r;
    }

    /**
     * Reads x, y, scale in the order writeToParcel writes them, so the two must change together.
     */
    ZoomEvent(Parcel p)
    {
        this.x = p.readFloat();
        this.y = p.readFloat();
        this.scale = p.readFloat();
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeFloat(x);
        parcel.writeFloat(y);
        parcel.writeFloat(scale);
    }

    public String toString()
    {
        return String.format("ZoomEvent( x: %.2f y: %.2f scale: %.2f", x, y, scale);
    }
}
