/*
 * Shows a store screen that lists only the listing's ads, under a header row that cannot be
 * clicked. The listing comes from saved instance state or from a background AsyncLoader job. That
 * job's ListingLoadCallback stores the listing in the fragment and installs a StoreRowAdapter.
 * onStop cancels an unfinished load and flags it so that onStart can restart it. The loaded
 * listing is saved with the instance state, so a recreated view need not fetch it again.
 */
package com.evvalor.androideye.store;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.evvalor.androideye.AsyncLoader;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.AnalyticsEvents;
import com.evvalor.utilities.DisplayUtils;

public class MoreAppsOnlyListFragment extends ListFragment {
	StoreListing listing;
	private AsyncLoader loader = new AsyncLoader();
	private boolean reloadOnStart;

	@Override
	public void onViewCreated(View layout, Bundle savedInstanceState) {
		super.onViewCreated(layout, savedInstanceState);
		// Cleared because this new view starts its own load below, and a flag left over from an
		// earlier stop must not trigger a second load.
		reloadOnStart = false;
		TitleHelper.styleListView(getListView());

		View view = getView();
		view.setBackgroundResource(DrawableIds.shared_background_darkblue_repeater);
		getListView().setDivider(null);
		getListView().setDividerHeight(DisplayUtils.dpToPx(getActivity(), 10));
		getListView().setOnItemClickListener(new AdItemClickListener(this));
		StoreTechSmithHeader header = new StoreTechSmithHeader(getActivity());
		// Passing false keeps the header from being selected, so clicks only reach ad rows.
		getListView().addHeaderView(header, null, false);

		if (savedInstanceState != null && savedInstanceState.containsKey("store_listing")) {
			listing = savedInstanceState.getParcelable("store_listing");
			StoreRowAdapter adapter = new StoreRowAdapter(getActivity(), listing.Ads);
			setListAdapter(adapter);
		} else {
			ListingLoadCallback listingCallback = new ListingLoadCallback(this);
			loader.load(listingCallback);
		}

		Analytics.startTimedEvent(AnalyticsEvents.STORE_VIEW, "Viewed From", "store");
	}

	@Override
	public void onPause() {
		super.onPause();
		TitleHelper.clearTitle(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		TitleHelper.setTitle(getActivity(), ResourceIds.store_more_apps_only_title);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (reloadOnStart) {
			reloadOnStart = false;
			loader.load(new ListingLoadCallback(this));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels any load still pending once the fragment is no longer visible; onStart starts it again.
		reloadOnStart = getListAdapter() == null;
		loader.cancel();
		Analytics.endTimedEvent(AnalyticsEvents.STORE_VIEW);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		setListAdapter(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Nothing is saved before the listing loads, so a recreated view then loads it afresh.
		if (listing != null) {
			outState.putParcelable("store_listing", listing);
		}
	}

	/**
	 * Loads the listing and lists its other apps.
	 */
	static class ListingLoadCallback implements AsyncLoader.Job<StoreListing> {
		private final MoreAppsOnlyListFragment fragment;
		private final Context context;

		ListingLoadCallback(MoreAppsOnlyListFragment fragment) {
			this.fragment = fragment;
			// Taken from the activity at construction so that load() can run without touching the
			// activity.
			this.context = fragment.getActivity().getApplicationContext();
		}

		@Override
		public StoreListing load() {
			return StoreListing.loadListing(context);
		}

		@Override
		public void onLoaded(StoreListing result) {
			fragment.listing = result;
			fragment.setListAdapter(new StoreRowAdapter(fragment.getActivity(), result.Ads));
		}
	}
}
