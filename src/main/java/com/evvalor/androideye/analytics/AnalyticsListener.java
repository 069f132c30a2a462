package com.evvalor.androideye.analytics;

/**
 * An activity that shows fragments one at a time and reports each change to a
 * FragmentTrackerCallback, so a workflow can follow its fragments.
 */
public interface AnalyticsListener {
    /**
     * Sets the callback told of each fragment change; null removes it.
     */
    void setFragmentTrackerCallback(FragmentTrackerCallback callback);
}
