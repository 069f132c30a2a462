package com.evvalor.androideye.data;

import android.app.Activity;

/**
 * Callback that receives an activity.
 */
public interface ActivityCallback {
  /**
   * Receives the activity once one is available.
   */
  void onActivityReady(Activity activity);
}
