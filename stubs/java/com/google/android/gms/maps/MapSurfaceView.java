/*
 * Part of the plain stand-in for the Google Maps Android API v2 (served by no registry; a map
 * renderer is not rebuilt), written from the app's calls. This file: draws the visible markers on a
 * plain background (no tiles), pans the camera on a drag and hands a tap on a marker to the map.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * Draws the visible markers on a plain background (no map tiles). A drag pans the camera; a tap
 * on a marker's icon goes to the map's marker click listener.
 */
final class MapSurfaceView extends View {
    private final GoogleMap map;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    MapSurfaceView(Context context) {
        super(context);
        map = new GoogleMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(Color.rgb(0xd6, 0xe4, 0xd0));
    }

    GoogleMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Marker marker : map.getMarkers()) {
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            if (marker.isVisible() && icon != null) {
                // The icon's bottom centre sits on the marker's position.
                Point point = projection.toScreenLocation(marker.getPosition());
                canvas.drawBitmap(icon, point.x - icon.getWidth() / 2f, point.y - icon.getHeight(),
                        null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    pan(lastX - event.getX(), lastY - event.getY());
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    Marker marker = findMarker((int) event.getX(), (int) event.getY());
                    if (marker != null) {
                        map.onMarkerTapped(marker);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void pan(float dx, float dy) {
        Point center = new Point((int) (getWidth() / 2f + dx), (int) (getHeight() / 2f + dy));
        LatLng target = map.getProjection().fromScreenLocation(center);
        map.setCamera(new CameraPosition(target, map.getCameraPosition().zoom));
    }

    /** The topmost visible marker whose icon covers x, y, or null. */
    private Marker findMarker(int x, int y) {
        Projection projection = map.getProjection();
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            if (marker.isVisible() && icon != null) {
                Point point = projection.toScreenLocation(marker.getPosition());
                if (Math.abs(x - point.x) <= icon.getWidth() / 2 && y <= point.y
                        && y >= point.y - icon.getHeight()) {
                    return marker;
                }
            }
        }
        return null;
    }
}
