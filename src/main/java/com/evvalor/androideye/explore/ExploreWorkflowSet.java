package com.evvalor.androideye.explore;

import android.app.Activity;

import com.evvalor.androideye.analytics.TimedWorkflowLogger.WorkflowSet;
import com.evvalor.androideye.explore.tablet.LatestActivity;
import com.evvalor.androideye.explore.tablet.LeaderboardActivity;
import com.evvalor.androideye.explore.tablet.StaffPicksActivity;
import com.evvalor.androideye.remote.RemoteGalleryActivity;
import com.evvalor.androideye.remote.RemotePlaybackActivity;
import com.evvalor.androideye.share.AuthenticationActivity;

/**
 * Activities an Explore session may pass through while its timed workflow keeps running.
 */
public class ExploreWorkflowSet extends WorkflowSet {
  /**
   * Kept fixed so serialized instances stay compatible.
   */
  private static final long serialVersionUID = -6578737282106752414L;

  /**
   * Collects the activities that belong to the explore workflow.
   * @param firstActivity the activity that started the workflow timer.
   */
  public ExploreWorkflowSet(Activity firstActivity) {
    super(firstActivity);
    addExploreActivities();
  }

  /**
   * Collects the activities that belong to the explore workflow of a fragment.
   * @param rootFragment the class of the fragment that started the workflow timer.
   */
  public ExploreWorkflowSet(Class<?> rootFragment) {
    super(rootFragment);
    addExploreActivities();
  }

  private void addExploreActivities() {
    add(RemotePlaybackActivity.class);
    add(RemoteGalleryActivity.class);
    add(FullScreenVideoActivity.class);
    add(StaffPicksActivity.class);
    add(MapActivity.class);
    add(LeaderboardActivity.class);
    add(LatestActivity.class);
    add(AuthenticationActivity.class);
  }
}
