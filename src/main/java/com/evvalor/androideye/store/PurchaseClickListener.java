package com.evvalor.androideye.store;

import android.content.DialogInterface;

/**
 * The detail dialog's buy button: starts the purchase its controller prepared for the item.
 */
public class PurchaseClickListener implements DialogInterface.OnClickListener {
    private final StoreItemDetailDialog dialog;

    public PurchaseClickListener(StoreItemDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        InAppPurchaseService.PurchaseAttemptInfo info =
                dialog.getArguments().getParcelable("pending_purchase");
        dialog.purchaseInProgress = true;
        InAppPurchaseService.getInstance().purchase(dialog.getActivity(), info);
    }
}
