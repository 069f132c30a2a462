package com.evvalor.androideye.store;

import android.app.Activity;
import android.content.Intent;

/**
 * The purchase flow of one store listing: it opens an item's detail dialog with the purchase
 * attempt prepared for it, keeps that attempt while the purchase runs, and reads its result.
 */
public class StoreItemDialogController implements ItemDetailListener {
    /** Purchase results come back with this request code, as from AlreadyOwnedActivity. */
    static final int PURCHASE_REQUEST_CODE = 51796;

    /** SKUs of the tools that have a demo, by demo index. */
    private static final String[] DEMO_SKUS = {
        "com.evvalor.coachseye.tool.angle",
        "com.evvalor.coachseye.tool.timer",
        "com.evvalor.coachseye.tool.spotlight",
    };

    private final StoreListing listing;
    private InAppPurchaseService.PurchaseAttemptInfo pendingPurchase;
    private StoreItemDetailDialog dialog;
    private String itemId;

    public StoreItemDialogController(Activity activity, StoreListing listing) {
        this.listing = listing;
    }

    /**
     * The demo index of a tool's SKU, or -1 when the item has no demo.
     */
    public static int getDemoIndex(String sku) {
        for (int i = 0; i < DEMO_SKUS.length; i++) {
            if (DEMO_SKUS[i].equals(sku)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A detail dialog for the listing's item with that SKU, or null when the listing has none.
     */
    public StoreItemDetailDialog createDetailDialog(String sku, String viewedFrom) {
        for (StoreItem item : listing.Products) {
            if (item.GooglePlayItemId.equals(sku)) {
                itemId = sku;
                pendingPurchase = new InAppPurchaseService.PurchaseAttemptInfo(sku, viewedFrom,
                        PURCHASE_REQUEST_CODE, null);
                dialog = StoreItemDetailDialog.newInstance(item, listing, pendingPurchase,
                        viewedFrom);
                dialog.setListener(this);
                return dialog;
            }
        }
        return null;
    }

    /**
     * The SKU of the item whose dialog was opened last.
     */
    public String getItemId() {
        return itemId;
    }

    public InAppPurchaseService.PurchaseAttemptInfo getPendingPurchase() {
        return pendingPurchase;
    }

    /**
     * Restores a saved pending purchase, so its result is still read after recreation.
     */
    public void setPendingPurchase(InAppPurchaseService.PurchaseAttemptInfo purchase) {
        pendingPurchase = purchase;
        if (purchase != null) {
            itemId = purchase.sku;
        }
    }

    /**
     * Reads the result of the pending purchase; true when the result was that purchase's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingPurchase == null || requestCode != pendingPurchase.requestCode) {
            return false;
        }
        InAppPurchaseService.getInstance().handlePurchaseResult(resultCode, data, pendingPurchase);
        pendingPurchase = null;
        return true;
    }

    /**
     * A dialog closed without buying drops its prepared purchase.
     */
    @Override
    public void onDialogDestroyed() {
        if (dialog != null && !dialog.purchaseInProgress) {
            pendingPurchase = null;
        }
        dialog = null;
    }
}
