/*
 * Part of the plain stand-in for the Google Maps Android API v2 (served by no registry; a map
 * renderer is not rebuilt), written from the app's calls. This file: the fragment that shows the
 * map's view and hands out the map.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A fragment whose view is a FrameLayout holding the map. */
public class SupportMapFragment extends Fragment {
    private MapSurfaceView surface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        surface = new MapSurfaceView(inflater.getContext());
        frame.addView(surface, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        surface = null;
    }

    /** The map, or null while the fragment has no view. */
    public final GoogleMap getMap() {
        return surface != null ? surface.getMap() : null;
    }
}
