package com.evvalor.androideye.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.vending.billing.InAppBillingService;
import com.evvalor.utilities.DebugLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's in-app purchases, over the Play billing service. Ownership is always what billing
 * reports; an item is also owned through an owned bundle registered with registerBundle.
 */
public class InAppPurchaseService {
    private static final InAppPurchaseService instance = new InAppPurchaseService();

    private final InAppBillingService billing = InAppBillingService.getInstance();
    private final Map<String, List<String>> bundles = new HashMap<String, List<String>>();
    private WeakReference<OwnedItemsListener> listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static InAppPurchaseService getInstance() {
        return instance;
    }

    public String[] getOwnedSkus() {
        List<String> owned = billing.getOwnedSkus();
        return owned.toArray(new String[owned.size()]);
    }

    /**
     * True when sku is owned, or is an item of an owned bundle.
     */
    public synchronized boolean isPurchased(String sku) {
        List<String> owned = billing.getOwnedSkus();
        if (owned.contains(sku)) {
            return true;
        }
        for (Map.Entry<String, List<String>> bundle : bundles.entrySet()) {
            if (bundle.getValue().contains(sku) && owned.contains(bundle.getKey())) {
                return true;
            }
        }
        return false;
    }

    public synchronized void registerBundle(String sku, List<String> items) {
        bundles.put(sku, items);
    }

    /**
     * The listener replaces the one registered before; it is held weakly and told the owned SKUs
     * now and after each completed purchase.
     */
    public void registerListener(OwnedItemsListener listener) {
        synchronized (this) {
            this.listener = new WeakReference<OwnedItemsListener>(listener);
        }
        queryOwnedItems(listener);
    }

    /**
     * Tells listener the owned SKUs on the main thread.
     */
    public void queryOwnedItems(final OwnedItemsListener listener) {
        final List<String> owned = billing.getOwnedSkus();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onOwnedItemsLoaded(owned);
            }
        });
    }

    /**
     * Starts the purchase of info.sku and returns billing's response code. An item that is already
     * owned answers 7 and comes back through AlreadyOwnedActivity as a purchase result.
     */
    public int purchase(Activity activity, PurchaseAttemptInfo info) {
        int response = billing.purchase(info.sku, info.payload);
        if (response == InAppBillingService.RESULT_ITEM_ALREADY_OWNED) {
            AlreadyOwnedActivity.launchForResult(activity);
        } else if (response == InAppBillingService.RESULT_OK) {
            notifyListener();
        } else {
            DebugLog.info(this, "Purchase of %s from %s not completed: %d", info.sku, info.source,
                    response);
        }
        return response;
    }

    /**
     * Reads a purchase result; true when it reports info.sku bought or already owned and billing
     * confirms it is owned.
     */
    public boolean handlePurchaseResult(int resultCode, Intent data, PurchaseAttemptInfo info) {
        int response = (data == null) ? InAppBillingService.RESULT_USER_CANCELED
                : data.getIntExtra("RESPONSE_CODE", InAppBillingService.RESULT_OK);
        boolean bought = (resultCode == Activity.RESULT_OK && response == InAppBillingService.RESULT_OK)
                || response == InAppBillingService.RESULT_ITEM_ALREADY_OWNED;
        if (bought && billing.getOwnedSkus().contains(info.sku)) {
            notifyListener();
            return true;
        }
        return false;
    }

    /**
     * Gives up an owned item; true when billing consumed it.
     */
    public boolean consume(Context context, String sku) {
        return billing.consume(sku) == InAppBillingService.RESULT_OK;
    }

    private void notifyListener() {
        OwnedItemsListener registered;
        synchronized (this) {
            registered = (listener == null) ? null : listener.get();
        }
        if (registered != null) {
            registered.onOwnedItemsLoaded(billing.getOwnedSkus());
        }
    }

    /**
     * One purchase request: the item, where it was started from, the request code its result
     * comes back with, and the developer payload.
     */
    public static class PurchaseAttemptInfo implements Parcelable {
        public final String sku;
        public final String source;
        public final int requestCode;
        public final String payload;

        public static final Parcelable.Creator<PurchaseAttemptInfo> CREATOR =
                new Parcelable.Creator<PurchaseAttemptInfo>() {
            @Override
            public PurchaseAttemptInfo createFromParcel(Parcel in) {
                return new PurchaseAttemptInfo(in.readString(), in.readString(), in.readInt(),
                        in.readString());
            }

            @Override
            public PurchaseAttemptInfo[] newArray(int size) {
                return new PurchaseAttemptInfo[size];
            }
        };

        public PurchaseAttemptInfo(String sku, String source, int requestCode, String payload) {
            this.sku = sku;
            this.source = source;
            this.requestCode = requestCode;
            this.payload = payload;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(sku);
            dest.writeString(source);
            dest.writeInt(requestCode);
            dest.writeString(payload);
        }
    }
}
