package com.evvalor.androideye.store;

import android.app.Activity;

import com.evvalor.androideye.ResourceIds;
import com.google.common.base.Strings;

import java.text.NumberFormat;
import java.util.Collection;
import java.util.Locale;

/**
 * Records the owned SKUs in a listing's price labels before it is shown again: an owned product
 * is labelled purchased, any other shows its price, the suggested one when billing gave none.
 */
public class PurchaseCompleter {
    public static void applyOwnedItems(Activity activity, StoreListing listing,
            Collection<String> ownedSkus) {
        String purchased = activity.getString(ResourceIds.store_button_purchased);
        for (StoreItem item : listing.Products) {
            if (ownedSkus.contains(item.GooglePlayItemId)) {
                item.RealPrice = purchased;
            } else if (Strings.isNullOrEmpty(item.RealPrice) || purchased.equals(item.RealPrice)) {
                item.RealPrice = (item.SuggestedPrice == null) ? null
                        : NumberFormat.getCurrencyInstance(Locale.US).format(item.SuggestedPrice);
            }
        }
    }
}
