/*
 * Builds the Explore screen as one scrolling grid of child fragments plus a map preview, with a
 * search field in the options menu that swaps the grid for a full search results pane.
 * onCreateView inflates the layout, shows a Play Services error dialog when one is needed,
 * attaches the four child fragments through addChildFragment and restores the search term from
 * saved state or arguments. searchTerm is the shared state: the text listener and collapse
 * listener write it, onSaveInstanceState stores it, and onResume and onCreateOptionsMenu push it
 * back into the menu item, the text field and the results pane through setSearchVisible. A network
 * receiver, registered in onResume and unregistered in onPause, toggles the map's no-network
 * overlay and reruns map clustering when the connection returns.
 */
package com.evvalor.androideye.explore;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.common.base.Strings;
import com.evvalor.android.cloudsdk.common.DeviceCapabilities;
import com.evvalor.android.cloudsdk.common.Network;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.AnalyticsCategory;
import com.evvalor.androideye.analytics.ExploreEvents;
import com.evvalor.androideye.analytics.AnalyticsListener;
import com.evvalor.androideye.analytics.TimedWorkflowLogger;
import com.evvalor.androideye.analytics.TimedWorkflowLogger.WorkflowSet;
import com.evvalor.androideye.cloud.maps.ClusteringMapFragment;
import com.evvalor.androideye.explore.tablet.LatestLargeFragment;
import com.evvalor.androideye.explore.tablet.LatestSmallFragment;
import com.evvalor.androideye.explore.tablet.LeaderboardSmallFragment;
import com.evvalor.androideye.explore.tablet.StaffPicksSmallFragment;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.Preconditions;

public class ExploreGridFragment extends Fragment {

  /**
   * Menu item that hosts the search action view; it stays null until onCreateOptionsMenu runs,
   * which is why onResume checks it.
   */
  private MenuItem searchMenuItem;
  /**
   * Set once a NO_CONNECTION state is seen, so onNetworkStateChanged acts only on the change back
   * to a connection and not on every connected broadcast.
   */
  private boolean networkUnavailable;

  /**
   * Text field built by SearchViewFactory for the search menu item; null until the options menu
   * exists.
   */
  TextView searchTextView;
  /**
   * Results pane in searchFrame; the search listener and onResume give it the current tag.
   */
  LatestLargeFragment searchFragment;

  /**
   * Built for each new view in onCreateView and handed to the shared logger each time the fragment
   * resumes.
   */
  private WorkflowSet workflowSet;
  /**
   * Static, so one logger spans every instance of this fragment.
   */
  private static TimedWorkflowLogger workflowLogger = new TimedWorkflowLogger();

  /**
   * Registered only between onResume and onPause, so callbacks arrive while the view exists.
   */
  private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
    public void onReceive(Context context, Intent intent) {
      onNetworkStateChanged(Network.getNetworkState(context));
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this, onCreateOptionsMenu is never called and no search item is created.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View result = inflater.inflate(LayoutRes.explore_grid_fragment, null);

    boolean haveGooglePlayServices = DeviceCapabilities.hasGooglePlayServices(getActivity());
    // Runs only when Play Services is missing but the device is expected to have it; the
    // availability code picks the error dialog, and getErrorDialog can return null, hence the
    // check.
    if (!haveGooglePlayServices
        && DeviceCapabilities.shouldHaveGooglePlayServices(getActivity())) {
      int resultCode =
          GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
      Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 0);
      if (dialog != null) {
        dialog.show();
      }
    }

    // Without Play Services the whole map container is hidden, so neither the map click nor the
    // map area is reachable.
    if (haveGooglePlayServices) {
      result.findViewById(ViewIds.map).setOnClickListener(mapClickListener);
    } else {
      result.findViewById(ViewIds.mapContainer).setVisibility(View.GONE);
    }

    workflowSet = new ExploreWorkflowSet(getClass());
    // The hosting activity must implement AnalyticsListener, or this cast throws
    // ClassCastException.
    workflowSet.setListener((AnalyticsListener) getActivity());

    // After recreation, each frame reuses the child fragment already in it instead of adding a
    // second one.
    addChildFragment(ViewIds.latestFrame, LatestSmallFragment.class);
    addChildFragment(ViewIds.staffPicksFrame, StaffPicksSmallFragment.class);
    addChildFragment(ViewIds.leaderboardFrame, LeaderboardSmallFragment.class);
    searchFragment =
        (LatestLargeFragment) addChildFragment(ViewIds.searchFrame, LatestLargeFragment.class);

    // addChildFragment returns null when instantiation fails, so this stops on a missing search
    // pane before later calls use it.
    Preconditions.checkNotNull(searchFragment, "Invalid Search Fragment");

    // Saved state wins over arguments. Example: rotating while "cats" is typed restores "cats"
    // even if the arguments held another term; a saved null leaves no search active.
    if (savedInstanceState != null) {
      searchTerm = savedInstanceState.getString("tag");
    } else if (getArguments() != null && getArguments().containsKey("explore_search_term")) {
      searchTerm = getArguments().getString("explore_search_term");
    }

    return result;
  }

  /**
   * Returns the fragment already in the frame when there is one; otherwise it builds fragmentClass
   * through its no-arg constructor and commits an add. Reflection failures print a stack trace and
   * yield null. The commit is asynchronous, so the fragment is returned before it is attached.
   */
  private Fragment addChildFragment(int id,
      Class<? extends Fragment> fragmentClass) {
    Fragment fragment = getChildFragmentManager().findFragmentById(id);
    if (fragment != null) {
      DebugLog.debug(this, "Existing Fragment: %s", fragmentClass.getSimpleName());
      return fragment;
    }

    DebugLog.debug(this, "Adding Fragment: %s", fragmentClass.getSimpleName());
    try {
      fragment = fragmentClass.newInstance();
      getChildFragmentManager().beginTransaction().add(id, fragment).commit();
      return fragment;
    } catch (java.lang.InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    return null;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Always show the content from the top.
    ScrollView scrollView = (ScrollView) getView().findViewById(ViewIds.scrollView);
    // findViewById returns null when the layout has no view with this id, and the scroll is
    // skipped then.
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
    // Times a new visit on every resume through the logger shared by all instances.
    workflowLogger.startWorkflow(workflowSet, ExploreEvents.exploreVisited);

    // A null term means no search; an empty string still expands the field but keeps the grid
    // showing.
    if (searchTerm != null) {
      if (searchMenuItem != null) {
        searchMenuItem.expandActionView();
      }
      if (searchTextView != null) {
        searchTextView.setText(searchTerm);
        // Focus is turned off before the text is set and turned back on by the posted runnable,
        // which runs only after the current message is handled.
        searchTextView.setFocusable(false);
        searchTextView.setFocusableInTouchMode(false);

        searchTextView.post(new Runnable() {
          @Override
          public void run() {
            // Make the field focusable again after the text update.
            searchTextView.setFocusable(true);
            searchTextView.setFocusableInTouchMode(true);
          }
        });
      }

      // Example: "cats" sets the tag and shows the results pane with no fade; "" hides the pane.
      if (!Strings.isNullOrEmpty(searchTerm)) {
        searchFragment.setSearchTag(searchTerm);
        setSearchVisible(true, false);
      } else {
        setSearchVisible(false, false);
      }
    }
  }

   @Override
   public void onSaveInstanceState(Bundle outState) {
   super.onSaveInstanceState(outState);
   // Stores null when no search is active, and onCreateView reads that back as no search.
   outState.putString("tag", searchTerm);
   }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Collapse-action-view lets the expand listener clear the search when the field closes;
    // SHOW_AS_ACTION_ALWAYS keeps the icon in the action bar.
    searchMenuItem =
        menu.add(ResourceIds.search_title).setIcon(android.R.drawable.ic_menu_search)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_ALWAYS)
            .setOnActionExpandListener(searchExpandListener);

    searchTextView = SearchViewFactory.create(getActivity(), searchMenuItem, searchListener);

    // Covers a menu built after onResume, when onResume found searchMenuItem still null.
    if (searchTerm != null) {
      searchMenuItem.expandActionView();
      searchTextView.setText(searchTerm);
    }
  }

  /**
   * Logs each non-empty entry as a search event, points the results pane at it and fades the pane
   * in; an empty entry fades the grid back. The text is stored either way, so an empty string
   * still reopens the field on resume.
   */
  private FilterTextListener searchListener = new FilterTextListener() {
    @Override
    public void onFilterTextChanged(String contents) {
      if (!Strings.isNullOrEmpty(contents)) {
        Analytics.logEvent(AnalyticsCategory.SEARCH, "Name", contents, "Source",
            getString(ResourceIds.explore_leaderboard_tab));
        searchFragment.setSearchTag(contents);
        setSearchVisible(true, true);
      } else {
        setSearchVisible(false, true);
      }
      searchTerm = contents;
    }
  };

  // Hides the search results when the search field is collapsed.
  private final MenuItem.OnActionExpandListener searchExpandListener =
      new MenuItem.OnActionExpandListener() {

        // Clearing searchTerm to null makes the next resume and state save treat the search as
        // closed.
        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
          setSearchVisible(false, true);
          searchTerm = null;
          return true;
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
          // Returning true lets the field expand; false would block it.
          return true;
        }

      };

  /**
   * Looks the map up by the map tab title used as its tag; null when no such fragment is attached.
   */
  private ClusteringMapFragment getMapFragment() {
    return (ClusteringMapFragment) getChildFragmentManager().findFragmentByTag(
        getString(ResourceIds.explore_map_tab));
  }

  /**
   * Example: a NO_CONNECTION state shows the overlay and sets the flag; the next connected state
   * hides it, clears the flag and reruns clustering; further connected states do nothing.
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

  /**
   * Current search text: null means no search, "" means an open but empty field.
   */
  String searchTerm;

  /**
   * Shows either the search pane or the grid, never both. The pane fades only when its visibility
   * really changes and animate is true, so repeated calls do not restart the animation.
   */
  private void setSearchVisible(boolean show, boolean animate) {
    View searchFrame = getView().findViewById(ViewIds.searchFrame);
    View contentScroll = getView().findViewById(ViewIds.scrollView);
    if (show) {
      contentScroll.setVisibility(View.GONE);
      if (searchFrame.getVisibility() != View.VISIBLE) {
        if (animate) {
          searchFrame.startAnimation(AnimationUtils.loadAnimation(getActivity(),
              android.R.anim.fade_in));
        }
        searchFrame.setVisibility(View.VISIBLE);
      }
    } else {
      contentScroll.setVisibility(View.VISIBLE);
      if (searchFrame.getVisibility() != View.GONE) {
        if (animate) {
          searchFrame.startAnimation(AnimationUtils.loadAnimation(getActivity(),
              android.R.anim.fade_out));
        }
        searchFrame.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Logs the map pick, then opens MapActivity; onCreateView attaches it only when Play Services is
   * present.
   */
  View.OnClickListener mapClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Analytics.logEvent(ExploreEvents.exploreFilterSelected, "Filter Selected", getString(ResourceIds.explore_map_tab));
      getActivity().startActivity(new Intent(getActivity(), MapActivity.class));
    }
  };

}
