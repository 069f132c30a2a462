package com.evvalor.androideye.cloud.maps;

/**
 * Interested in the map being moved. ClusteringMapFragment keeps a list of them; nothing calls a
 * method on them, so the interface declares none.
 */
public interface OnMapMovedListener {
}
