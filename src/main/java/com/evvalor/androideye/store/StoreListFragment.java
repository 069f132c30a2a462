/*
 * Runs the main store screen: a list of purchasable products followed by footer rows for promoted
 * apps. On a first view, ListingFetcher loads the listing in the background, then sets up
 * StoreItemDialogController, registers bundles, asks InAppPurchaseService for owned items and adds
 * the ad footers. A restored view takes the listing and pending purchase from saved state and does
 * the same without loading. Owned SKUs go to PurchaseCompleter, and then OwnedItemsLoader installs
 * the product adapter and opens any item named in the arguments. Purchase activity results and
 * interrupted loads re-run that last step.
 */
package com.evvalor.androideye.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.evvalor.androideye.AsyncLoader;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.AnalyticsEvents;
import com.evvalor.utilities.Bundles;
import com.evvalor.utilities.CollectionUtils;
import com.evvalor.utilities.DisplayUtils;

import java.util.Collection;

public class StoreListFragment extends ListFragment implements OwnedItemsListener
{
	StoreItemDialogController purchaseManager;
	StoreListing listing;

	private AsyncLoader loader = new AsyncLoader();
	/**
	 * Set in onStop when the list never got an adapter, so onStart can finish the interrupted
	 * load.
	 */
	private boolean reloadOnStart;

	@Override
	public void onViewCreated(View layout, Bundle savedInstanceState)
	{
		super.onViewCreated(layout, savedInstanceState);
		reloadOnStart = false;

		TitleHelper.styleListView(getListView());

		ListView listView = getListView();
		View view = getView();
		view.setBackgroundResource(DrawableIds.shared_background_darkblue_repeater);
		listView.setDivider(null);
		listView.setDividerHeight(DisplayUtils.dpToPx(getActivity(), 10));
		listView.setOnItemClickListener(new StoreItemClickListener(this));

		if (savedInstanceState != null && savedInstanceState.containsKey("store_listing"))
		{
			listing = savedInstanceState.getParcelable("store_listing");
			purchaseManager = new StoreItemDialogController(getActivity(), listing);
			// Restores the purchase attempt that was under way when the state was saved.
			purchaseManager.setPendingPurchase((InAppPurchaseService.PurchaseAttemptInfo)savedInstanceState.getParcelable("pending_purchase"));
			registerBundles(listing);

			InAppPurchaseService.getInstance().queryOwnedItems(this);
			addAdFooters(listing);
		} else {
			ListingFetcher listingCallback = new ListingFetcher(this);
			loader.load(listingCallback);
		}

		setEmptyText("");
		TitleHelper.styleEmptyView((TextView)getListView().getEmptyView());

		Analytics.startTimedEvent(AnalyticsEvents.STORE_VIEW, "Viewed From", "store");
	}

	private void addAdFooters(StoreListing listing)
	{
		// With no ads, neither the section header nor any ad rows are added.
		if (!CollectionUtils.isNullOrEmpty(listing.Ads))
		{
			StoreTechSmithHeader header = new StoreTechSmithHeader(getActivity());
			// false keeps the section header from being selected.
			getListView().addFooterView(header, null, false);

			for (TechSmithAppItem item : listing.Ads)
			{
				final View row = createAdRow(item);
				getListView().addFooterView(row);
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		TitleHelper.clearTitle(getActivity());
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if (reloadOnStart)
		{
			reloadOnStart = false;
			// Example: if the fragment stopped before the listing arrived, listing is null and the
			// whole fetch runs again. If it stopped after the listing arrived but before the
			// adapter was set, only the product list is rebuilt.
			if (listing == null)
			{
				loader.load(new ListingFetcher(this));
			}
			else
			{
				loadListing();
			}
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// True only when no adapter was installed yet, which means the cancel below cut a load
		// short.
		reloadOnStart = getListAdapter() == null;
		loader.cancel();
		Analytics.endTimedEvent(AnalyticsEvents.STORE_VIEW);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		TitleHelper.setTitle(getActivity(), ResourceIds.gallery_tab_store);
	}

	private View createAdRow(final TechSmithAppItem item)
	{
		TechSmithAppRow row = new TechSmithAppRow(getActivity());
		row.setItem(item);
		row.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				StoreFeaturedItemDialog iDialog = StoreFeaturedItemDialog.newInstance(item);
				iDialog.show(getFragmentManager(), "featuredAppFrag");
			}
		});
		return row;
	}

	final void registerBundles(StoreListing listing)
	{
		for (StoreItem i : listing.Products)
		{
			// Only items that carry a BundleItems list are registered, each under its own Play id.
			if (i.BundleItems != null)
			{
				InAppPurchaseService.getInstance().registerBundle(i.GooglePlayItemId, i.BundleItems);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// When the controller reports true, the product list is rebuilt through OwnedItemsLoader.
		boolean purchaseActivityFinished = purchaseManager.handleActivityResult(requestCode, resultCode, data);
		if (purchaseActivityFinished)
		{
			loadListing();
		}
	}

	private void loadListing()
	{
		loader.load(new OwnedItemsLoader(this, getActivity(), listing));
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Saved only once the listing has loaded; before that, a recreated view fetches the
		// listing again.
		if (purchaseManager != null && listing != null)
		{
			outState.putParcelable("pending_purchase", purchaseManager.getPendingPurchase());
			outState.putParcelable("store_listing", listing);
		}
	}

	@Override
	public void onOwnedItemsLoaded(Collection<String> foundSkus)
	{
		// The found SKUs go to PurchaseCompleter first, and only then is the product list rebuilt
		// from the listing.
		PurchaseCompleter.applyOwnedItems(getActivity(), listing, foundSkus);
		loadListing();
	}

	private void showPendingItemDetail(StoreItem.StoreItemList matchedItems)
	{
		// Reads the Play id that a caller may have passed in the fragment arguments under
		// "store_item".
		String item = Bundles.getString(getArguments(), "store_item");
		if (!Strings.isNullOrEmpty(item) && matchedItems.containsItem(item))
		{
			StoreItemDetailDialog detailDialog = purchaseManager.createDetailDialog(item, "store");
			if (detailDialog != null)
			{
				detailDialog.show(getFragmentManager(), "item_details");
			}
			// Removed once handled, so later reloads such as the one after a purchase do not open
			// it again. An id that is not in the list stays and is retried on the next load.
			getArguments().remove("store_item");
		}
	}

	/**
	 * Loads the listing, then prepares its purchases and ad rows and asks which items are owned.
	 */
	static class ListingFetcher implements AsyncLoader.Job<StoreListing>
	{
		private final StoreListFragment fragment;
		private final Context context;

		ListingFetcher(StoreListFragment fragment)
		{
			this.fragment = fragment;
			// The application context outlives the activity, so load() can use it even if the
			// activity goes away.
			this.context = fragment.getActivity().getApplicationContext();
		}

		@Override
		public StoreListing load()
		{
			return StoreListing.loadListing(context);
		}

		@Override
		public void onLoaded(StoreListing result)
		{
			fragment.listing = result;
			fragment.purchaseManager = new StoreItemDialogController(fragment.getActivity(), result);
			fragment.registerBundles(result);
			InAppPurchaseService.getInstance().queryOwnedItems(fragment);
			fragment.addAdFooters(result);
		}
	}

	/**
	 * Shows the listing's products, then the item a link asked for.
	 */
	static class OwnedItemsLoader implements AsyncLoader.Job<StoreItem.StoreItemList>
	{
		private final StoreListFragment fragment;
		private final Context context;
		private final StoreListing listing;

		OwnedItemsLoader(StoreListFragment fragment, Context context, StoreListing listing)
		{
			this.fragment = fragment;
			this.context = context;
			this.listing = listing;
		}

		@Override
		public StoreItem.StoreItemList load()
		{
			// Copies the current products into a StoreItemList so that showPendingItemDetail can
			// search them by Play id.
			return new StoreItem.StoreItemList(listing.Products);
		}

		@Override
		public void onLoaded(StoreItem.StoreItemList items)
		{
			fragment.setListAdapter(new StoreRowAdapter(context, items));
			fragment.showPendingItemDetail(items);
		}
	}

	/**
	 * Opens the detail dialog of a clicked product.
	 */
	static class StoreItemClickListener implements AdapterView.OnItemClickListener
	{
		private final StoreListFragment fragment;

		StoreItemClickListener(StoreListFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Object item = parent.getItemAtPosition(position);
			// Footer rows were added with no data object, so only product rows pass this check; ad
			// rows handle their own clicks.
			if (item instanceof StoreItem)
			{
				fragment.purchaseManager.createDetailDialog(((StoreItem) item).GooglePlayItemId, "store")
						.show(fragment.getFragmentManager(), "item_details");
			}
		}
	}
}
