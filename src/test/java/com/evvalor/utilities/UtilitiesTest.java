package com.evvalor.utilities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The shared rules the jobs rest on: the alerts list's merge of two sorted queries, listeners held
 * weakly, and the window state a long task holds.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

	/** As the alerts loaders merge push and share alerts, each query newest first. */
	@Test
	public void mergeCursorInterleavesSortedCursorsAndReadsMissingColumnsAsNull() {
		MatrixCursor push = new MatrixCursor(new String[] { "_id", "DeliveryTime", "Message" });
		push.addRow(new Object[] { 1, 1000L, "p1000" });
		push.addRow(new Object[] { 2, 30L, "p30" });
		push.addRow(new Object[] { 3, 9L, "p9" });
		MatrixCursor share = new MatrixCursor(new String[] { "_id", "Url", "DeliveryTime" });
		share.addRow(new Object[] { 7, "s200", 200L });
		share.addRow(new Object[] { 8, "s30", 30L });
		share.addRow(new Object[] { 9, "s20", 20L });
		share.addRow(new Object[] { 10, "snull", null });
		SortedMergeCursor merged = new SortedMergeCursor(new Cursor[] { push, null, share }, "DeliveryTime",
				SortedMergeCursor.DESCENDING);

		assertEquals(Arrays.asList("_id", "DeliveryTime", "Message", "Url"), Arrays.asList(merged.getColumnNames()));
		int message = merged.getColumnIndex("Message");
		int url = merged.getColumnIndex("Url");
		List<String> rows = new ArrayList<String>();
		while (merged.moveToNext()) {
			rows.add(merged.isNull(message) ? merged.getString(url) : merged.getString(message));
		}
		// Numbers compare by value (as text "9" would pass "30"), ties keep the first cursor first,
		// and a row without a time comes last when newest is first.
		assertEquals(Arrays.asList("p1000", "s200", "p30", "s30", "s20", "p9", "snull"), rows);

		// Going back reads the row from its own cursor again.
		assertTrue(merged.moveToPosition(1));
		assertEquals(7, merged.getInt(merged.getColumnIndex("_id")));
		assertNull(merged.getString(message));
		assertTrue(merged.moveToPosition(5));
		assertEquals(3, merged.getInt(0));
		assertNull(merged.getString(url));

		merged.close();
		assertTrue(push.isClosed() && share.isClosed());
	}

	/** RecordingManager and RecordingAdapter keep their listeners this way. */
	@Test
	public void weakListDoesNotKeepItemsAliveAndDropsCollectedOnes() throws Exception {
		WeakArrayList<Object> list = new WeakArrayList<Object>();
		Object kept = new Object();
		list.addItem(kept);
		WeakReference<Object> probe = addUnreferenced(list);
		for (int i = 0; i < 200 && probe.get() != null; i++) {
			System.gc();
			Thread.sleep(10);
		}
		assertNull("the list kept its item alive", probe.get());

		assertFalse(list.removeItem(new Object()));
		List<Object> left = new ArrayList<Object>();
		for (WeakReference<Object> reference : list) {
			left.add(reference.get());
		}
		assertEquals(Arrays.asList(kept), left);
		assertTrue(list.removeItem(kept));
		assertFalse(list.iterator().hasNext());
	}

	private static WeakReference<Object> addUnreferenced(WeakArrayList<Object> list) {
		Object listener = new Object();
		list.addItem(listener);
		return new WeakReference<Object>(listener);
	}

	/** A progress task holds the screen on and the orientation while it runs, then gives both back. */
	@Test
	public void activityHelperRestoresTheOrientationAskedForBefore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		ActivityHelper helper = new ActivityHelper(activity, ActivityHelper.LOCK_ORIENTATION);
		helper.acquire(ActivityHelper.KEEP_SCREEN_ON | ActivityHelper.LOCK_ORIENTATION);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		helper.release();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
