/*
 * Drives the share screen through Robolectric to check that a recording reaches another app as a
 * video file only after its export service has run. Each test opens a signed-in share screen,
 * keeps the export service that screen started, picks a target, and then runs that service by
 * hand, so the send can be checked both before and after the export. The before-method registers
 * two video apps that accept sends. The helpers find the single target under "More" and check that
 * a send intent points to the exported file through the media store.
 */
package com.evvalor.androideye.share;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evvalor.androideye.Host;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.encoder.EncoderSteps;
import com.evvalor.androideye.encoder.ShareToGalleryActivity;
import com.evvalor.androideye.gallery.alerts.AlertContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.evvalor.androideye.gallery.GalleryActivityTest.footage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a recording as a video file with another app, or saving it to the device's gallery,
 * from the share screen: the file is sent once its export has finished.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFileTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshProcess() throws Exception {
		EncoderSteps.freshProcess();
		CloudSteps.freshProcess();
		Host.cloud();
		// The device has a video app the share screen lists, and another that only "More" does.
		install("com.google.android.youtube");
		install("org.example.chat");
	}

	@Test
	public void fileShareWaitsForTheExportThenSendsTheFile() throws Exception {
		Footage clip = footage("Clip");
		ShareActivity share = CloudSteps.signedInShareScreen(clip).get();
		// The share screen starts the export as a service. The test keeps it here and does not run
		// it, so the test decides when the export finishes.
		Intent converter = shadowOf(app).getNextStartedService();
		ViewGroup exports = (ViewGroup) share.findViewById(ViewIds.exports_container);
		// Child 1 of the exports row is the first installed video app. Child 0, used later, saves
		// to the gallery.
		exports.getChildAt(1).performClick();
		Host.settle();
		// Until the export has finished, a progress dialog waits.
		assertTrue(((DialogFragment) share.getFragmentManager().findFragmentByTag("prepare")).getDialog().isShowing());
		// No send intent may leave before the export, or the other app would receive a file that
		// is not yet written.
		assertNull(shadowOf(app).getNextStartedActivity());

		// Running the export service must, in the same pass, close the waiting screen and send the
		// file.
		EncoderSteps.runService(converter);
		assertTrue(share.isFinishing());
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertSends("com.google.android.youtube", clip, sent);
		// The share is also logged as an alert row, keyed by the app's package and the video's
		// title.
		try (Cursor alerts = app.getContentResolver().query(AlertContentProvider.getShareAlertsUri(), null, null, null, null)) {
			assertTrue(alerts.moveToFirst());
			assertEquals("com.google.android.youtube", alerts.getString(alerts.getColumnIndex("ShareAppPackage")));
			assertEquals("Clip", alerts.getString(alerts.getColumnIndex("ShareVideoTitle")));
		}

		// Once exported, Gallery and the apps under "More" get the file at once.
		share = CloudSteps.shareScreen(clip).get();
		exports = (ViewGroup) share.findViewById(ViewIds.exports_container);
		exports.getChildAt(0).performClick();
		Intent gallery = shadowOf(share).getNextStartedActivity();
		assertEquals(ShareToGalleryActivity.class.getName(), gallery.getComponent().getClassName());
		// Building the gallery activity from the captured intent performs the save, which reports
		// itself through a toast.
		Robolectric.buildActivity(ShareToGalleryActivity.class, gallery).setup();
		assertEquals("Saved to the gallery by AndroidEye", ShadowToast.getTextOfLatestToast());

		share = CloudSteps.shareScreen(clip).get();
		share.onClickShareMore(null);
		Host.settle();
		// Only the chat app is offered under More, so the helper's single grid item is that app.
		moreVideoTarget(share).performClick();
		assertSends("org.example.chat", clip, shadowOf(share).getNextStartedActivity());
	}

	@Test
	public void fileShareLeftToTheBackgroundIsOfferedWhenTheExportEnds() throws Exception {
		Footage clip = footage("Clip");
		ShareActivity share = CloudSteps.signedInShareScreen(clip).get();
		Intent converter = shadowOf(app).getNextStartedService();
		// This time the target is picked from More before the export ends, so the progress dialog
		// comes up first.
		share.onClickShareMore(null);
		Host.settle();
		moreVideoTarget(share).performClick();
		Host.settle();
		DialogFragment progress = (DialogFragment) share.getFragmentManager().findFragmentByTag("prepare");
		((AlertDialog) progress.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertTrue(share.isFinishing());

		EncoderSteps.runService(converter);
		// With the screen gone, the end of the export starts no activity. The send waits for the
		// user instead.
		assertNull(shadowOf(app).getNextStartedActivity());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first posted notification is the ready one, and its first action carries the pending
		// send.
		Notification ready = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Clip exported", shadowOf(ready).getContentTitle());
		ready.actions[0].actionIntent.send();
		Host.settle();
		assertSends("org.example.chat", clip, shadowOf(app).getNextStartedActivity());
		// Sending from the notification also removes it, leaving none posted.
		assertEquals(0, shadowOf(notifications).size());
	}

	/**
	 * Registers an activity named after the package plus ".Upload", for example
	 * "org.example.chat.Upload". Its filter takes ACTION_SEND of any video type in the default
	 * category, which is what an implicit send to an app resolves against.
	 */
	private void install(String packageName) {
		ComponentName upload = new ComponentName(packageName, packageName + ".Upload");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(upload);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("video/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			// The type is a fixed literal. If parsing it ever throws, the test fails with the
			// cause attached.
			throw new AssertionError(e);
		}
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(upload, filter);
	}

	/** The only app on the video tab of the "More" dialog. */
	private static View moreVideoTarget(ShareActivity share) {
		DialogFragment more = (DialogFragment) share.getFragmentManager().findFragmentByTag("dialog");
		GridView videos = (GridView) more.getDialog().findViewById(ViewIds.sendVideoGrid);
		// The count check pins the More grid to exactly one app, so position 0 is always the chat
		// target.
		assertEquals(1, videos.getCount());
		return (View) videos.getItemAtPosition(0);
	}

	/** The intent sends the exported file, as the device's media store knows it, to the app. */
	private void assertSends(String packageName, Footage footage, Intent sent) {
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(packageName, sent.getComponent().getPackageName());
		assertEquals("video/mp4", sent.getType());
		// The stream extra must be a content URI the media store can resolve. Its DATA column
		// gives the file path on disk, which must equal the footage's converted file.
		try (Cursor file = app.getContentResolver().query((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM),
				new String[] { MediaStore.Video.Media.DATA }, null, null, null)) {
			assertTrue(file.moveToFirst());
			assertEquals(footage.getConvertedPath(), file.getString(0));
		}
	}
}
