package com.evvalor.androideye.store.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.evvalor.androideye.AsyncLoader;
import com.evvalor.androideye.LayoutIds;
import com.evvalor.androideye.store.InAppPurchaseService;
import com.evvalor.androideye.store.InAppPurchaseService.PurchaseAttemptInfo;
import com.evvalor.androideye.store.OwnedItemsListener;
import com.evvalor.androideye.store.PurchaseCompleter;
import com.evvalor.androideye.store.StoreItem;
import com.evvalor.androideye.store.StoreItem.StoreItemList;
import com.evvalor.androideye.store.StoreItemDetailDialog;
import com.evvalor.androideye.store.StoreItemDialogController;
import com.evvalor.androideye.store.StoreListing;
import com.evvalor.androideye.store.TitleHelper;
import com.evvalor.androideye.StringIds;
import com.evvalor.androideye.views.LoadingViewController;
import com.evvalor.utilities.Bundles;
import com.evvalor.utilities.DensityUtils;
import com.evvalor.utilities.DeviceUtils;

import java.util.Collection;

public class StoreGridFragment extends Fragment implements OwnedItemsListener {

    GridView gridView;

    private AsyncLoader loader = new AsyncLoader();
    private boolean showDetailsOnResume = false;
    StoreItemDialogController purchaseController;
    StoreListing storeListing;
    LoadingViewController loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(LayoutIds.store_grid, null);

        gridView = (GridView) layout.findViewById(android.R.id.list);

        // Phones get 100 dp of top padding and tablets a uniform 10 dp; both get 2 or 3 columns
        // respectively.
        int extraTopPadding = DensityUtils.dpToPx(getActivity(), 100f);
        int spacing = DensityUtils.dpToPx(getActivity(), 10f);

        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setOnItemClickListener(new GridItemClickListener(this));
        if (DeviceUtils.isTablet(getActivity())) {
            gridView.setNumColumns(3);
            gridView.setPadding(spacing, spacing, spacing, spacing);
        } else {
            gridView.setNumColumns(2);
            gridView.setPadding(spacing, extraTopPadding, spacing, spacing);
        }

        TextView empty = (TextView) layout.findViewById(android.R.id.empty);
        TitleHelper.styleEmptyText(empty);
        // The styled empty text shows when the adapter has no items.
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

        // On restore, the controller, pending purchase, bundle registrations and purchase listener
        // are rebuilt from the saved listing. Without the key, everything comes from the loader.
        if (savedInstance != null && savedInstance.containsKey("store_listing")) {
            storeListing = savedInstance.getParcelable("store_listing");
            purchaseController = new StoreItemDialogController(getActivity(), storeListing);
            // Both keys are written together in onSaveInstanceState, so this one is present
            // whenever store_listing is.
            purchaseController.restorePurchase((PurchaseAttemptInfo) savedInstance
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
        TitleHelper.resetTitle(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any pending load or reload is cancelled when the fragment stops.
        loader.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleHelper.setTitle(getActivity(), StringIds.gallery_tab_store);
        // This is set by onActivityResult and shown here rather than there, because showing a
        // dialog fragment before resume can hit the state-loss check.
        if (showDetailsOnResume) {
            if (purchaseController != null) {
                StoreItemDetailDialog dialog =
                    purchaseController.createDetailDialog(purchaseController.getItemId(), "store");
                dialog.show(getFragmentManager(), "item_details");
            }
            // The flag is cleared even without a controller, so a stale request never fires on a
            // later resume.
            showDetailsOnResume = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved unless both values exist. A fragment recreated before loading finishes
        // loads again.
        if (purchaseController != null && storeListing != null) {
            outState.putParcelable("pending_purchase", purchaseController.getPurchaseAttemptInfo());
            outState.putParcelable("store_listing", storeListing);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A handled result reopens the item details on the next resume and refreshes ownership in
        // the grid.
        if (purchaseController.handleActivityResult(requestCode, resultCode, data)) {
            showDetailsOnResume = true;
            reload();
        }
    }

    private void registerBundles(StoreListing listing) {
        for (StoreItem p : listing.Products) {
            if (p.isBundle()) {
                // Bundles are registered by their Google Play id together with their contained
                // items.
                InAppPurchaseService.getInstance().registerBundle(p.GooglePlayItemId, p.BundleItems);
            }
        }
    }

    @Override
    public void onPurchaseComplete(Collection<String> ownedIds) {
        // The purchase is recorded against the current listing before the grid reloads to show the
        // new ownership.
        PurchaseCompleter.completePurchase(getActivity(), storeListing, ownedIds);
        reload();
    }

    private void reload() {
        // The reload reuses the current listing and shows the progress view until it finishes.
        loadingView.setLoading(true);
        loader.load(new GridReloadTask(this, getActivity(), storeListing));
    }

    private void showRequestedItem(StoreItemList data) {
        String id = Bundles.getString(getArguments(), "store_item");
        // The item is opened only if the requested id is in the loaded data.
        if (!Strings.isNullOrEmpty(id) && data.containsItem(id)) {
            StoreItemDetailDialog dialog = purchaseController.createDetailDialog(id, "store");
            if (dialog != null) {
                dialog.show(getFragmentManager(), "item_details");
            }
            // The argument is removed so that a reload or recreation does not open the same item
            // again.
            getArguments().remove("store_item");
        }
    }
}
