package com.evvalor.widget.zoom;

public interface ZoomListener
{
    /**
     * Passed to onInteractionModeChanged and not ZoomInteractionMode values. Pre-gesture comes
     * from a double tap, and gesturing from each consumed touch.
     */
    public static final int STATE_ZOOM_PRE_GESTURE = 101;
    public static final int STATE_ZOOM_GESTURING = 100;

    /**
     * Notifies the listener that the specified InteractionMode has changed.
     * @param mode the mode that has changed.
     */
    public void onInteractionModeChanged(int mode);

    
    /**
     * Notifies the listener that a zoom level has changed.
     * @param state the new ZoomState of the view associated with the listener.
     * @param trackId an ID associated with the currently zoomed view.
     * @return true if the listener successfully handled the event, false otherwise.
     */
    public boolean onZoomChanged(ZoomEvent state, int trackId);
}
