/*
 * Exercises the alerts tab of the home screen and the content provider and cursor loader behind
 * it, running under Robolectric. Each test builds share or detail alerts with share() and detail()
 * and inserts them. It then either opens the home screen on its alerts tab with open() and reads
 * it through list(), row() and badge(), or queries the provider and the loader directly. tab(),
 * list(), row() and badge() all read the home field that open() sets, so open() must run first.
 * row() measures and lays out the list before reading a child, so the rows it returns exist and
 * are laid out.
 */
package com.evvalor.androideye.gallery.alerts;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvalor.android.cloudsdk.upload.CloudUploadIntents;
import com.evvalor.android.cloudsdk.upload.CloudUploadService;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.AlertCursorLoader;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.cloudsdk.storage.upload.Upload;
import com.flurry.android.FlurryAgent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alerts tab of the home screen, and the provider and loader under it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {
	/**
	 * The same application object is used for inserting alerts, for content resolver calls and for
	 * reading back started intents through shadowOf.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Only open() sets this field, and it stays null until then.
	 */
	private GalleryTabActivity home;

	@Test
	public void shareAlertShowsInTheTabWithABadgeAndDismissingItClearsBoth() throws Exception {
		// The tab is open before the alert is inserted, so the count of one asserted after
		// Host.settle() comes from an alert added while the tab is showing.
		open();
		share("Shared via Mail", 1000L, 404L, null).insert(app);
		Host.settle();

		assertEquals(1, list().getAdapter().getCount());
		assertEquals(View.VISIBLE, badge().getVisibility());
		assertEquals("1", badge().getText().toString());
		View row = row(0);
		assertEquals("My clip", text(row, ViewIds.captionText));

		// The negative button on a share row dismisses the alert. The list count, the badge, the
		// empty view and the recorded analytics event are all checked afterwards.
		row.findViewById(ViewIds.negativeButton).performClick();
		Host.settle();
		assertEquals(0, list().getAdapter().getCount());
		assertEquals(View.GONE, badge().getVisibility());
		assertEquals(View.VISIBLE, tab().findViewById(android.R.id.empty).getVisibility());
		// The event carries the alert text as its identifier.
		assertTrue(FlurryAgent.events.contains("Dismissed Alert {Alert Identifier=Shared via Mail}"));
	}

	@Test
	public void shareAlertViewsTheUploadedLinkAndRetriesAFailedUpload() throws Exception {
		// The footage and its upload state are kept in the recording store returned here, and the
		// alert row reads its state from there.
		RecordingManager recordings = Host.freshRecordings();
		Footage footage = recordings.addFootage(new File(app.getExternalFilesDir(null), "clip.mp4").getPath());
		recordings.setExportStatus(footage.getId(), RecordingManager.ConvertStatus.COMPLETE);
		Upload upload = new Upload();
		// The upload id is the footage id cast to int. The retry intent is matched on this id at
		// the end of the test.
		upload._id = (int) footage.getId();
		upload.status = Upload.STATUS_COMPLETED;
		// The serialized Upload stored under "upload_state" sets the row's positive button. A
		// completed upload shows "View video" and a failed one shows "Try again", as asserted
		// below.
		footage.setMetadata("upload_state", upload.serialize());
		// The alert's recording id is the footage id, which ties the row to the upload state just
		// stored.
		share("Shared via Link", 2000L, footage.getId(), "http://127.0.0.1/v/abc").insert(app);
		open();

		View row = row(0);
		assertEquals("View video", text(row, ViewIds.positiveButton));
		row.findViewById(ViewIds.positiveButton).performClick();
		// Robolectric's getNextStartedActivity removes the intent from the started queue, so each
		// click's intent is read exactly once.
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/v/abc"), view.getData());

		// The upload then fails: back on the tab, the alert offers a retry, which hands the upload
		// to the upload service again.
		upload.status = Upload.STATUS_FAILED;
		footage.setMetadata("upload_state", upload.serialize());
		// Switching to tab 0 and back makes the alerts tab show again, so the row read next
		// reflects the failed upload state.
		home.getTabHost().setCurrentTab(0);
		home.getTabHost().setCurrentTab(GalleryTabActivity.alertsTabIndex);
		Host.settle();
		row = row(0);
		assertEquals("Try again", text(row, ViewIds.positiveButton));
		row.findViewById(ViewIds.positiveButton).performClick();
		Intent retry = shadowOf(app).getNextStartedService();
		assertEquals(CloudUploadService.class.getName(), retry.getComponent().getClassName());
		// Only the id is compared. The upload serialized into the retry extra must deserialize to
		// the same id.
		assertEquals(upload._id, Upload.deserialize(retry.getStringExtra(CloudUploadIntents.EXTRA_INITIALIZED_UPLOAD))._id);
	}

	@Test
	public void detailAlertOpensItsLinkOrTabAndOpeningItMarksItViewed() throws Exception {
		// Delivery times of 3000 and 2000 put the openURL alert in row 0 and the open alert in row
		// 1, newest first.
		detail(Alert.Type.openURL, 3000L, Intent.ACTION_VIEW, "http://127.0.0.1/news").insert(app);
		detail(Alert.Type.open, 2000L, "resources", null).insert(app);
		open();
		// Both detail alerts start out unviewed, so the badge shows two.
		assertEquals("2", badge().getText().toString());

		View row = row(0);
		// Clicking a row expands it and marks that alert viewed, which lowers the badge from 2 to
		// 1.
		row.performClick();
		Host.settle();
		assertEquals(View.VISIBLE, row(0).findViewById(ViewIds.expandedLayout).getVisibility());
		assertEquals("1", badge().getText().toString());
		row(0).findViewById(ViewIds.positiveButton).performClick();
		assertEquals(Uri.parse("http://127.0.0.1/news"), shadowOf(app).getNextStartedActivity().getData());

		// The open alert's action "resources" starts the home screen with the resources tab index
		// in its tab extra.
		row(1).findViewById(ViewIds.positiveButton).performClick();
		Intent tabIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(GalleryTabActivity.class.getName(), tabIntent.getComponent().getClassName());
		assertEquals(GalleryTabActivity.resourcesTabIndex, tabIntent.getIntExtra("com.evvalor.androideye.gallery.tab", -1));

		// Leaving the tab marks every alert viewed.
		home.getTabHost().setCurrentTab(0);
		Host.settle();
		// After the tab loses focus and the screen settles, no unviewed alert is left, so the
		// badge is hidden.
		assertEquals(View.GONE, badge().getVisibility());
	}

	@Test
	public void pushAndShareAlertsMergeNewestFirst() throws Exception {
		// The times 100, 300, 200 and 50 are spread across both alert kinds. The loader merges
		// them by time, newest first, giving share (300), openURL (200), push_no_action (100) and
		// share (50).
		detail(Alert.Type.push_no_action, 100L, null, null).insert(app);
		share("Shared via Mail", 300L, 1L, null).insert(app);
		detail(Alert.Type.openURL, 200L, Intent.ACTION_VIEW, "http://127.0.0.1/").insert(app);
		share("Shared via Chat", 50L, 1L, null).insert(app);

		// loadInBackground is called directly, so the merged cursor is built on the test thread.
		Cursor merged = new AlertCursorLoader(app).loadInBackground();
		StringBuilder order = new StringBuilder();
		while (merged.moveToNext()) {
			order.append(Alert.fromCursor(merged).alertType).append(' ');
		}
		merged.close();
		assertEquals("share openURL push_no_action share ", order.toString());
	}

	@Test
	public void providerUrisSelectTheirRows() throws Exception {
		ContentResolver resolver = app.getContentResolver();
		// insert returns the new row's URI, and its last path segment is the id used to build the
		// single-alert URI.
		Uri push = detail(Alert.Type.push_no_action, 100L, null, null).insert(app);
		share("Shared via Mail", 200L, 7L, null).insert(app);
		String pushId = push.getLastPathSegment();
		Uri pushAlert = Uri.withAppendedPath(AlertContentProvider.getAlertsUri(), pushId);

		// A single-alert URI reports the item MIME type, which is built from the package name.
		assertEquals("vnd.android.cursor.item/vnd." + app.getPackageName() + ".provider.alerts", resolver.getType(pushAlert));
		// Inserting through a single-alert URI returns null instead of a new row URI.
		assertNull(resolver.insert(pushAlert, new ContentValues()));
		Cursor one = resolver.query(pushAlert, null, null, null, null);
		assertEquals(1, one.getCount());
		one.close();

		ContentValues viewed = new ContentValues();
		// These values change no rows through the share-alerts URI and exactly one row through the
		// push alert's URI. Of the two alerts, the one still at ViewedState 1 is therefore the
		// untouched share alert.
		viewed.put("ViewedState", 2);
		assertEquals(0, resolver.update(AlertContentProvider.getShareAlertsUri(), viewed, null, null));
		assertEquals(1, resolver.update(pushAlert, viewed, null, null));
		assertEquals(1, count(AlertContentProvider.getAlertsUri(), "ViewedState=?", "1"));

		// Deleting through the share URI takes the share alerts of a recording, not the others.
		assertEquals(0, resolver.delete(AlertContentProvider.getShareAlertsUri(), "ShareRecordingId=?", new String[] { "8" }));
		assertEquals(1, resolver.delete(AlertContentProvider.getShareAlertsUri(), "ShareRecordingId=?", new String[] { "7" }));
		assertEquals(0, count(AlertContentProvider.getShareAlertsUri(), null));
		// The push alert survives the share delete. Deleting it through its own URI then leaves
		// the table empty.
		assertEquals(1, count(AlertContentProvider.getPushAlertsUri(), null));
		assertEquals(1, resolver.delete(pushAlert, null, null));
		assertEquals(0, count(AlertContentProvider.getAlertsUri(), null));
	}

	/**
	 * With no args, null is passed as the selection args, so count(uri, null) counts every row
	 * behind uri.
	 */
	private int count(Uri uri, String selection, String... args) {
		Cursor cursor = app.getContentResolver().query(uri, null, selection, args.length > 0 ? args : null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** A share alert as the share screen records it. */
	private static ShareAlert share(String text, long time, long recordingId, String url) {
		ShareAlert alert = new ShareAlert();
		alert.alertText = text;
		alert.alertType = Alert.Type.share;
		alert.deliveryTime = time;
		// The app name is the last word of the text, so "Shared via Mail" gives "Mail". The title
		// is always "My clip", which the first test reads as the row caption.
		alert.shareAppName = text.substring(text.lastIndexOf(' ') + 1);
		alert.shareAppPackage = "com.example.mail";
		alert.shareVideoUrl = url;
		alert.shareVideoTitle = "My clip";
		alert.shareRecordingId = recordingId;
		return alert;
	}

	/** A pushed message. */
	private static DetailAlert detail(Alert.Type type, long time, String action, String data) {
		DetailAlert alert = new DetailAlert();
		alert.alertText = "Message " + time;
		alert.alertType = type;
		alert.deliveryTime = time;
		alert.detailTitle = "Title " + time;
		alert.detailText = "Text " + time;
		alert.intentAction = action;
		alert.intentData = data;
		return alert;
	}

	/** The home screen, opened on its alerts tab by a returning user. */
	private void open() throws Exception {
		// Onboarding is marked complete before routing, which is the returning-user case named
		// above.
		OnboardingPrefs.setGalleryOnboardingCompleted();
		home = (GalleryTabActivity) Host.route(GalleryTabActivity.createTabIntent(app, GalleryTabActivity.alertsTabIndex));
	}

	private AlertActivity tab() {
		// The alerts tab is a child activity of the home screen, reached through its local
		// activity manager.
		return (AlertActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	private ListView list() {
		return (ListView) tab().findViewById(android.R.id.list);
	}

	/** The row at the position, laid out and with its status loaded. */
	private View row(int position) throws Exception {
		ListView list = list();
		// Measuring and laying out at 480 by 800 makes the ListView create its child views.
		// Without this step, getChildAt has nothing to return.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		Host.settle();
		// getChildAt indexes only the visible children, so the adapter position is offset by the
		// first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private TextView badge() {
		// The badge sits in the tab widget's view for the alerts tab, not inside the alerts
		// activity.
		return (TextView) home.getTabWidget().getChildTabViewAt(GalleryTabActivity.alertsTabIndex).findViewById(ViewIds.tabBadge);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
