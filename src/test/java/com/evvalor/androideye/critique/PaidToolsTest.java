/*
 * Checks, under Robolectric, that the three sold tools in the critique tool panel show locked
 * icons until their skus are bought. While locked, a click on one reports a purchase request
 * instead of a pick. Once bought, each tool picks and draws on the critique screen. The test
 * installs the store package, opens a critique, adds a ToolSetup panel to the critique's root and
 * records listener callbacks in one list whose order it asserts. Purchases are made with
 * PaidBilling switched on and are consumed again in a finally block.
 */
package com.evvalor.androideye.critique;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.vending.billing.PaidBilling;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.pickers.ToolSetup;
import com.evvalor.androideye.pickers.ToolSetupListener;
import com.evvalor.androideye.store.InAppPurchaseService;
import com.evvalor.androideye.store.InAppPurchaseService.PurchaseAttemptInfo;
import com.evvalor.widget.drawingobject.DrawingAttributes;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The angle, timer and spotlight tools are sold: locked until bought, then picked and drawn like
 * the free ones.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidToolsTest {
	/**
	 * Tool modes of the sold tools. PAID, SKUS and LOCKED_ICONS are read by the same index, so
	 * entry i of each array belongs to one tool.
	 */
	private static final int[] PAID = {8, 1000, 1001};
	private static final String[] SKUS = {"com.evvalor.coachseye.tool.angle", "com.evvalor.coachseye.tool.timer",
			"com.evvalor.coachseye.tool.spotlight"};
	private static final int[] LOCKED_ICONS = {DrawableIds.tool_angle_unpurchased, DrawableIds.tool_timer_unpurchased,
			DrawableIds.tool_spotlight_unpurchased};

	@Test
	public void lockedToolsCannotBePickedUntilBoughtThenDraw() throws Exception {
		// A device with the Play Store, so the tool panel offers the tools that are sold.
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
		CritiqueActivity critique = CritiqueActivityTest.open(CritiqueActivityTest.footage());
		ToolSetup panel = new ToolSetup(critique);
		// Purchase clicks add "purchase " plus the clicked view's tag, and picks add "picked". The
		// list therefore keeps both kinds of event in the order they happened.
		final List<String> heard = new ArrayList<String>();
		panel.setConfig(new DrawingAttributes());
		panel.setListener(new ToolSetupListener() {
			@Override
			public void onConfigChanged(DrawingAttributes attributes) {
				heard.add("picked");
			}

			@Override
			public void onHide() {
			}
		});
		panel.setLaunchPurchaseListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				heard.add("purchase " + view.getTag());
			}
		});
		panel.show(0);
		((ViewGroup) critique.findViewById(ViewIds.critiqueRoot)).addView(panel);
		CritiqueActivityTest.layout(critique);

		// While locked, each sold tool shows its unpurchased icon and a click goes to the purchase
		// listener. Mode 2 is then clicked as a tool that is picked at once, giving the expected
		// four entries.
		for (int i = 0; i < PAID.length; i++) {
			assertEquals(LOCKED_ICONS[i], icon(panel, PAID[i]));
			panel.findToolView(PAID[i]).performClick();
		}
		panel.findToolView(2).performClick();
		assertEquals("[purchase 8, purchase 1000, purchase 1001, picked]", heard.toString());

		PaidBilling.set(true);
		try {
			for (String sku : SKUS) {
				assertEquals(0, InAppPurchaseService.getInstance().purchase(critique, new PurchaseAttemptInfo(sku, "test", 1, "")));
			}
			// The panel keeps its old views until refreshAdapter and a fresh layout rebuild them.
			// Only after that does mode 8 show tool_angle_mask and report a pick on click.
			panel.refreshAdapter();
			CritiqueActivityTest.layout(critique);
			heard.clear();
			panel.findToolView(8).performClick();
			assertEquals("[picked]", heard.toString());
			assertEquals(DrawableIds.tool_angle_mask, icon(panel, 8));

			// Each draws on the critique screen; the laser pointer shows only while held.
			String[] kinds = {"angle", "timer", "spotlight", "laserPointer"};
			int[] modes = {8, 1000, 1001, 9};
			for (int i = 0; i < modes.length; i++) {
				critique.onIndex(modes[i]);
				CritiqueActivityTest.drag(critique.findViewById(ViewIds.drawingView), 20, 20, 120, 90);
				assertEquals(kinds[i], critique.drawingManager.getObjectList().peek().getTypeName());
			}
			// Four drags leave only three undo steps, so the laser pointer stroke is not counted
			// even though it is on top of the object list.
			assertEquals(3, critique.drawingManager.getUndoCount());
		} finally {
			// This runs even when an assertion fails, so neither the purchases nor the billing
			// switch outlast this test.
			for (String sku : SKUS) {
				InAppPurchaseService.getInstance().consume(critique, sku);
			}
			PaidBilling.set(false);
		}
	}

	/**
	 * Reads from the Robolectric shadow the resource id that the tool view's drawable was created
	 * from.
	 */
	private static int icon(ToolSetup panel, int mode) {
		return shadowOf(((ImageView) panel.findToolView(mode)).getDrawable()).getCreatedFromResId();
	}
}
