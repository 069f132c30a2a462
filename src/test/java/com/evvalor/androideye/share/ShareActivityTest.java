/*
 * A single Robolectric test of sharing a recording as a link, first by mail and then by message.
 * The share screen is signed in through CloudSteps, and the test then runs the services the app
 * starts one at a time. The link is sent and stored as an alert before any bytes go up. The upload
 * waits for the export service, and only then sends the file. The upload's progress is read from
 * the clip's "upload_state" metadata through Upload.deserialize. Sharing again reuses the same
 * server video and changes only its title.
 */
package com.evvalor.androideye.share;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.evvalor.androideye.Host;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.encoder.service.ConverterService;
import com.evvalor.androideye.gallery.alerts.AlertContentProvider;
import com.evvalor.cloudsdk.R;
import com.evvalor.cloudsdk.storage.upload.Upload;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudServer;
import stubs.cloud.CloudStore;

import static org.junit.Assert.assertArrayEquals;
import static com.evvalor.androideye.gallery.GalleryActivityTest.footage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a recording as a link: the upload to the cloud stand-in and the link sent on.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private CloudServer server;

	@Before
	public void cloud() throws Exception {
		CloudSteps.freshProcess();
		// Each test gets a new server, kept for checking what was uploaded.
		server = Host.cloud();
	}

	@Test
	public void linkByMailUploadsTheExportWithItsTitleAndPrivacy() throws Exception {
		Footage clip = footage("Clip");
		// The tag shows up on the server as "[drill]".
		clip.addTag("drill");
		ShareActivity share = CloudSteps.signedInShareScreen(clip).get();
		// The share action also started the export, which takes a while.
		Intent export = shadowOf(app).getNextStartedService();
		assertEquals(ConverterService.class.getName(), export.getComponent().getClassName());

		((EditText) share.findViewById(ViewIds.titleEditText)).setText("Long jump");
		share.findViewById(ViewIds.radioUnlisted).performClick();
		share.onClickShareLinkEmail(null);
		// Runs the upload service until it has handled the intent; the screen finishes once the
		// link is ready.
		CloudSteps.runNextService();
		CloudSteps.until(share::isFinishing);

		// The short link goes to the mail app at once, and the share is remembered as an alert.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		// The short link is known before any content is uploaded.
		String url = Upload.deserialize(clip.getMetadata("upload_state", null)).tinyUrl;
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(url));
		// The share is stored as an alert row whose ShareVideoUrl column holds the link.
		try (Cursor alerts = app.getContentResolver().query(AlertContentProvider.getShareAlertsUri(), null, null, null, null)) {
			assertTrue(alerts.moveToFirst());
			assertEquals(url, alerts.getString(alerts.getColumnIndex("ShareVideoUrl")));
		}

		// The upload waits for the export, which the share action started; then the file goes up
		// in chunks and the server holds it with the metadata.
		assertNull(shadowOf(app).peekNextStartedService());
		// The server already holds the video by its guid, but with no content yet.
		assertNull(server.getVideo(Upload.deserialize(clip.getMetadata("upload_state", null)).guid).getContent());
		CloudSteps.runService(export);
		// Finishing the export makes the app start the upload service, which is then run to
		// completion.
		CloudSteps.until(() -> shadowOf(app).peekNextStartedService() != null);
		CloudSteps.runNextService();
		CloudSteps.until(() -> Upload.deserialize(clip.getMetadata("upload_state", null)).status == Upload.STATUS_COMPLETED);
		CloudStore.Video video = server.getVideo(Upload.deserialize(clip.getMetadata("upload_state", null)).guid);
		assertArrayEquals(Files.readAllBytes(new File(clip.getConvertedPath()).toPath()), video.getContent());
		assertEquals("Long jump", video.getTitle());
		assertEquals("unlisted", video.getPrivacy());
		assertEquals("[drill]", video.getTags().toString());
		assertTrue(CloudSteps.get(url).contains("Long jump"));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Activity.NOTIFICATION_SERVICE);
		// The notification id is the clip id, cast to int.
		Notification done = shadowOf(notifications).getNotification((int) clip.getId());
		assertEquals(app.getString(R.string.uploading_service_done_tickertext), done.tickerText.toString());
		// Tapping it opens the link.
		done.contentIntent.send();
		Host.settle();
		assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());
		// Tapping the notification opens the link and removes the notification.
		assertNull(shadowOf(notifications).getNotification((int) clip.getId()));

		// Sharing it again sends the same link and only updates the title.
		share = CloudSteps.shareScreen(clip).get();
		((EditText) share.findViewById(ViewIds.titleEditText)).setText("High jump");
		share.onClickShareLinkMessaging(null);
		// The screen finishes at once, because the link already exists.
		assertTrue(share.isFinishing());
		Intent sms = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).contains(url));
		// The service started for the re-share sends only the new title to the server.
		CloudSteps.runNextService();
		CloudSteps.until(() -> "High jump".equals(server.getVideo(video.getId()).getTitle()));
		// The same video is updated, so the server still holds exactly one.
		assertEquals(1, server.getVideos().size());
	}
}
