/*
 * Compact latest-videos panel capped at nine items. It keeps its own VideoListAdapter in adapter2,
 * not the inherited adapter field, and creates it in onCreate so restored items survive view
 * recreation; onCreateView binds it to an ExpandingGridView. The refresh button and the see-all
 * link log an analytics event at most once per resume, and the link opens LatestActivity. Fetch
 * callbacks swap the refresh button for a progress view.
 */
package com.evvalor.androideye.explore.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.ExploreEvents;
import com.evvalor.androideye.cloud.CachingVideoItemFetcher;
import com.evvalor.androideye.cloud.CachingVideoItemFetcher.Endpoint;
import com.evvalor.androideye.explore.VideoClickListener;
import com.evvalor.androideye.explore.VideoListAdapter;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.androideye.remote.RemotePlaybackActivity;
import com.evvalor.cloudsdk.presentation.VideoItem;
import com.evvalor.widget.ExpandingGridView;

import java.util.ArrayList;

public class LatestSmallFragment extends ExploreSmallFragment implements VideoClickListener {

  /**
   * Logs the filter event before refreshing through the base class's network-checked refresh.
   */
  View.OnClickListener refreshClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      trackFilterSelected();
      refresh();
    }
  };

  private ExpandingGridView gridView;
  private VideoListAdapter adapter2;
  private ImageButton refreshButton;
  /**
   * Guard for trackFilterSelected; reset in every onResume, so the event is logged at most once
   * between resumes.
   */
  private boolean analyticsSent = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created before any view exists so that onCreateView can bind it with restored items; the
    // flag is false here, where LatestActivity passes true.
    adapter2 = new VideoListAdapter(this, false);
    adapter2.setMaxCount(9);
    if (savedInstanceState != null) {
      ArrayList<VideoItem> tmp = new ArrayList<VideoItem>();
      for (Parcelable p : savedInstanceState.getParcelableArrayList("VIDEO_ITEMS")) {
        tmp.add(((ParcelableVideoItem) p).getVideoItem());
      }
      adapter2.setItems(tmp);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs after the base onResume has started a refresh; clearing the flag lets the next user
    // action log again.
    analyticsSent = false;
  }

  @Override
  public void onSaveInstanceState(Bundle state) {
    super.onSaveInstanceState(state);
    state.putParcelableArrayList("VIDEO_ITEMS", adapter2.toParcelableItems());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // With a null parent, the inflater does not apply the layout root's layout params against a
    // container.
    View v = inflater.inflate(LayoutRes.explore_latest, null);
    gridView = (ExpandingGridView) v.findViewById(ViewIds.latestGridView);
    gridView.setAdapter(adapter2);
    refreshButton = (ImageButton) v.findViewById(ViewIds.refreshButton);
    refreshButton.setOnClickListener(refreshClickListener);
    v.findViewById(ViewIds.latestSeeAllText).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        trackFilterSelected();
        Intent intent = new Intent(getActivity(), LatestActivity.class);
        startActivity(intent);
      }
    });
    return v;
  }

  final void trackFilterSelected() {
    if (!analyticsSent) {
      Analytics.logEvent(ExploreEvents.exploreFilterSelected, "Filter Selected",
          getString(ResourceIds.explore_latest_tab));
      analyticsSent = true;
    }
  }

  /**
   * getView is null before onCreateView and after the view is destroyed, and then nothing is
   * updated; INVISIBLE keeps each view's space so the header does not shift.
   */
  void setLoading(boolean isLoading) {
    View v = getView();
    if (v != null) {
      if (isLoading) {
        refreshButton.setVisibility(View.INVISIBLE);
        v.findViewById(ViewIds.refreshProgress).setVisibility(View.VISIBLE);
      } else {
        refreshButton.setVisibility(View.VISIBLE);
        v.findViewById(ViewIds.refreshProgress).setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public void onFetchStarted() {
    setLoading(true);
  }

  @Override
  public void onItemsLoaded(ArrayList<VideoItem> items) {
    adapter2.setItems(items);
    setLoading(false);
  }

  @Override
  public void onVideoClick(ParcelableVideoItem video) {
    // Unlike LatestActivity, this passes GalleryTabActivity.class to the launcher instead of its
    // own host's class.
    RemotePlaybackActivity.launch(getActivity(), GalleryTabActivity.class, video,
        LatestSmallFragment.this.getSourceName());
  }

  @Override
  public String getSourceName() {
    return "Latest";
  }

  @Override
  public Endpoint getEndpoint() {
    return CachingVideoItemFetcher.Endpoint.PUBLIC;
  }
}
