/*
 * Builds the Explore screen as tabs for staff picks, leaderboard and latest, plus a map tab when
 * Play Services is present, inside a FragmentTabHost that gives each tab this fragment's
 * arguments. onCreateView sets up the tabs, attaches click listeners to the first three tab views,
 * opens the tab named by the "explore_start_tab" argument or else the first tab, and onTabChanged
 * marks and logs each selection. As on the grid screen, a network receiver runs between onResume
 * and onPause to show the map's no-network overlay and rerun clustering on reconnect, while a
 * static logger times each visit.
 */
package com.evvalor.androideye.explore;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.common.base.Strings;
import com.evvalor.android.cloudsdk.common.DeviceCapabilities;
import com.evvalor.android.cloudsdk.common.Network;
import com.evvalor.android.cloudsdk.common.Network.State;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.ExploreEvents;
import com.evvalor.androideye.analytics.AnalyticsListener;
import com.evvalor.androideye.analytics.TimedWorkflowLogger;
import com.evvalor.androideye.analytics.TimedWorkflowLogger.WorkflowSet;
import com.evvalor.androideye.cloud.maps.ClusteringMapFragment;
import com.evvalor.androideye.explore.handset.LatestFragment;
import com.evvalor.androideye.explore.handset.LeaderboardFragment;
import com.evvalor.androideye.explore.handset.StaffPicksFragment;
import com.evvalor.androideye.gallery.TabbedFragment;
import com.evvalor.utilities.Bundles;

public class ExploreTabFragment extends TabbedFragment {
  /**
   * Seeded in onCreateView from the current network state, so a screen opened offline reruns
   * clustering on the first connected broadcast.
   */
  private boolean networkUnavailable;
  private WorkflowSet workflowSet;
  /**
   * Static, so one logger spans every instance of this fragment.
   */
  private static TimedWorkflowLogger workflowLogger = new TimedWorkflowLogger();

  private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
    public void onReceive(Context context, Intent intent) {
      onNetworkStateChanged(Network.getNetworkState(context));
    }
  };

  View.OnClickListener mapClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Analytics.logEvent(ExploreEvents.exploreFilterSelected, "Filter Selected", getString(ResourceIds.explore_map_tab));
      getActivity().startActivity(new Intent(getActivity(), MapActivity.class));
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View viewNew = inflater.inflate(LayoutRes.explore_tab_fragment, null);

    boolean haveGooglePlayServices = DeviceCapabilities.hasGooglePlayServices(getActivity());
    if (!haveGooglePlayServices
        && DeviceCapabilities.shouldHaveGooglePlayServices(getActivity())) {
      int resultCode =
          GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
      Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 0);
      if (dialog != null) {
        dialog.show();
      }
    }

    // tabHost is inherited from TabbedFragment; setup must run before any addTab.
    tabHost = (FragmentTabHost) viewNew.findViewById(ViewIds.explore_tabhost);
    tabHost.setup(getActivity(), getChildFragmentManager(), ViewIds.realtabcontent);

    // Tabs are added as staff picks, leaderboard, latest, so widget children 0, 1 and 2 below
    // match that order.
    tabHost.addTab(createTabSpec(
        ResourceIds.explore_staffpicks_tab, DrawableIds.explore_staffpicks_selector),
        StaffPicksFragment.class, getArguments());
    tabHost.addTab(
        createTabSpec(ResourceIds.explore_leaderboard_tab,
            DrawableIds.explore_leaderboard_selector), LeaderboardFragment.class,
        getArguments());
    tabHost.addTab(
        createTabSpec(ResourceIds.explore_latest_tab,
            DrawableIds.explore_latest_selector), LatestFragment.class, getArguments());
    // The first three tab views get listeners built from their title and index; the map tab gets
    // none.
    tabHost
        .getTabWidget()
        .getChildAt(0)
        .setOnClickListener(createTabClickListener(getString(ResourceIds.explore_staffpicks_tab), 0));
    tabHost
        .getTabWidget()
        .getChildAt(1)
        .setOnClickListener(createTabClickListener(getString(ResourceIds.explore_leaderboard_tab), 1));
    tabHost.getTabWidget().getChildAt(2)
        .setOnClickListener(createTabClickListener(getString(ResourceIds.explore_latest_tab), 2));

    // Added last, so the map tab is at index 3 when present.
    if (haveGooglePlayServices) {
      tabHost.addTab(createTabSpec(
          ResourceIds.explore_map_tab, DrawableIds.explore_map_selector),
          ClusteringMapFragment.class, getArguments());
    }

    networkUnavailable = Network.getNetworkState(getActivity()) == State.NO_CONNECTION;

    // This fragment is the tab listener, so every tab switch passes through onTabChanged.
    tabHost.setOnTabChangedListener(this);
    tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

    // TabHost ignores a request for the tab that is already current and fires no change, so the
    // explicit call refreshes the selection and logs it. Example: a start tab naming the first tab
    // on a fresh host.
    String targetTab = Bundles.getString(getArguments(), "explore_start_tab");
    if (!Strings.isNullOrEmpty(targetTab)) {
      String oldTab = tabHost.getCurrentTabTag();
      tabHost.setCurrentTabByTag(targetTab);
      // Force refresh if you've already selected the target tab.
      if (TextUtils.equals(oldTab, targetTab)) {
        onTabChanged(oldTab);
      }
    } else {
      // No tab change fires here, so the staff picks selection is logged directly.
      selectDefaultTab();
    }

    workflowSet = new ExploreWorkflowSet(getClass());
    // The hosting activity must implement AnalyticsListener, or this cast throws
    // ClassCastException.
    workflowSet.setListener((AnalyticsListener) getActivity());

    return viewNew;
  }

  /**
   * Child 0 is the staff picks tab, the first added in onCreateView.
   */
  private void selectDefaultTab() {
    selectTab(tabHost.getTabWidget().getChildAt(0));
    Analytics.logEvent(ExploreEvents.exploreFilterSelected, "Filter Selected", getString(ResourceIds.explore_staffpicks_tab));
  }

  @Override
  public void onStart() {
    super.onStart();
    // Always show the content from the top.
    ScrollView scrollView = (ScrollView) getView().findViewById(ViewIds.scrollView);
    if (scrollView != null) {
      scrollView.smoothScrollTo(0, 0);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Paired with the registration in onResume; unregistering a receiver that is not registered
    // throws IllegalArgumentException.
    getActivity().unregisterReceiver(networkReceiver);
  }

  @Override
  public void onResume() {
    super.onResume();
    getActivity().registerReceiver(networkReceiver, Network.NETWORK_STATUS_FILTER);
    workflowLogger.startWorkflow(workflowSet, ExploreEvents.exploreVisited);
  }

  @Override
  public void onTabChanged(String tabId) {
    selectTab(tabHost.getCurrentTabView()); 

    Analytics.logEvent(ExploreEvents.exploreFilterSelected, "Filter Selected", tabId);
  }

    private ClusteringMapFragment getMapFragment() {
      return (ClusteringMapFragment) getChildFragmentManager().findFragmentByTag(getString(ResourceIds.explore_map_tab));
    }

  /**
   * Acts only on changes: going offline shows the overlay and sets the flag; coming back hides it,
   * clears the flag and reruns clustering when a map fragment with the map tag is attached.
   */
  protected void onNetworkStateChanged(Network.State state) {
    boolean networkIsAvailable = (state != Network.State.NO_CONNECTION);

    if (networkIsAvailable) {
      if (networkUnavailable) {
        // Network is back; update the map.
            getView().findViewById(ViewIds.mapNeedNetworkOverlay).setVisibility(View.GONE);
        networkUnavailable = false;
                if (getMapFragment() != null) {
                  getMapFragment().runClusterTask();
                }
        
      }
    } else {
            getView().findViewById(ViewIds.mapNeedNetworkOverlay).setVisibility(View.VISIBLE);
      networkUnavailable = true;
    }
  }
}
