/*
 * Bridges ZoomGestureHandler to ZoomTouchView. Transform changes are copied into the view and
 * passed through notifyZoomChanged, which clamps pan and writes the clamped state back into the
 * handler.
 */
package com.evvalor.widget.zoom;

class ZoomTouchViewTransformListener implements ZoomTransformListener
{
    final ZoomTouchView view;

    ZoomTouchViewTransformListener(ZoomTouchView v) { view = v; }

    @Override
    public boolean onTransformChanged(float zoom, float panX, float panY)
    {
        view.zoomScale = zoom;
        view.panX = panX;
        view.panY = panY;
        view.notifyZoomChanged();
        return true;
    }

    @Override
    public void onGestureStart()
    {
        if (view.interactionMode != ZoomTouchView.ZoomInteractionMode.MODE_PANNING)
        {
            view.notifyListeners( ZoomListener.STATE_ZOOM_PRE_GESTURE);
        }
    }
}
