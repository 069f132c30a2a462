/*
 * Base for the explore tabs: builds a pull-to-refresh list with a header and an empty-state text,
 * and drives a CachingVideoItemFetcher built from the subclass's endpoint and source name. Pulling
 * down and resuming call refresh(), and scrolling within three rows of the end asks for the next
 * page. The fetcher reports back through onFetchStarted, which adds a loading footer, and
 * onItemsLoaded, which shows the list and removes the footer. Subclasses set the adapter before
 * onViewCreated and fill it in their own onItemsLoaded. Pausing cancels any fetch in progress.
 */
package com.evvalor.androideye.explore.handset;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evvalor.android.cloudsdk.common.Network;
import com.evvalor.android.cloudsdk.common.Network.State;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.cloud.CachingVideoItemFetcher;
import com.evvalor.androideye.cloud.CachingVideoItemFetcher.Endpoint;
import com.evvalor.androideye.cloud.EndOfListException;
import com.evvalor.androideye.cloud.VideoItemFetcherListener;
import com.evvalor.cloudsdk.presentation.VideoItem;
import com.evvalor.utilities.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class LazyRefreshableFragment extends PullToRefreshListFragment
		implements VideoItemFetcherListener {
	/**
	 * The list built in createListView; null until the fragment's view is created.
	 */
	PullToRefreshListView listView;
	CachingVideoItemFetcher fetcher;
	BaseAdapter adapter;
	private View footerView;
	private TextView emptyView;
	/**
	 * Also told of the list's scrolling, after the paging check.
	 */
	private final List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();

	@Override
	protected PullToRefreshBase createRefreshableView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		return createListView(inflater, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fetcher needs getActivity(), so it is made here rather than in the constructor; it
		// then exists before onCreateView builds the listeners that read it.
		fetcher = new CachingVideoItemFetcher(getActivity(), this, getEndpoint(), getSourceName());
	}

	protected PullToRefreshListView createListView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		listView = new PullToRefreshListView(getActivity());
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull while a load is running is ignored rather than starting a second fetch.
				if (!fetcher.isLoading()) {
					refresh();
				}
			}
		});

		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				for (OnScrollListener listener : scrollListeners) {
					listener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The end counts as reached when the last visible position is within three of the
				// total: 20 rows with 10 visible from position 7 gives 17 >= 17, so the next page
				// is requested.
				boolean hasReachedEnd = (firstVisibleItem + visibleItemCount) >= (totalItemCount - 3);
				if (hasReachedEnd && !fetcher.isLoading()
						&& Network.getNetworkState(getActivity()) != State.NO_CONNECTION) {
					try {
						loadNextPage();
					} catch (EndOfListException e) {
						listView.onRefreshComplete();
					}
				}
				for (OnScrollListener listener : scrollListeners) {
					listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
		listView.getRefreshableView().setDivider(null);
		listView.setEmptyView(createEmptyView());

		listView.getRefreshableView().addHeaderView(createHeader());
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops any fetch in flight so that no items arrive while paused; onResume refreshes
		// again.
		fetcher.cancel();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Show a progress indicator if this is the first page being loaded (ie,
		// no item list exists)
		if (adapter.getCount() == 0) {
			setListShown(false);
			clearItems();
		}
	}

	// Puts the list into the refreshing state if it isn't there yet,
	// otherwise asks the fetcher for fresh items.
	final void refresh() {
		if (!((PullToRefreshListView) getRefreshableView()).isRefreshing()) {
			((PullToRefreshListView) getRefreshableView()).setRefreshing(false);
		} else {
			fetcher.refresh();
		}
	}

	final void loadNextPage() throws EndOfListException {
		if (!fetcher.isLoading()) {
			fetcher.loadMore();
		}
	}

	TextView createHeader() {
		// Subclasses replace this text either by overriding createHeader or by overriding
		// createHeaderText so that it ignores its argument.
		return createHeaderText("My Heading");
	}

	TextView createFooter() {
		return createFooterText("Loading more");
	}

	TextView createHeaderText(String string) {
		TextView headerView = new TextView(getActivity());
		headerView.setText(string);
		// Sizes are in points, so the header is 12pt and the footer and empty text are 10pt on any
		// screen density.
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 12);
		headerView.setGravity(Gravity.CENTER_HORIZONTAL);
		headerView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	TextView createFooterText(String string) {
		TextView footerView = new TextView(getActivity());
		footerView.setText(string);
		footerView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 10);
		footerView.setGravity(Gravity.CENTER_HORIZONTAL);
		footerView.setPadding(0, 0, 0, DisplayUtils.dpToPx(getActivity(), 15));
		footerView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return footerView;
	}

	void addScrollListener(OnScrollListener listener) {
		scrollListeners.add(listener);
	}

	/**
	 * The text shown while the list is empty; null before the list is built.
	 */
	TextView getEmptyTextView() {
		return emptyView;
	}

	View createEmptyView() {
		emptyView = new TextView(getActivity());
		emptyView.setText(ResourceIds.explore_videos_unavailable);
		int padding = DisplayUtils.dpToPx(getActivity(), 10);
		emptyView.setPadding(padding, padding, padding, padding);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 10);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return emptyView;
	}

	@Override
	public void onFetchStarted() {
		// The footer is made once and reused, so each fetch adds the same view that onItemsLoaded
		// later removes.
		if (footerView == null) {
			footerView = createFooter();
		}
		listView.getRefreshableView().addFooterView(footerView);
	}

	@Override
	public void onItemsLoaded(ArrayList<VideoItem> updatedItems) {
		// A detached fragment's list is left untouched when a late result arrives.
		if (!isDetached()) {
			setListShown(true);
			listView.getRefreshableView().removeFooterView(footerView);
		}
	}

	abstract void clearItems();

	abstract String getSourceName();

	abstract Endpoint getEndpoint();
}
