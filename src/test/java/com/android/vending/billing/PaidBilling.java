package com.android.vending.billing;

/**
 * Test side only: sets the billing stand-in to paid, or back to unpaid with nothing owned.
 */
public final class PaidBilling {
	private PaidBilling() {
	}

	public static void set(boolean paid) {
		InAppBillingService billing = InAppBillingService.getInstance();
		billing.paid = paid;
		if (!paid) {
			for (String sku : billing.getOwnedSkus()) {
				billing.consume(sku);
			}
		}
	}
}
