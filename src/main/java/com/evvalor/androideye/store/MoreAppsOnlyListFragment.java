package com.evvalor.androideye.store;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.evvalor.androideye.AsyncLoader;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.StringIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.AnalyticsEvents;
import com.evvalor.utilities.DensityUtils;

/**
 * Lists only the Ads from the store listing, below a non-selectable header row.
 */
public class MoreAppsOnlyListFragment extends ListFragment {
	StoreListing listing;
	private AsyncLoader loader = new AsyncLoader();

	@Override
	public void onViewCreated(View layout, Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TitleHelper.styleListView(getListView());

		View view = getView();
		view.setBackgroundResource(DrawableIds.shared_background_darkblue_repeater);
		getListView().setDivider(null);
		getListView().setDividerHeight(DensityUtils.dpToPx(getActivity(), 10));
		getListView().setOnItemClickListener(new AdItemClickListener(this));
		StoreTechSmithHeader header = new StoreTechSmithHeader(getActivity());
		// The header takes ListView position 0, so positions in the click listener are shifted by
		// one.
		getListView().addHeaderView(header, null, false);

		// A saved listing is reused; if none was saved, the listing is loaded again.
		if (savedInstanceState != null && savedInstanceState.containsKey("store_listing")) {
			listing = savedInstanceState.getParcelable("store_listing");
			AdsListAdapter adapter = new AdsListAdapter(this, listing.Ads);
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
		// The title is set in onResume and cleared here, so it shows only while this fragment is
		// active.
		TitleHelper.clearTitle(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		TitleHelper.setTitle(getActivity(), StringIds.store_more_apps_only_title);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels any load still pending once the fragment is no longer visible.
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

		// The listing stays null until the load finishes, so it is saved only after that.
		if (listing != null) {
			outState.putParcelable("store_listing", listing);
		}
	}
}
