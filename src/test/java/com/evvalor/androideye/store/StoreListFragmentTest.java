package com.evvalor.androideye.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.vending.billing.PaidBilling;
import com.evvalor.androideye.FeatureFlags;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.gallery.tabs.FragmentGalleryTabs;
import com.evvalor.androideye.gallery.tabs.TabLauncherActivity;
import com.evvalor.androideye.gallery.tabs.TabLauncherActivityTest;
import com.evvalor.androideye.share.CloudSteps;
import com.evvalor.androideye.store.tablet.StoreGridFragment;

import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store tab of the fragment shell, and the purchases under it.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreListFragmentTest {
	/**
	 * These are full product ids. prices() strips the shared prefix, so rows read "angle",
	 * "spotlight" and "timer".
	 */
	private static final String ANGLE = "com.evvalor.coachseye.tool.angle";
	private static final String TIMER = "com.evvalor.coachseye.tool.timer";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void cloud() throws Exception {
		CloudSteps.freshProcess();
		Host.cloud();
	}

	@After
	public void unpaid() {
		// Turns paid billing back off after every test, since several tests turn it on.
		PaidBilling.set(false);
	}

	@Test
	public void storeLinkShowsTheToolAndBuyingItLeavesItUnpurchasedAndLocked() throws Exception {
		// The item query picks the tool whose detail dialog opens over the list.
		Activity shell = TabLauncherActivityTest.open("androideye://store?item=tool.angle");
		StoreListFragment store = (StoreListFragment) TabLauncherActivityTest.content(shell);
		assertEquals("[angle $0.99, spotlight $0.99, timer $0.99]", prices(store));

		AlertDialog detail = detail(shell, ANGLE);
		Button buy = detail.getButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(buy.isEnabled());
		// With paid billing off, the purchase ends without ownership: the feature flag, the owned
		// list and the rows all stay as before.
		buy.performClick();
		Host.settle();
		assertFalse(InAppPurchaseService.getInstance().isPurchased(ANGLE));
		assertFalse(FeatureFlags.isEnabled(app, ANGLE));
		assertEquals(0, InAppPurchaseService.getInstance().getOwnedSkus().length);
		assertEquals("[angle $0.99, spotlight $0.99, timer $0.99]", prices(store));
	}

	@Test
	public void withTheStandInPaidABoughtToolShowsAsOwned() throws Exception {
		PaidBilling.set(true);
		Activity shell = TabLauncherActivityTest.open("androideye://store?item=tool.timer");
		// Here the purchase succeeds and turns on the feature flag of the bought tool only.
		detail(shell, TIMER).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertTrue(FeatureFlags.isEnabled(app, TIMER));
		assertFalse(FeatureFlags.isEnabled(app, ANGLE));

		// Reopening the store checks that the owned state shows on a fresh screen.
		shell = TabLauncherActivityTest.open("androideye://store?item=tool.timer");
		StoreListFragment store = (StoreListFragment) TabLauncherActivityTest.content(shell);
		assertEquals("[angle $0.99, spotlight $0.99, timer Purchased]", prices(store));
		Button buy = detail(shell, TIMER).getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Purchased", buy.getText().toString());
		// The bought tool's button reads "Purchased" and is disabled.
		assertFalse(buy.isEnabled());
	}

	@Test
	@Config(qualifiers = "large")
	public void onATabletTheGridFollowsAPurchase() throws Exception {
		PaidBilling.set(true);
		Activity shell = TabLauncherActivityTest.open("androideye://store?item=tool.spotlight");
		StoreGridFragment store = (StoreGridFragment) TabLauncherActivityTest.content(shell);
		GridView grid = (GridView) store.getView().findViewById(android.R.id.list);
		assertEquals(3, grid.getAdapter().getCount());
		detail(shell, "com.evvalor.coachseye.tool.spotlight").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		// The open grid updates in place after the purchase.
		assertEquals("[angle $0.99, spotlight Purchased, timer $0.99]", prices(grid));
	}

	/** A listing load cancelled when the store is stopped is started again when it comes back. */
	@Test
	public void storeStoppedBeforeItsListingArrivesLoadsItOnReturn() throws Exception {
		// The launcher forwards the store link to the shell, whose intent is taken and driven by
		// hand.
		Activity launcher = Robolectric.buildActivity(TabLauncherActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("androideye://store"))).setup().get();
		ActivityController<FragmentGalleryTabs> shell = Robolectric
				.buildActivity(FragmentGalleryTabs.class, shadowOf(launcher).getNextStartedActivity());
		// Left at once: stopped before the main thread is handed the listing.
		shell.create().start().postCreate(null).resume();
		// Stopping right after resume, with nothing settled, cancels the listing load before its
		// result reaches the main thread.
		shell.pause().stop();
		Host.settle();
		// Coming back must start the load again, so settling here yields the full list.
		shell.start().resume();
		Host.settle();
		StoreListFragment store = (StoreListFragment) TabLauncherActivityTest.content(shell.get());
		assertEquals("[angle $0.99, spotlight $0.99, timer $0.99]", prices(store));
	}

	/** The detail dialog the store shows, for the item sku. */
	private static AlertDialog detail(Activity shell, String sku) {
		StoreItemDetailDialog fragment = (StoreItemDetailDialog) ((FragmentGalleryTabs) shell)
				.getSupportFragmentManager().findFragmentByTag("item_details");
		// The dialog must be for the tool the link names, checked by its product id.
		assertEquals(sku, fragment.item.GooglePlayItemId);
		return (AlertDialog) fragment.getDialog();
	}

	/** What each product row shows, by tool: its price, or the purchased stamp. */
	private static String prices(StoreListFragment store) {
		return prices(store.getListView());
	}

	/**
	 * A TreeSet sorts the rows by name, so the text does not depend on adapter order. For example,
	 * a bought timer yields "[angle $0.99, spotlight $0.99, timer Purchased]".
	 */
	private static String prices(AbsListView list) {
		ListAdapter rows = (ListAdapter) list.getAdapter();
		TreeSet<String> shown = new TreeSet<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row view is built fresh with no recycled view. Child 1 is the price and child 2
			// the purchased stamp.
			ViewGroup row = (ViewGroup) rows.getView(i, null, list);
			TextView price = (TextView) row.getChildAt(1);
			TextView stamp = (TextView) row.getChildAt(2);
			// Whenever the stamp is visible, its text is shown in place of the price.
			shown.add(((StoreItem) rows.getItem(i)).GooglePlayItemId.replace("com.evvalor.coachseye.tool.", "") + " "
					+ (stamp.getVisibility() == View.VISIBLE ? stamp : price).getText());
		}
		return shown.toString();
	}
}
