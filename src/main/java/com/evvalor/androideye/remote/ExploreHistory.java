package com.evvalor.androideye.remote;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which explore videos this device has viewed or liked, and when it last did, so that
 * "unique" events are reported once per video. Kept in shared preferences.
 */
public class ExploreHistory {
    public enum EventType {
        VIEW,
        LIKE
    }

    private final SharedPreferences preferences;

    public ExploreHistory(Context context) {
        preferences = context.getSharedPreferences("ExploreHistory", Context.MODE_PRIVATE);
    }

    public boolean isViewed(String videoId) {
        return preferences.contains(key(videoId, EventType.VIEW));
    }

    public boolean isLiked(String videoId) {
        return preferences.contains(key(videoId, EventType.LIKE));
    }

    /**
     * Records that the event happened to the video at time (milliseconds since the epoch).
     */
    public void recordEvent(String videoId, long time, EventType type) {
        preferences.edit().putLong(key(videoId, type), time).apply();
    }

    private static String key(String videoId, EventType type) {
        return type.name() + ":" + videoId;
    }
}
