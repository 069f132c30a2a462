/*
 * Hosts the Explore screen, building it differently for tablet and handset sizes. On tablets it
 * only wires or hides the map link; on handsets it builds a FragmentTabHost with staff picks,
 * leaderboard and latest tabs plus a map tab when Google Play Services is present, and keeps the
 * tab indicators and analytics in step with selection. A broadcast receiver, registered in
 * onResume and removed in onPause, shows or hides the map's network overlay and reruns clustering
 * when the connection returns. Taps on map clusters are routed to single-video or list screens,
 * and on resume the activity registers itself with the GalleryTabActivity singleton as its action
 * menu provider.
 */
package com.evvalor.androideye.explore;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.evvalor.android.cloudsdk.common.DeviceCapabilities;
import com.evvalor.android.cloudsdk.common.Network;
import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.ExploreEvents;
import com.evvalor.androideye.analytics.TimedWorkflowLogger;
import com.evvalor.androideye.cloud.maps.Cluster;
import com.evvalor.androideye.cloud.maps.ClusteringMapFragment;
import com.evvalor.androideye.cloud.maps.ClusterViewListener;
import com.evvalor.androideye.details.DetailActivity;
import com.evvalor.androideye.explore.handset.LatestFragment;
import com.evvalor.androideye.explore.handset.LazyRefreshableFragment;
import com.evvalor.androideye.explore.handset.LeaderboardFragment;
import com.evvalor.androideye.explore.handset.StaffPicksFragment;
import com.evvalor.androideye.gallery.ActionMenuProvider;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.androideye.gallery.LocalVideoListActivity;
import com.evvalor.androideye.remote.RemoteGalleryActivity;
import com.evvalor.androideye.remote.RemotePlaybackActivity;
import com.evvalor.utilities.DeviceUtils;

/**
 * This is the container activity for the Explore module. 
 * It handles the ActionBar and the sub-activities.
 *
 */
public class ExploreTabActivity extends FragmentActivity implements TabHost.OnTabChangeListener, ClusterViewListener, ActionMenuProvider {

  /**
   * Static, so the one logger is shared by every instance of this activity.
   */
  private static TimedWorkflowLogger workflowLogger = new TimedWorkflowLogger();
  /**
   * Tracks whether the last known state was offline; only a change from true to false triggers the
   * overlay hide and cluster rerun.
   */
  private boolean noNetwork;
  private TimedWorkflowLogger.WorkflowSet workflowSet;

  private View selectedTab;
  FragmentTabHost tabHost;

  /**
   * Must stay registered exactly between onResume and onPause, since unregistering a receiver that
   * isn't registered throws.
   */
  private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Network.State networkState = Network.getNetworkState(context);
      onNetworkStateChanged(networkState);
    }
  };

  View.OnClickListener mapClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Analytics.logEvent(ExploreEvents.exploreFilterSelected, "Filter Selected", ExploreTabActivity.this.getString(ResourceIds.explore_map_tab));
      startActivity(new Intent(ExploreTabActivity.this, MapActivity.class));
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(LayoutRes.explore);

    // Show a dialog if we're on a device that can run Google Play Services but isn't running with them installed.
    boolean hasGooglePlayServices = DeviceCapabilities.hasGooglePlayServices(this);
    // The dialog appears only when the device should support Google Play Services but they are
    // missing; getErrorDialog may return null, hence the check.
    if (!hasGooglePlayServices && DeviceCapabilities.shouldHaveGooglePlayServices(this)) {
      int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

      Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, 0);
      if (dialog != null) {
        dialog.show();
      }
    }

    // Tablets show the map link; handsets get tabs.
    if (DeviceUtils.isTabletSized(this)) {
      // Place the map into either a link that launches full-screen, or hide it if Google Play Services isn't available.
      if (hasGooglePlayServices) {
        findViewById(ViewIds.map).setOnClickListener(mapClickListener);
      }
      else {
        findViewById(ViewIds.mapContainer).setVisibility(View.GONE);
      }
    }
    else {
      tabHost = (FragmentTabHost) findViewById(com.evvalor.androideye.ViewIds.explore_tabhost);
      tabHost.setup(this, getSupportFragmentManager(), com.evvalor.androideye.ViewIds.realtabcontent);

      // Each tab's tag is its label text, which FragmentTabHost also uses as the fragment tag, so
      // tabClickListener and getMapFragment find fragments by that same string; tab order fixes
      // the child indexes used below.
      tabHost.addTab(createTabIndicator(ResourceIds.explore_staffpicks_tab, DrawableIds.explore_staffpicks_selector), StaffPicksFragment.class, null);
      tabHost.addTab(createTabIndicator(ResourceIds.explore_leaderboard_tab, DrawableIds.explore_leaderboard_selector), LeaderboardFragment.class, null);
      tabHost.addTab(createTabIndicator(ResourceIds.explore_latest_tab, DrawableIds.explore_latest_selector), LatestFragment.class, null);

      // reselecting the tab scrolls to the top
      tabHost.getTabWidget().getChildAt(0).setOnClickListener(tabClickListener(getString(ResourceIds.explore_staffpicks_tab), 0));
      // These listeners replace the tab widget's own click handling for the first three tabs, so
      // tabClickListener has to switch tabs itself; the map tab added later keeps the default
      // handling.
      tabHost.getTabWidget().getChildAt(1).setOnClickListener(tabClickListener(getString(ResourceIds.explore_leaderboard_tab), 1));
      tabHost.getTabWidget().getChildAt(2).setOnClickListener(tabClickListener(getString(ResourceIds.explore_latest_tab), 2));

      // Only display the map option if Google Play Services is installed.
      if( hasGooglePlayServices) {      
        tabHost.addTab(createTabIndicator(ResourceIds.explore_map_tab, DrawableIds.explore_map_selector), ClusteringMapFragment.class, null);
      }

      // Set only on handsets; on tablets it stays false, so a regained connection there changes
      // nothing until a loss has been seen.
      noNetwork = ( Network.State.NO_CONNECTION == Network.getNetworkState(this) );

      tabHost.setOnTabChangedListener(this);
      tabHost.getTabWidget().setShowDividers(0);// Don't show the divider

      // The listener is attached after the first tab is already current, so no change event fires
      // for it; the default tab is marked and logged by hand.
      selectDefaultTab();
    }

    workflowSet = new ExploreWorkflowSet(this);
  }

  /**
   * Tapping the current tab scrolls its list back to the first row, or does nothing if the
   * fragment isn't created yet; tapping any other tab switches to it by position.
   */
  private View.OnClickListener tabClickListener(final String tag, final int tabPosition) {
    return new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if( tabHost.getCurrentTabTag().equals(tag) ) {
          LazyRefreshableFragment frag = ((com.evvalor.androideye.explore.handset.LazyRefreshableFragment) getSupportFragmentManager().findFragmentByTag(tag));
          if( frag != null ) {
            frag.getListView().setSelection(0);
          }
        }
        else {
          tabHost.setCurrentTab(tabPosition);
        }
      }

    };
  }

  private void selectDefaultTab() {
    setSelectedTab(tabHost.getTabWidget().getChildAt(0));
    Analytics.logEvent(ExploreEvents.exploreFilterSelected, "Filter Selected", getString(ResourceIds.explore_staffpicks_tab));
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Make sure we're scrolled to the top when Explore launches.
    final ScrollView scrollView = (ScrollView)findViewById(ViewIds.scrollView);
    // The scroll view may be absent from the inflated layout, so it is only scrolled when found.
    if (scrollView != null) {
      scrollView.smoothScrollTo(0, 0);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    unregisterReceiver(networkReceiver);
  }

  @Override
  public void onResume() {
    super.onResume();
    registerReceiver(networkReceiver, Network.NETWORK_STATUS_FILTER);
    // Re-registering on each resume makes the gallery's shared action bar use this activity's
    // title and menu again after another tab was shown.
    GalleryTabActivity.getInstance().setActionMenuProvider((ActionMenuProvider)this);
    // Starts timing the explore workflow with the set created at the end of onCreate, which always
    // runs before onResume.
    workflowLogger.startWorkflow(workflowSet, ExploreEvents.exploreVisited);
  }

  private TabHost.TabSpec createTabIndicator(int labelId, int glyphId) {
    String label = getString(labelId);
    // Inflated with no parent, so the tab view takes its size from the tab widget it is added to.
    View tabView = LayoutInflater.from(this.getApplicationContext()).inflate(LayoutRes.explore_tab, null);
    ImageView glyph = (ImageView) tabView.findViewById(ViewIds.glyph);

    glyph.setImageResource(glyphId);

    TextView text = (TextView) tabView.findViewById(ViewIds.text);
    text.setText(label);

    return tabHost.newTabSpec(label).setIndicator(tabView);
  }

  /**
   * Expects a non-null view: the previous tab gets its label back and loses the indicator, and the
   * new one shows the indicator in place of its label.
   */
  private void setSelectedTab(View view) {
    if (selectedTab != null) {
      selectedTab.findViewById(ViewIds.selectionIndicator).setVisibility(View.GONE);
      selectedTab.findViewById(ViewIds.text).setVisibility(View.VISIBLE);
    }

    selectedTab = view;
    selectedTab.findViewById(ViewIds.text).setVisibility(View.GONE);
    selectedTab.findViewById(ViewIds.selectionIndicator).setVisibility(View.VISIBLE);
  }

  @Override
  public void onTabChanged(String tag) {
    // Reads the view from the tab host rather than the tag, so the indicator follows selection
    // however it changed.
    setSelectedTab(tabHost.getCurrentTabView());
    Analytics.logEvent(ExploreEvents.exploreFilterSelected, "Filter Selected", tag);
  }

  @Override
  public void onClusterReady(Cluster cluster) {
    Analytics.logEvent(ExploreEvents.explorePinDetailsChosen,"Video Count", cluster.size() + "");
    // A one-video cluster opens that video directly, as a local file detail or as remote playback
    // tagged with the "Map" source.
    if( cluster.size() == 1 ) {
      ParcelableVideoItem videoItem = cluster.getHeadVideoItem();
      if( videoItem.getIsLocalVideo() ) {
        DetailActivity.startForFile(this, videoItem.getContentUrl());
      }
      else {
        RemotePlaybackActivity.launch(this, GalleryTabActivity.class, videoItem, "Map");
      }
    }
    else {
      // For larger clusters, only the head item's local flag decides between the local list and
      // the remote gallery.
      if (cluster.getHeadVideoItem().getIsLocalVideo()) {
        LocalVideoListActivity.start(this, cluster);
      } else {
        RemoteGalleryActivity.start(this, GalleryTabActivity.class, cluster);
      }
    }
  }

  private ClusteringMapFragment getMapFragment() {
    // Returns null until the map tab's fragment exists, and on tablets where no map tab is added.
    return ((ClusteringMapFragment) getSupportFragmentManager().findFragmentByTag(getString(ResourceIds.explore_map_tab)));
  }

  protected void onNetworkStateChanged(Network.State networkStatus) {
    boolean isNetworkAvailable = networkStatus != Network.State.NO_CONNECTION;
    // Losing the connection always shows the overlay; regaining it hides the overlay and reruns
    // clustering only on the first report after a loss.
    if( isNetworkAvailable ) {

      if(noNetwork) {
        findViewById(ViewIds.mapNeedNetworkOverlay).setVisibility(View.GONE);
        noNetwork = false;

        // Re-run the cluster task now that the network is back.
        if(getMapFragment() != null ) { 
          getMapFragment().runClusterTask();
        }
      }

    } else {
      findViewById(ViewIds.mapNeedNetworkOverlay).setVisibility(View.VISIBLE);
      noNetwork = true;
    }
  }

  @Override
  public void onUpdateStarted() {
    Analytics.logEvent(Analytics.exploreUserRefreshedLocations);
  }

  @Override
  public void onUpdateFinished() {
    Analytics.logEvent(Analytics.exploreUserCenteredOnLocation);
  }

  @Override
  public String getTabTitle() {
    return getString(ResourceIds.gallery_tab_explore);
  }

  @Override
  public void addMenuItems(Menu menu) {
    setActionBarHomeMode(false);
  }

  private void setActionBarHomeMode(boolean isShareMode) {
    // The display flags are distinct bits, so adding them equals OR-ing: false gives 0 + 2 + 8 =
    // 10 (show home and title), true gives 4 + 2 + 8 = 14, adding home-as-up.
    int options = isShareMode ? ActionBar.DISPLAY_HOME_AS_UP : 0;
    options += ActionBar.DISPLAY_SHOW_HOME + ActionBar.DISPLAY_SHOW_TITLE;

    // Changes the action bar of the GalleryTabActivity singleton, not of this activity.
    GalleryTabActivity.getInstance().getActionBar().setHomeButtonEnabled(isShareMode);
    GalleryTabActivity.getInstance().getActionBar().setDisplayOptions(options);
  }
}
