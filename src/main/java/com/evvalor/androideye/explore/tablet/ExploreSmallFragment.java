/*
 * Fragment counterpart of the explore base for small embedded panels. The fetcher is rebuilt in
 * every onStart from the subclass's endpoint and source name, and onResume then refreshes when a
 * connection exists. loadMore checks only connectivity, not whether a fetch is already running.
 */
package com.evvalor.androideye.explore.tablet;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.evvalor.android.cloudsdk.common.Network;
import com.evvalor.androideye.cloud.CachingVideoItemFetcher;
import com.evvalor.androideye.cloud.CachingVideoItemFetcher.Endpoint;
import com.evvalor.androideye.cloud.EndOfListException;
import com.evvalor.androideye.cloud.VideoItemFetcherListener;
import com.evvalor.utilities.DebugLog;

public abstract class ExploreSmallFragment extends Fragment implements VideoItemFetcherListener {

  protected CachingVideoItemFetcher fetcher;
  protected BaseAdapter adapter;

  abstract String getSourceName();

  abstract Endpoint getEndpoint();

  @Override
  public void onStart() {
    super.onStart();
    // Built in onStart, when the fragment has its activity; onResume always follows onStart, so
    // fetcher is set before refresh uses it.
    fetcher = new CachingVideoItemFetcher(getActivity(), this, getEndpoint(), getSourceName());
  }

  @Override
  public void onResume() {
    super.onResume();
    refresh();
  }

  void refresh() {
    // getActivity must be non-null here, so call this only while the fragment is attached; the
    // application context serves the network check.
    if (Network.getNetworkState(getActivity().getApplicationContext()) != Network.State.NO_CONNECTION) {
      fetcher.refresh();
    } else {
      DebugLog.debug(this, "Not refreshing; no internet connection");
    }
  }

  void loadMore() throws EndOfListException {
    if (Network.getNetworkState(getActivity().getApplicationContext()) != Network.State.NO_CONNECTION) {
      fetcher.loadMore();
    } else {
      DebugLog.debug(this, "Not loading more; no internet connection");
    }
  }
}
