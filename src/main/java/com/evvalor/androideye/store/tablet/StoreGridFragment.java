/*
 * Shows the store's products in a grid, followed, when the listing has other apps, by a header row
 * and those apps, and opens a detail or featured dialog on a click. A listing comes from saved
 * state or from GridLoadCallback; either way the purchase controller is built, bundle products are
 * registered with InAppPurchaseService and this fragment subscribes as its OwnedItemsListener. The
 * grid is first filled only when onOwnedItemsLoaded applies the owned ids and reload runs
 * GridReloadTask. A handled purchase result in onActivityResult also reloads and reopens the
 * item's details on the next resume. onCreateView must run first, and storeListing and
 * purchaseController must be set before reload or a click.
 */
package com.evvalor.androideye.store.tablet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.evvalor.androideye.AsyncLoader;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.store.InAppPurchaseService;
import com.evvalor.androideye.store.InAppPurchaseService.PurchaseAttemptInfo;
import com.evvalor.androideye.store.OwnedItemsListener;
import com.evvalor.androideye.store.PurchaseCompleter;
import com.evvalor.androideye.store.StoreItem;
import com.evvalor.androideye.store.StoreItem.StoreItemList;
import com.evvalor.androideye.store.StoreItemDetailDialog;
import com.evvalor.androideye.store.StoreItemDialogController;
import com.evvalor.androideye.store.StoreFeaturedItemDialog;
import com.evvalor.androideye.store.StoreListing;
import com.evvalor.androideye.store.StoreRowAdapter;
import com.evvalor.androideye.store.TechSmithAppItem;
import com.evvalor.androideye.store.TitleHelper;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.views.LoadingViewController;
import com.evvalor.utilities.Bundles;
import com.evvalor.utilities.DisplayUtils;
import com.evvalor.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StoreGridFragment extends Fragment implements OwnedItemsListener {

    GridView gridView;

    private AsyncLoader loader = new AsyncLoader();
    /**
     * Set by onActivityResult after a handled purchase, so the details dialog is shown in onResume
     * instead of at once.
     */
    private boolean showDetailsOnResume = false;
    /**
     * Set in onStop when the grid has no adapter yet, so onStart can finish filling it.
     */
    private boolean restartLoadOnStart = false;
    /**
     * Null until a listing is restored or loaded; onSaveInstanceState, onResume and click handling
     * depend on it.
     */
    StoreItemDialogController purchaseController;
    StoreListing storeListing;
    LoadingViewController loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(LayoutRes.store_grid, null);

        gridView = (GridView) layout.findViewById(android.R.id.list);

        int extraTopPadding = DisplayUtils.dpToPx(getActivity(), 100f);
        int spacing = DisplayUtils.dpToPx(getActivity(), 10f);

        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setOnItemClickListener(new GridItemClickListener(this));
        // With two columns the grid gets 100 dp of top padding instead of 10 dp; the other sides
        // and the cell gaps stay at 10 dp.
        if (DeviceUtils.isTabletSized(getActivity())) {
            gridView.setNumColumns(3);
            gridView.setPadding(spacing, spacing, spacing, spacing);
        } else {
            gridView.setNumColumns(2);
            gridView.setPadding(spacing, extraTopPadding, spacing, spacing);
        }

        // The styled empty view replaces the grid while the adapter holds no cells.
        TextView empty = (TextView) layout.findViewById(android.R.id.empty);
        TitleHelper.styleEmptyView(empty);
        gridView.setEmptyView(empty);

        loadingView =
            new LoadingViewController(layout.findViewById(android.R.id.content), layout
                .findViewById(android.R.id.progress));
        loadingView.setLoading(true, false);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        restartLoadOnStart = false;

        // A restored listing rebuilds the controller and its pending purchase and re-registers
        // bundles and the listener, but the grid stays empty until onOwnedItemsLoaded calls
        // reload.
        if (savedInstance != null && savedInstance.containsKey("store_listing")) {
            storeListing = savedInstance.getParcelable("store_listing");
            purchaseController = new StoreItemDialogController(getActivity(), storeListing);
            // onSaveInstanceState writes both keys together, so a present listing also means a
            // "pending_purchase" entry, whose value may still be null.
            purchaseController.setPendingPurchase((PurchaseAttemptInfo) savedInstance
                .getParcelable("pending_purchase"));
            registerBundles(storeListing);
            InAppPurchaseService.getInstance().registerListener(this);
        } else {
            loader.load(new GridLoadCallback(this));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TitleHelper.clearTitle(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (restartLoadOnStart) {
            restartLoadOnStart = false;
            // Without a listing the whole load is repeated; with one, only the grid is rebuilt
            // from it.
            if (storeListing == null) {
                loader.load(new GridLoadCallback(this));
            } else {
                reload();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any pending load or reload is cancelled when the fragment stops; an unfilled grid is
        // loaded again on the next start.
        restartLoadOnStart = gridView.getAdapter() == null;
        loader.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleHelper.setTitle(getActivity(), ResourceIds.gallery_tab_store);
        // The flag is cleared even when there is no controller, so each handled result asks for
        // the dialog at most once.
        if (showDetailsOnResume) {
            if (purchaseController != null) {
                StoreItemDetailDialog dialog =
                    purchaseController.createDetailDialog(purchaseController.getItemId(), "store");
                dialog.show(getFragmentManager(), "item_details");
            }
            showDetailsOnResume = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved only together, which matches onActivityCreated restoring the
        // pending purchase only when the listing key is present.
        if (purchaseController != null && storeListing != null) {
            outState.putParcelable("pending_purchase", purchaseController.getPendingPurchase());
            outState.putParcelable("store_listing", storeListing);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the controller reports the result as handled, the grid is rebuilt and the details
        // dialog waits for onResume, which runs after this callback.
        if (purchaseController.handleActivityResult(requestCode, resultCode, data)) {
            showDetailsOnResume = true;
            reload();
        }
    }

    /**
     * Only products whose isBundle() is true are registered, each by its Google Play id with its
     * contained items; the rest are skipped.
     */
    private void registerBundles(StoreListing listing) {
        for (StoreItem p : listing.Products) {
            if (p.isBundle()) {
                InAppPurchaseService.getInstance().registerBundle(p.GooglePlayItemId, p.BundleItems);
            }
        }
    }

    @Override
    public void onOwnedItemsLoaded(Collection<String> ownedIds) {
        // PurchaseCompleter applies the owned ids to the current listing, and the grid is then
        // rebuilt; after a load or restore, the first fill of the grid comes from here.
        PurchaseCompleter.applyOwnedItems(getActivity(), storeListing, ownedIds);
        reload();
    }

    private void reload() {
        // The loading view is shown again while GridReloadTask builds the new cell list;
        // storeListing must not be null here.
        loadingView.setLoading(true);
        loader.load(new GridReloadTask(this, getActivity(), storeListing));
    }

    private void showRequestedItem(StoreItemList data) {
        // The id comes from the fragment's "store_item" argument, which a caller may set to open
        // one item directly.
        String id = Bundles.getString(getArguments(), "store_item");
        // The argument is removed only when the id is among the products, so later reloads don't
        // reopen it; an id that isn't found stays and is checked again on each reload.
        if (!Strings.isNullOrEmpty(id) && data.containsItem(id)) {
            StoreItemDetailDialog dialog = purchaseController.createDetailDialog(id, "store");
            // createDetailDialog can return null, and then nothing is shown but the argument is
            // still removed.
            if (dialog != null) {
                dialog.show(getFragmentManager(), "item_details");
            }
            getArguments().remove("store_item");
        }
    }

    /**
     * Loads the listing, then prepares its purchases and follows which items are owned.
     */
    static class GridLoadCallback implements AsyncLoader.Job<StoreListing> {
        private final StoreGridFragment fragment;
        private final Context context;

        GridLoadCallback(StoreGridFragment fragment) {
            this.fragment = fragment;
            this.context = fragment.getActivity().getApplicationContext();
        }

        @Override
        public StoreListing load() {
            return StoreListing.loadListing(context);
        }

        @Override
        public void onLoaded(StoreListing result) {
            fragment.storeListing = result;
            fragment.purchaseController = new StoreItemDialogController(fragment.getActivity(), result);
            fragment.registerBundles(result);
            InAppPurchaseService.getInstance().registerListener(fragment);
        }
    }

    /**
     * Fills the grid: the products, then, when there are other apps, empty cells to the end of the
     * row, a header row and the apps. Then opens the item a link asked for.
     */
    static class GridReloadTask implements AsyncLoader.Job<List<Object>> {
        private final StoreGridFragment fragment;
        private final Context context;
        private final StoreListing listing;
        private final int columns;

        GridReloadTask(StoreGridFragment fragment, Context context, StoreListing listing) {
            this.fragment = fragment;
            this.context = context;
            this.listing = listing;
            // The column count is read once here and used by load() in place of the grid; the cell
            // layout depends on it.
            this.columns = fragment.gridView.getNumColumns();
        }

        @Override
        public List<Object> load() {
            // The list starts as a copy of the products; with no ads it is returned as it is, with
            // no padding or header.
            List<Object> cells = new ArrayList<Object>(listing.Products);
            if (!listing.Ads.isEmpty()) {
                // Pads the last product row with null cells, for example 5 products in 3 columns
                // get one null, giving 6 cells.
                while (cells.size() % columns != 0) {
                    cells.add(null);
                }
                // In two columns the header takes one row of two cells, the markers 1 and 2;
                // otherwise it takes one row of three cells, null, 0, null. With 3 products in 2
                // columns the list is 3 products, null, 1, 2, then the ads.
                if (columns == 2) {
                    // The text ends the left cell and the logo starts the right one.
                    cells.add(1);
                    cells.add(2);
                } else {
                    cells.add(null);
                    cells.add(0);
                    cells.add(null);
                }
                cells.addAll(listing.Ads);
            }
            return cells;
        }

        @Override
        public void onLoaded(List<Object> cells) {
            // A new StoreRowAdapter over the whole cell list replaces any earlier one, using the
            // context given to the constructor.
            fragment.gridView.setAdapter(new StoreRowAdapter(context, cells));
            fragment.loadingView.setLoading(false);
            // Only the products are passed, so a requested id that matches an app and not a
            // product is never opened.
            fragment.showRequestedItem(new StoreItemList(listing.Products));
        }
    }

    /**
     * Opens the detail dialog of a clicked product, or the featured dialog of a clicked app.
     */
    static class GridItemClickListener implements AdapterView.OnItemClickListener {
        private final StoreGridFragment fragment;

        GridItemClickListener(StoreGridFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Null padding cells and the integer header markers match neither branch, so clicks on
            // them do nothing.
            Object item = parent.getItemAtPosition(position);
            if (item instanceof StoreItem) {
                fragment.purchaseController.createDetailDialog(((StoreItem) item).GooglePlayItemId,
                        "store").show(fragment.getFragmentManager(), "item_details");
            } else if (item instanceof TechSmithAppItem) {
                StoreFeaturedItemDialog.newInstance((TechSmithAppItem) item)
                        .show(fragment.getFragmentManager(), "featuredAppFrag");
            }
        }
    }
}
