package com.evvalor.cloudsdk.transport;

/**
 * Supplies the boundary that separates the parts of a multipart/form-data body. One instance
 * returns the same boundary on every call.
 */
public interface BoundaryGenerator {
    public String getBoundary();
}
