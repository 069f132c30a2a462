package com.evvalor.androideye.analytics;

import android.support.v4.app.Fragment;

/**
 * Told which fragment an AnalyticsListener shows now; null while none is visible.
 */
public interface FragmentTrackerCallback {
    void onFragmentChanged(Fragment fragment);
}
