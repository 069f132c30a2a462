package com.android.vending.billing;

/**
 * The tests' switch of the billing stand-in: a purchase made after paid(true) is bought.
 */
public final class Billing {
	private Billing() {
	}

	public static void paid(boolean paid) {
		InAppBillingService.getInstance().paid = paid;
	}
}
