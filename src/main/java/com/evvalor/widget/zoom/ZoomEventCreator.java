/*
 * Parcelable.Creator for ZoomEvent: it reads x, y and scale through ZoomEvent's Parcel
 * constructor, in the order writeToParcel writes them; newArray returns an array of nulls.
 */
package com.evvalor.widget.zoom;

import android.os.Parcel;
import android.os.Parcelable;

final class ZoomEventCreator implements Parcelable.Creator<ZoomEvent>
{
    @Override
    public ZoomEvent createFromParcel(Parcel parcel)
    {
        return readEvent(parcel);
    }

    @Override
    public ZoomEvent[] newArray(int i)
    {
        return createArray(i);
    }

    public ZoomEvent readEvent(Parcel parcel)
    {
        return new ZoomEvent(parcel);
    }


    public ZoomEvent[] createArray(int i)
    {
        return new ZoomEvent[i];
    }
}
