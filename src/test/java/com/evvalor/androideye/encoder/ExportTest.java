/*
 * Exercises exporting recordings from the gallery's share action, under Robolectric with native
 * graphics. Each test starts from a reset of the per-process singletons. It then creates footage
 * through the gallery test helpers, chooses share, and runs the converter service the app started,
 * either through EncoderSteps or by building it directly. Results are read back from the
 * recording's convert status, the output zip, the notification and alarm shadows, and the
 * broadcasts sent. Helpers drain the started-service queue, find the last broadcast of an action,
 * and generate a sample critique.
 */
package com.evvalor.androideye.encoder;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.evvalor.android.video.CyclopsEncoder;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.MediaStoreHelper;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.data.RecordingManager.ConvertStatus;
import com.evvalor.androideye.data.SampleCritiqueGenerator;
import com.evvalor.androideye.details.DetailActivity;
import com.evvalor.androideye.encoder.importer.ImporterActivity;
import com.evvalor.androideye.encoder.service.ConverterService;
import com.evvalor.widget.drawingobject.DrawingObjectFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static com.evvalor.androideye.gallery.GalleryActivityTest.choose;
import static com.evvalor.androideye.gallery.GalleryActivityTest.footage;
import static com.evvalor.androideye.gallery.GalleryActivityTest.grid;
import static com.evvalor.androideye.gallery.GalleryActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exporting a recording to a video file from its Share action: the conversion, cancelling it from
 * its notification, and resuming unfinished work after a restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Its shadow is where the tests count and inspect the notifications the app posts.
	 */
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void freshProcess() throws Exception {
		// Runs before every test so no queue, library or pending share survives from an earlier
		// test's application.
		EncoderSteps.freshProcess();
	}

	@Test
	public void shareExportsTheRecordingAndMarksItExported() throws Exception {
		Footage clip = footage("Clip");
		choose(grid(open()), 0, ResourceIds.gallery_item_action_share);
		// The share activity is already started before conversion runs, and its data is the
		// converted path checked below.
		Intent share = shadowOf(app).getNextStartedActivity();
		// Blocks until the converter stops itself (at most 60 s), so the status checks see the
		// finished export.
		EncoderSteps.runNextService();

		assertEquals(ConvertStatus.COMPLETE, clip.getConvertStatus());
		assertEquals(clip.getConvertedPath(), share.getData().toString());
		List<String> entries = new ArrayList<String>();
		try (ZipFile output = new ZipFile(clip.getConvertedPath())) {
			for (ZipEntry entry : Collections.list(output.entries())) {
				entries.add(entry.getName());
			}
		}
		// The output is a zip of frame entries named by index and time: index 0 at 0 ms and index
		// 1 at 40000 ms. The list holds exactly these two, so nothing else is written.
		assertEquals("[000000-0ms.jpg, 000001-40000ms.jpg]", entries.toString());
		// A completed export must leave no pending task for the clip in the encoder queue.
		assertFalse(EncoderQueueDatabase.getInstance().hasPendingTask(clip.getId()));
		// The file is in the device's gallery, and the progress notification is gone.
		assertNotNull(MediaStoreHelper.findVideoUri(app, clip.getConvertedPath()));
		// The media scanner broadcast must carry a file URI for exactly the converted path.
		assertEquals(Uri.fromFile(new File(clip.getConvertedPath())), lastBroadcast(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).getData());
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void aCritiqueWhoseFootageIsGoneEndsAsACancelledExport() throws Exception {
		Footage clip = footage("Clip");
		Critique critique = sampleCritiqueOf(clip);
		// Deleting the footage's file leaves the critique without a source to render from.
		new File(clip.getFilePath()).delete();
		exportFromTheGallery(critique);

		assertEquals(ConvertStatus.CANCELED, critique.getConvertStatus());
		// Besides the cancelled status, no partial output file may remain.
		assertFalse(new File(critique.getConvertedPath()).exists());
	}

	@Test
	public void aCritiqueWhoseDataFileIsEmptyEndsAsACancelledExport() throws Exception {
		Footage clip = footage("Clip");
		Critique critique = sampleCritiqueOf(clip);
		// Its data file is emptied: it holds no critique info.
		new FileOutputStream(critique.getFilePath()).close();
		// The gallery lists the critique first, and the converter run on it must notice the empty
		// data file.
		exportFromTheGallery(critique);

		assertEquals(ConvertStatus.CANCELED, critique.getConvertStatus());
	}

	@Test
	public void stopOnTheProgressNotificationCancelsTheExport() throws Exception {
		// Long enough (about a minute) that it is still converting when Stop is tapped.
		String path = FileUtilities.newFootagePath();
		CyclopsEncoder encoder = CyclopsEncoder.create(8, 8, 0, path);
		for (int i = 0; i < 20000; i++) {
			// Each frame is 8 × 8 × 4 = 256 zero bytes of RGBA, stamped 33 ms apart. The last of
			// the 20000 frames lands at 19999 × 33 = 659967 ms.
			encoder.pushFrameRGBA(new byte[8 * 8 * 4], i * 33);
		}
		encoder.stop();
		Footage clip = RecordingManager.getInstance().addFootage(path);
		clip.rename("Clip");
		choose(grid(open()), 0, ResourceIds.gallery_item_action_share);
		Intent intent = shadowOf(app).getNextStartedService();
		// The service is built by hand rather than through EncoderSteps.runService, because that
		// would block until it stops. Here startCommand returns while the conversion continues.
		ConverterService converter = Robolectric.buildService(ConverterService.class, intent).create().startCommand(0, 1).get();
		// Binding to the running converter reaches its binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConverterService.class),
				converter.onBind(intent));

		// Polls up to 3000 × 10 ms for the first notification, idling the main looper each time so
		// the converter's posts reach the notification manager.
		for (int i = 0; i < 3000 && shadowOf(notifications).size() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Notification progress = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Exporting Clip", shadowOf(progress).getContentText());
		// While it converts, a keep-alive alarm would start the kicker if the process died.
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The scheduled alarm's PendingIntent must target ConverterKicker, the service the restart
		// test uses to resume work.
		assertEquals(ConverterKicker.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());

		// Tapping the progress notification must open DetailActivity. Its dialog's positive button
		// is the Stop that cancels the export.
		progress.contentIntent.send();
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), details.getComponent().getClassName());
		Robolectric.buildActivity(DetailActivity.class, details).setup();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits up to 6000 × 10 ms for the converter to stop itself after the cancel.
		for (int i = 0; i < 6000 && !shadowOf(converter).isStoppedBySelf(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Host.settle();

		assertEquals(ConvertStatus.CANCELED, clip.getConvertStatus());
		assertFalse(new File(clip.getConvertedPath()).exists());
		assertFalse(EncoderQueueDatabase.getInstance().hasPendingTask(clip.getId()));
		assertEquals(0, shadowOf(notifications).size());
		// Cancelling must also clear the keep-alive alarm, or the kicker would restart a cancelled
		// export.
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void afterARestartTheKickerResumesExportsAndImportsUpToFiveAttempts() throws Exception {
		Footage clip = footage("Clip");
		choose(grid(open()), 0, ResourceIds.gallery_item_action_share);
		// A two-frame 8 × 6 video at 0 and 40 ms, shared with the importer below so both an export
		// and an import are queued.
		File video = EncoderSteps.video(new File(app.getExternalFilesDir(null), "clip.mp4"), 8, 6, 0, 40);
		Intent send = new Intent(Intent.ACTION_SEND).setClass(app, ImporterActivity.class)
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video));
		Robolectric.buildActivity(ImporterActivity.class, send).setup();
		Host.settle();
		// The process dies before the converter runs: its work is left in the queues.
		assertEquals(2, startedConverters());

		// The loop counter starts at 2 because the share and the import already made the first
		// start. Each of the five kicks (2 to 6) restarts both converters.
		Intent kick = new Intent(app, ConverterKicker.class);
		for (int attempt = 2; attempt <= 6; attempt++) {
			EncoderSteps.runService(kick);
			assertEquals(2, startedConverters());
		}
		// The next kick starts nothing and marks the export failed, and both failures are reported
		// in notifications.
		EncoderSteps.runService(kick);
		assertEquals(0, startedConverters());
		assertEquals(ConvertStatus.FAILED, clip.getConvertStatus());
		List<String> titles = new ArrayList<String>();
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			titles.add(shadowOf(notification).getContentTitle() + ": " + shadowOf(notification).getContentText());
		}
		// Sorted so the assertion does not depend on the order in which the two failure
		// notifications were posted.
		Collections.sort(titles);
		assertEquals("[AndroidEye: Could not export Clip, Import failed: Could not import clip.mp4]", titles.toString());
	}

	@Test
	public void anExportFinishingAfterItsRecordingWasDeletedClearsItsProgressNotification() throws Exception {
		Footage clip = footage("Clip");
		// A progress broadcast for the clip creates the progress notification that the success
		// broadcast must later clear.
		app.sendBroadcast(EncoderIntents.exportProgressIntent(app, 1, "Clip", clip.getFilePath(), true, 50, clip.getId()));
		Host.settle();
		assertEquals(1, shadowOf(notifications).size());
		Intent succeeded = EncoderIntents.exportSucceededIntent(app, clip.getFilePath(), "Clip", 1, clip.getId(), 0, "Footage", 1000);
		// The recording is deleted while its export finishes.
		clip.deleteFiles(app);
		app.sendBroadcast(succeeded);
		Host.settle();
		assertEquals(0, shadowOf(notifications).size());
	}

	/** Counts and forgets the converter runs that the app has started. */
	private int startedConverters() {
		// Drains the started-service queue. Each call returns the next start, and null once none
		// is left, so later counts see only new starts. Any start that is not ConverterService
		// fails the test.
		int count = 0;
		for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app)
				.getNextStartedService()) {
			assertEquals(ConverterService.class.getName(), started.getComponent().getClassName());
			count++;
		}
		return count;
	}

	private Intent lastBroadcast(String action) {
		Intent last = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Keeps overwriting with each match, so the result is the latest broadcast of that
			// action, or null if none was sent.
			last = action.equals(intent.getAction()) ? intent : last;
		}
		return last;
	}

	private Critique sampleCritiqueOf(Footage clip) throws Exception {
		// Generates a sample critique over the clip and returns the first critique recorded for
		// it.
		new SampleCritiqueGenerator(app, RecordingManager.getInstance()).createCritique(false, DrawingObjectFactory.modeOrder, clip, 2, 3);
		return RecordingManager.getInstance().getCritiquesOf(clip.getId()).get(0);
	}

	/** Shares the critique, first in the gallery, and runs the converter service it starts. */
	private void exportFromTheGallery(Critique critique) throws Exception {
		GridView grid = grid(open());
		// The critique must be at position 0, so the share chosen there exports the critique
		// rather than the footage.
		assertEquals(critique, grid.getItemAtPosition(0));
		choose(grid, 0, ResourceIds.gallery_item_action_share);
		EncoderSteps.runNextService();
	}
}
