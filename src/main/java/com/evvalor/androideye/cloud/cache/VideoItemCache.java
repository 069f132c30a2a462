package com.evvalor.androideye.cloud.cache;

import com.evvalor.cloudsdk.presentation.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the last explore list fetched under each key for the life of the process, so a screen
 * opened again shows its videos before the network answers. Safe to use from any thread.
 */
public final class VideoItemCache {
    private static final Map<String, List<VideoItem>> lists = new HashMap<String, List<VideoItem>>();

    private VideoItemCache() {
    }

    /**
     * Stores a copy of the first max items under key, replacing what was there.
     */
    public static synchronized void put(String key, ArrayList<VideoItem> items, int max) {
        lists.put(key, new ArrayList<VideoItem>(items.subList(0, Math.min(items.size(), max))));
    }

    /**
     * A copy of the items stored under key; empty when there are none.
     */
    public static synchronized List<VideoItem> get(String key) {
        List<VideoItem> items = lists.get(key);
        return items == null ? new ArrayList<VideoItem>() : new ArrayList<VideoItem>(items);
    }
}
