package com.evvalor.androideye.store;

import java.util.Collection;

/**
 * Told the SKUs the user owns: once after InAppPurchaseService.queryOwnedItems; when registered
 * with InAppPurchaseService.registerListener, also after each completed purchase.
 */
public interface OwnedItemsListener {
    void onOwnedItemsLoaded(Collection<String> ownedSkus);
}
