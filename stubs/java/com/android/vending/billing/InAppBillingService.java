/*
 * Plain stand-in for Google Play's in-app billing service (the IInAppBillingService that the Play
 * Store app binds; billing is not rebuilt). It answers unpaid: a purchase ends not bought
 * (USER_CANCELED) and no item is owned. Nothing in the app can change that; only a test sets the
 * package-private field paid, after which a purchase ends bought and its item is owned until it
 * is consumed. Response codes are billing v3's.
 */
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final InAppBillingService instance = new InAppBillingService();

    /** Set by tests alone: when true a purchase is bought. */
    boolean paid;

    private final Set<String> owned = new LinkedHashSet<String>();

    private InAppBillingService() {
    }

    public static InAppBillingService getInstance() {
        return instance;
    }

    /** Buys sku; returns OK, USER_CANCELED (unpaid) or ITEM_ALREADY_OWNED. */
    public synchronized int purchase(String sku, String developerPayload) {
        if (owned.contains(sku)) {
            return RESULT_ITEM_ALREADY_OWNED;
        }
        if (!paid) {
            return RESULT_USER_CANCELED;
        }
        owned.add(sku);
        return RESULT_OK;
    }

    /** The owned SKUs, in purchase order. */
    public synchronized List<String> getOwnedSkus() {
        return new ArrayList<String>(owned);
    }

    /** Gives up an owned sku; returns OK or ITEM_NOT_OWNED. */
    public synchronized int consume(String sku) {
        return owned.remove(sku) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
