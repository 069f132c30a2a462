package com.evvalor.cloudsdk.transport;

/**
 * Boundary made from the time the generator was created, e.g. "----------1371234567890".
 */
public class TimeStampBasedBoundaryGenerator implements BoundaryGenerator {
    private final String mBoundary = "----------" + System.currentTimeMillis();

    @Override
    public String getBoundary() {
        return mBoundary;
    }
}
