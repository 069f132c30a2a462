/*
 * Full-screen grid of the latest public videos. The adapter's loadMore hook calls the base-class
 * loadMore, and fetch callbacks replace the grid items and swap the action-bar spinner with the
 * refresh menu item. Shown items are saved to the instance state under "VIDEO_ITEMS" and restored
 * in onCreate. A scroll-to-top button appears once the grid is scrolled past its first sixteen
 * positions.
 */
package com.evvalor.androideye.explore.tablet;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.AnimResources;
import com.evvalor.androideye.IdRes;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.cloud.CachingVideoItemFetcher;
import com.evvalor.androideye.cloud.EndOfListException;
import com.evvalor.androideye.explore.VideoClickListener;
import com.evvalor.androideye.explore.VideoListAdapter;
import com.evvalor.androideye.remote.RemotePlaybackActivity;
import com.evvalor.cloudsdk.presentation.VideoItem;

import java.util.ArrayList;

/**
 * Latest activity.
 */
public class LatestActivity extends ExploreListActivity implements VideoClickListener {
  GridView gridView;
  Button scrollToTopButton;
  private MenuItem refreshMenuItem;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.explore_video_grid);
    gridView = (GridView) findViewById(ViewIds.videoGrid);
    scrollToTopButton = (Button) findViewById(ViewIds.scrollToTopButton);
    adapter = new VideoListAdapter(this, true) {
      @Override
      public void loadMore() {
        // Skips while a fetch runs; EndOfListException means there are no more pages, so the
        // spinner is cleared here because onItemsLoaded will not follow.
        if (!fetcher.isLoading()) {
          try {
            LatestActivity.this.loadMore();
          } catch (EndOfListException e) {
            setLoading(false);
          }
        }
      }
    };
    setTitle(ResourceIds.latest_header);
    gridView.setAdapter(adapter);
    // Restore path: each saved ParcelableVideoItem is unwrapped back to a VideoItem, so the grid
    // has content at once; the refresh started in onResume may later replace it.
    if (savedInstanceState != null) {
      ArrayList<VideoItem> tmp = new ArrayList<VideoItem>();
      for (Parcelable p : savedInstanceState.getParcelableArrayList("VIDEO_ITEMS")) {
        tmp.add(((ParcelableVideoItem) p).getVideoItem());
      }
      ((VideoListAdapter) adapter).setItems(tmp);
    }

    gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView listView, int scrollState) {
        // Evaluated only when the scroll state changes, not on every frame: first visible position
        // 16 shows the button, 15 hides it; the visibility checks make each animation play once
        // per transition.
        if (listView.getFirstVisiblePosition() > 15) {
          if (scrollToTopButton.getVisibility() != View.VISIBLE) {
            scrollToTopButton.setVisibility(View.VISIBLE);
            animateView(LatestActivity.this, scrollToTopButton, AnimResources.scroll_to_top_popdown);
          }
        } else {
          if (scrollToTopButton.getVisibility() != View.GONE) {
            scrollToTopButton.setVisibility(View.GONE);
            animateView(LatestActivity.this, scrollToTopButton, AnimResources.scroll_to_top_popup);
          }
        }

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
      }
    });

    scrollToTopButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Jumps to the first item without smooth scrolling, then hides the button directly instead
        // of waiting for a scroll-state callback.
        gridView.setSelection(0);
        scrollToTopButton.setVisibility(View.GONE);
        animateView(LatestActivity.this, scrollToTopButton, AnimResources.scroll_to_top_popup);
      }
    });
  }

  /**
   * Callers set visibility first, so the loaded animation plays over the new state.
   */
  final void animateView(Activity activity, View view, int animRes) {
    Animation anim = AnimationUtils.loadAnimation(activity, animRes);
    view.startAnimation(anim);
  }

  @Override
  public void onSaveInstanceState(Bundle state) {
    super.onSaveInstanceState(state);
    // Saves the adapter's current items under the key onCreate reads back.
    state.putParcelableArrayList("VIDEO_ITEMS", ((VideoListAdapter) adapter).toParcelableItems());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(IdRes.refreshable, menu);
    // Kept so setLoading can hide refresh during fetches; it stays null until the menu exists,
    // which is why setLoading checks it.
    refreshMenuItem = menu.findItem(ViewIds.action_refresh);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == ViewIds.action_refresh) {
      // Refresh goes through the base-class network check; home closes the screen. Every item is
      // reported handled by returning true.
      refresh();
    } else if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return true;
  }

  @Override
  public void onVideoClick(ParcelableVideoItem video) {
    RemotePlaybackActivity.launch(this, LatestActivity.class, video, LatestActivity.this
        .getSourceName());
  }

  @Override
  String getSourceName() {
    return "Latest";
  }

  @Override
  CachingVideoItemFetcher.Endpoint getEndpoint() {
    // Same endpoint and source name as LatestSmallFragment, so both show the same feed.
    return CachingVideoItemFetcher.Endpoint.PUBLIC;
  }

  @Override
  public void onFetchStarted() {
    setLoading(true);
  }

  @Override
  public void onItemsLoaded(ArrayList<VideoItem> items) {
    ((VideoListAdapter) adapter).setItems(items);
    setLoading(false);
  }

  /**
   * Spinner and refresh item are exclusive: setLoading(true) shows the spinner and hides refresh,
   * false does the reverse.
   */
  void setLoading(boolean isLoading) {
    setProgressBarIndeterminateVisibility(isLoading);
    if (refreshMenuItem != null) {
      refreshMenuItem.setVisible(!isLoading);
    }
  }
}
