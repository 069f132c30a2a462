/*
 * Base for the tablet full-screen explore screens. In onCreate it builds a CachingVideoItemFetcher
 * from the subclass's getEndpoint and getSourceName, passing the activity itself, which implements
 * the fetcher listener interface. Each resume starts a refresh unless a fetch is already running.
 * refresh and loadMore check the network first. Subclasses supply the adapter and handle the fetch
 * callbacks.
 */
package com.evvalor.androideye.explore.tablet;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.BaseAdapter;

import com.evvalor.android.cloudsdk.common.Network;
import com.evvalor.androideye.cloud.CachingVideoItemFetcher;
import com.evvalor.androideye.cloud.CachingVideoItemFetcher.Endpoint;
import com.evvalor.androideye.cloud.EndOfListException;
import com.evvalor.androideye.cloud.VideoItemFetcherListener;
import com.evvalor.utilities.DebugLog;

public abstract class ExploreListActivity extends FragmentActivity implements VideoItemFetcherListener {

  protected CachingVideoItemFetcher fetcher;
  protected BaseAdapter adapter;

  @Override
  protected void onCreate(Bundle state) {
    super.onCreate(state);
    // Window features must be requested before content is added; subclasses call super.onCreate
    // before setContentView, so this comes first and the spinner used by their setLoading can
    // show.
    getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    getActionBar().setDisplayOptions(
        ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
    // The abstract getters run here during onCreate, so overrides must not rely on fields that a
    // subclass sets later in its own onCreate.
    fetcher = new CachingVideoItemFetcher(this, this, getEndpoint(), getSourceName());
  }

  abstract String getSourceName();

  abstract Endpoint getEndpoint();

  @Override
  public void onResume() {
    super.onResume();
    // This path skips the network check that refresh() applies; the isLoading guard keeps a second
    // fetch from starting while one is in progress.
    if (!fetcher.isLoading()) {
      fetcher.refresh();
    }
  }

  void refresh() {
    if (Network.getNetworkState(this) != Network.State.NO_CONNECTION) {
      fetcher.refresh();
    }
  }

  void loadMore() throws EndOfListException {
    // Unlike refresh, this also refuses while a fetch is running; EndOfListException from the
    // fetcher passes to the caller, which clears the loading state.
    if (Network.getNetworkState(this) != Network.State.NO_CONNECTION && !fetcher.isLoading()) {
      fetcher.loadMore();
    } else {
      DebugLog.debug(this, "Not loading more; already loading or no internet connection");
    }
  }
}
