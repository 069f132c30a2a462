package com.evvalor.widget.zoom;

/**
 * Implemented by ZoomTouchViewTransformListener. onGestureStart is called only on a double tap,
 * while onTransformChanged comes from drags, pinches and both animations.
 */
public interface ZoomTransformListener
{
    /**
     * Notifies the listener that a pinch zoom or other transform is underway or
     * has finished.
     * @param zoom the scale being used for display.  1.0 = fit, and default.
     * @param panX the distance from the left edge of the view being zoomed
     *             that is being displayed as the left edge, normalized
     *             to the view width.
     * @param panY the distance from the top edge of the view being zoomed
     *             that is being displayed as the top edge, normalized
     *             to the view height.
     * @return true if the listener handled the change, false otherwise.
     */
    boolean onTransformChanged(float zoom, float panX, float panY);

    /**
     * The touch gesture is about to start.
     */
    void onGestureStart();

}
