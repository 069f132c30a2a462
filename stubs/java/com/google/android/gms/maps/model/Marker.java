/*
 * Part of the plain stand-in for the Google Maps Android API v2 (served by no registry; a map
 * renderer is not rebuilt), written from the app's calls. This file: a marker on the map: position,
 * icon, visibility and removal.
 */
package com.google.android.gms.maps.model;

/** A marker on the map; it stays until remove() is called. */
public final class Marker {
    /** Told when a marker leaves the map or changes how it shows. */
    public interface Owner {
        void onMarkerChanged(Marker marker, boolean removed);
    }

    private final String id;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final Owner owner;
    private boolean visible = true;

    public Marker(String id, MarkerOptions options, Owner owner) {
        this.id = id;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.owner = owner;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        owner.onMarkerChanged(this, false);
    }

    public void remove() {
        owner.onMarkerChanged(this, true);
    }
}
