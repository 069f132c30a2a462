/*
 * Holds one timed interval: a start time and tags fixed at construction, an end time set later,
 * and their difference as the duration.
 */
package com.evvalor.androideye.analytics;

public class Timer {
    private long endTime;
    private final long startTime;
    private final String[] tags;

    protected void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Long getDuration() {
        return endTime - startTime;
    }

    public String[] getTags() {
        return tags;
    }

    protected Timer(long startTime, String[] tags) {
        this.startTime = startTime;
        this.tags = tags;
    }
}
