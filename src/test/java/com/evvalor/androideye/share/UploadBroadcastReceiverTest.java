/*
 * Follows one upload of an exported recording through automatic retries, a user-started retry and
 * a cancel. It checks two things: the upload state saved on the footage, and the notification
 * posted under the upload's id. The before-method shares a link by email, runs the resulting
 * service until the share screen finishes, and keeps the upload record. That record's guid gives
 * each test the append URL to redirect. Chunk requests are steered by registering a replacement
 * connection for that URL with the connection factory. One test points it at a closed port; the
 * other uses a connection that blocks until released.
 */
package com.evvalor.androideye.share;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;

import com.evvalor.androideye.Host;
import com.evvalor.androideye.data.Footage;
import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.cloudsdk.storage.upload.Upload;
import com.evvalor.cloudsdk.transport.HttpConnectionFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.evvalor.androideye.gallery.GalleryActivityTest.answer;
import static org.robolectric.Shadows.shadowOf;

/**
 * An upload's progress, failures, retries and cancel, as the notifications show them.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadBroadcastReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The stub cloud server the host returns. It is read at the end to check what was stored.
	 */
	private CloudServer server;
	private Footage clip;
	/**
	 * A snapshot taken once in setup. Its guid and _id stay fixed while state() reads the changing
	 * status.
	 */
	private Upload upload;

	@Before
	public void sharedLink() throws Exception {
		CloudSteps.freshProcess();
		server = Host.cloud();
		clip = CloudSteps.exported("Clip", 600000);
		ShareActivity share = CloudSteps.signedInShareScreen(clip).get();
		share.onClickShareLinkEmail(null);
		CloudSteps.runNextService();
		CloudSteps.until(share::isFinishing);
		upload = state();
	}

	@Test
	public void failedUploadRetriesAfter30And60And300SecondsThenOnTheUsersRetry() throws Exception {
		// The storage server can't be reached for the chunks.
		String append = TSCServerInfo.getStorageServerUrl() + "append/" + upload.guid;
		int closed;
		// Binding to port 0 takes a free port. Closing the socket at once leaves nothing listening
		// there, so every chunk connection fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		HttpConnectionFactory.setTransportConnection(append,
				(HttpURLConnection) new URL("http://127.0.0.1:" + closed + "/").openConnection());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		CloudSteps.runNextService();
		// Each pass checks one automatic retry. The alarm must trigger the given delay after now;
		// for example, 30 means 30000 ms ahead. The pass then fires the alarm and runs the service
		// it starts, which fails again against the closed port.
		for (int delay : new int[] { 30, 60, 300 }) {
			CloudSteps.until(() -> alarms.peekNextScheduledAlarm() != null);
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
			assertEquals(delay * 1000L, alarm.triggerAtTime - SystemClock.elapsedRealtime());
			// Between attempts the saved state stays failed until the next service run tries
			// again.
			assertEquals(Upload.STATUS_FAILED, state().status);
			alarms.fireAlarm(alarm);
			CloudSteps.until(() -> shadowOf(app).peekNextStartedService() != null);
			CloudSteps.runNextService();
		}

		// The fourth failure waits for the user: the notification opens the retry question.
		CloudSteps.until(() -> state().status == Upload.STATUS_FAILED && state().retryCount == 0);
		// After three timed retries no alarm remains, so a fourth automatic attempt never comes.
		assertNull(alarms.peekNextScheduledAlarm());
		// Dropping the faked connection lets the next attempt reach the stub server.
		HttpConnectionFactory.resetFakedConnections();
		// On the failed upload, tapping the notification opens the retry question. Its saved
		// intent names that activity.
		Intent retry = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(RetryUploadActivity.class.getName(), retry.getComponent().getClassName());
		Robolectric.buildActivity(RetryUploadActivity.class, retry).setup();
		Host.settle();
		// Answering yes leads to another upload service, which is run on the next line and this
		// time completes.
		answer(DialogInterface.BUTTON_POSITIVE);
		CloudSteps.runNextService();
		CloudSteps.until(() -> state().status == Upload.STATUS_COMPLETED);
		// Completion is checked end to end: the server's stored video must match the exported file
		// byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(clip.getConvertedPath()).toPath()),
				server.getVideo(upload.guid).getContent());
	}

	@Test
	public void cancelFromTheProgressNotificationStopsTheUpload() throws Exception {
		// The first chunk waits on the wire until the user has answered.
		String append = TSCServerInfo.getStorageServerUrl() + "append/" + upload.guid;
		// The gated connection lets the first chunk start but holds its response, so the upload
		// stays in progress while the cancel is answered.
		GatedConnection gated = new GatedConnection(new URL(append));
		HttpConnectionFactory.setTransportConnection(append, gated);
		CloudSteps.runNextService();
		// The ongoing flag marks the progress notification. Its tap intent leads to the cancel
		// question.
		CloudSteps.until(() -> notification() != null && (notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(Upload.STATUS_IN_PROGRESS, state().status);

		Intent cancel = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(CancelUploadActivity.class.getName(), cancel.getComponent().getClassName());
		CancelUploadActivity activity = Robolectric.buildActivity(CancelUploadActivity.class, cancel).setup().get();
		Host.settle();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// The service that follows the cancel answer runs before the gate opens, so the held chunk
		// returns only after the cancel has been handled.
		CloudSteps.runNextService();
		gated.open.countDown();

		CloudSteps.until(() -> state().status == Upload.STATUS_CANCELED);
		// Nothing was stored for the video, and the notification is no longer ongoing.
		assertNull(server.getVideo(upload.guid).getContent());
		assertEquals(0, notification().flags & Notification.FLAG_ONGOING_EVENT);
	}

	/**
	 * Reads the saved state afresh from the footage's metadata on each call, so the polling
	 * lambdas see every status change.
	 */
	private Upload state() throws IOException {
		return Upload.deserialize(clip.getMetadata("upload_state", null));
	}

	private Notification notification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under the upload's _id, so this returns null until one is
		// shown.
		return shadowOf(manager).getNotification(upload._id);
	}

	/** A connection whose request is sent only once the gate opens. */
	static class GatedConnection extends HttpURLConnection {
		/**
		 * The count is one, so a single countDown releases every waiting getResponseCode.
		 */
		final CountDownLatch open = new CountDownLatch(1);
		private final HttpURLConnection real;

		GatedConnection(URL url) throws IOException {
			super(url);
			// A real connection to the same URL does the network work. The wrapper only forwards
			// calls to it.
			real = (HttpURLConnection) url.openConnection();
		}

		@Override
		public int getResponseCode() throws IOException {
			try {
				// Blocks the uploading thread here, after the body has gone out through
				// getOutputStream, until the test opens the gate. An interrupt becomes an
				// IOException, so the caller sees a failed request.
				open.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			return real.getResponseCode();
		}

		@Override
		public void setRequestMethod(String method) throws ProtocolException {
			real.setRequestMethod(method);
		}

		@Override
		public void setRequestProperty(String key, String value) {
			real.setRequestProperty(key, value);
		}

		@Override
		public void setDoOutput(boolean output) {
			real.setDoOutput(output);
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			return real.getOutputStream();
		}

		@Override
		public void disconnect() {
			real.disconnect();
		}

		@Override
		public boolean usingProxy() {
			return false;
		}

		@Override
		public void connect() throws IOException {
			real.connect();
		}
	}
}
