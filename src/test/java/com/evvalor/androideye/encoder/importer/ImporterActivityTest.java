/*
 * Tests the importer activity against shared images, shared and picked videos, multiple shares
 * filtered by length, size and validity, and web links fetched through the download manager. start
 * builds ImporterActivity with the intent redirected to it and settles the looper. answer clicks a
 * button on the latest dialog and returns its message. complete plays the download manager's part,
 * and nextConversionSource reads the source path from the next started service. Imports that need
 * conversion are finished by running the started service through EncoderSteps.
 */
package com.evvalor.androideye.encoder.importer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;

import com.evvalor.android.video.CyclopsRenderer;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.encoder.EncoderSteps;
import com.evvalor.androideye.gallery.GalleryActivity;
import com.evvalor.androideye.gallery.GalleryActivityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Importing videos and images shared with the app, picked in its gallery, or linked from the web.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImporterActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private RecordingManager recordings;

	@Before
	public void freshProcess() throws Exception {
		EncoderSteps.freshProcess();
		// Read after the reset, because freshProcess discards the previous test's recording
		// manager.
		recordings = RecordingManager.getInstance();
	}

	@Test
	public void sharedImageBecomesAOneFrameFootage() throws Exception {
		File png = new File(app.getExternalFilesDir(null), "photo.png");
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		// A solid opaque green, so any pixel inside the fitted image reads back as this exact
		// colour.
		photo.eraseColor(0xFF00FF00);
		try (FileOutputStream out = new FileOutputStream(png)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImporterActivity importer = start(new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png)));
		// The importer finishes without a service run: the image footage exists as soon as start
		// returns, since it is read straight after.
		assertTrue(importer.isFinishing());

		// Fitted into a 4:3 frame, centred between bars.
		CyclopsRenderer frames = new CyclopsRenderer(recordings.getLatestFootage().getFilePath());
		// A 300 × 200 image fitted to the full 640 width scales to about 640 × 427. That leaves
		// bars of about 26 px above and below, so (320, 10) falls in the top bar and reads 0.
		assertEquals(640, frames.getWidth());
		assertEquals(480, frames.getHeight());
		// A single frame gives a duration of 0 ms.
		assertEquals(0, frames.getDurationMilliseconds());
		Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		frames.renderFrame(0, frame);
		assertEquals(0xFF00FF00, frame.getPixel(320, 240));
		assertEquals(0, frame.getPixel(320, 10));
	}

	@Test
	public void videoPickedThroughTheGalleryImportIsConvertedIntoAFootage() throws Exception {
		// The gallery offers Import on Amazon devices; the picker hands back a video of the device's gallery.
		ShadowBuild.setManufacturer("Amazon");
		// An 8 × 6 video with frames at 0, 40 and 80 ms, so the converted footage should last 80
		// ms.
		File video = EncoderSteps.video(new File(app.getExternalFilesDir(null), "clip.mp4"), 8, 6, 0, 40, 80);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Video.Media.DATA, video.getPath());
		// Registering the file in the media store gives the picker result a content URI that
		// resolves to the file's path.
		Uri picked = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
		GalleryActivity gallery = GalleryActivityTest.open();
		RoboMenu menu = new RoboMenu(gallery);
		// The options menu is prepared through the gallery's parent activity, then every item
		// titled Import video is clicked.
		gallery.getParent().onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if ("Import video".equals(menu.getItem(i).getTitle().toString())) {
				((RoboMenuItem) menu.getItem(i)).click();
			}
		}
		Intent chooser = shadowOf(app).getNextStartedActivity();
		// The app starts a chooser that wraps a GET_CONTENT request, not the picker directly.
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// The picked URI is handed back as a successful result with request code 1, as the picker
		// would return it.
		gallery.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
		Intent importing = shadowOf(app).getNextStartedActivity();
		// The importer is told the video came from the gallery through the source tag extra.
		assertEquals("Gallery", importing.getStringExtra("com.evvalor.androideye.intents.sourceTag"));
		assertTrue(start(importing).isFinishing());
		EncoderSteps.runNextService();

		Footage footage = recordings.getLatestFootage();
		CyclopsRenderer frames = new CyclopsRenderer(footage.getFilePath());
		assertEquals(8, frames.getWidth());
		// The duration equals the last frame's time, 80 ms.
		assertEquals(80, frames.getDurationMilliseconds());
		assertTrue(new File(footage.getAudioPath()).length() > 0);
		assertTrue(new File(footage.getImagePath()).length() > 0);
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("Import finished", shadowOf(done).getContentTitle());
		assertEquals(footage.getDisplayName() + " is ready to watch", shadowOf(done).getContentText());
	}

	@Test
	public void overLongAndInvalidVideosAreRefusedLongAndLargeOnesImportedOnConfirmation() throws Exception {
		File dir = app.getExternalFilesDir(null);
		// 600001 ms is 1 ms past ten minutes and 300001 ms is 1 ms past five, so one file crosses
		// each limit.
		File tooLong = EncoderSteps.video(new File(dir, "a.mp4"), 8, 6, 0, 600001);
		File longer = EncoderSteps.video(new File(dir, "b.mp4"), 8, 6, 0, 300001);
		File large = EncoderSteps.video(new File(dir, "c.mp4"), 1920, 1080, 0);
		File invalid = new File(dir, "d.mp4");
		// Three bytes that are not a readable video, to reach the invalid-file refusal.
		Files.write(invalid.toPath(), new byte[] { 1, 2, 3 });
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (File file : Arrays.asList(tooLong, longer, large, invalid)) {
			uris.add(Uri.fromFile(file));
		}
		ImporterActivity importer = start(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/*")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));

		// One dialog appears per file, in share order. Refusals are dismissed with the negative
		// button and warnings accepted with the positive one.
		assertEquals("AndroidEye can only import videos up to 10 minutes long.", answer(DialogInterface.BUTTON_NEGATIVE));
		assertEquals("AndroidEye works best with videos under 5 minutes. This video is 5 minutes long. Import anyway?",
				answer(DialogInterface.BUTTON_POSITIVE));
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(ViewIds.importCheckBox)).setChecked(true);
		assertEquals("This video is 1920x1080. Large videos may import slowly. Import anyway?",
				answer(DialogInterface.BUTTON_POSITIVE));
		assertEquals("This file is not a video that can be imported.", answer(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(importer.isFinishing());

		// Only the two accepted files started conversions, in share order, and nothing else was
		// started.
		assertEquals(longer.getPath(), nextConversionSource());
		assertEquals(large.getPath(), nextConversionSource());
		assertEquals(null, shadowOf(app).getNextStartedService());
		assertFalse(ImporterActivity.shouldWarnHiRes(app));
	}

	@Test
	public void multipleShareWithoutStreamsShowsTheMissingDialogWhichFinishes() throws Exception {
		// No EXTRA_STREAM is attached, so the importer has nothing to import.
		ImporterActivity importer = start(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/*"));
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(importer.isFinishing());
	}

	@Test
	public void reviewLinkIsDownloadedAgainWhenBadThenImportedAsAnAnalysis() throws Exception {
		CloudServer server = Host.cloud();
		byte[] content = Files.readAllBytes(EncoderSteps.video(new File(app.getCacheDir(), "served.mp4"), 8, 6, 0, 40).toPath());
		// The served video's URL is /content/ followed by the id the server assigns and .mp4.
		String url = server.getBaseUrl() + "/content/" + server.addVideo("Jump", Arrays.asList("track"), 1.5, 2.5, false, true,
				content) + ".mp4";
		// The app link carries the URL and the metadata, and is itself URL-encoded inside the
		// server's /v page address.
		String link = "androideye://video?url=" + Uri.encode(url) + "&title=Long%20jump&latitude=1.5&longitude=2.5&is_review=TRUE";
		ImporterActivity importer = start(new Intent(Intent.ACTION_VIEW,
				Uri.parse(server.getBaseUrl() + "/v?link=" + Uri.encode(link))));
		assertTrue(importer.isFinishing());

		// The first copy arrives broken, so it is asked for again.
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// The first download is replaced with bytes that are not a video. The app must start
		// nothing and request the file a second time.
		complete(downloads, "broken".getBytes());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		assertEquals(2, shadowOf(downloads).getRequestCount());
		// Null bytes make complete fetch the real content from the server's URL.
		Intent next = complete(downloads, null);
		assertEquals("Downloader", next.getStringExtra("com.evvalor.androideye.intents.sourceTag"));
		// The download's intent names the recording created from the link's metadata.
		Recording recording = recordings.getRecording(next.getLongExtra("com.evvalor.androideye.intents.recordingId", -1));
		assertEquals("Long jump", recording.getDisplayName());
		assertEquals("2.5", recording.getMetadata("longitude", null));

		File downloaded = new File(next.getData().getPath());
		assertTrue(Robolectric.buildActivity(ImporterActivity.class, next).setup().get().isFinishing());
		Host.settle();
		EncoderSteps.runNextService();
		// A review link turns the recording into a Critique whose composite holds the served 40 ms
		// video.
		Critique analysis = (Critique) recordings.getRecording(recording.getId());
		assertTrue(analysis.hasComposite());
		assertEquals(40, new CyclopsRenderer(analysis.eyePath()).getDurationMilliseconds());
		// The downloaded copy is removed once it has been imported.
		assertFalse(downloaded.exists());
	}

	private ImporterActivity start(Intent intent) throws Exception {
		ImporterActivity importer = Robolectric.buildActivity(ImporterActivity.class,
				intent.setClass(app, ImporterActivity.class)).setup().get();
		Host.settle();
		return importer;
	}

	/** Answers the dialog on screen with one of its buttons and returns its message. */
	private static String answer(int button) throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// The message is read before the click, since clicking may dismiss the dialog and show the
		// next one.
		dialog.getButton(button).performClick();
		Host.settle();
		return message;
	}

	private String nextConversionSource() {
		return shadowOf(app).getNextStartedService().getStringExtra("com.evvalor.androideye.encoder.video_source");
	}

	/**
	 * The download manager's part: after a moment, writes the file the app asked for (the given
	 * bytes, or what its server serves) where the request says, and reports it done. Returns the
	 * activity the app starts then.
	 */
	private Intent complete(DownloadManager downloads, byte[] bytes) throws Exception {
		// Sleeps until 10 ms past the next whole second of wall-clock time. At …2750 ms it sleeps
		// 1010 − 750 = 260 ms.
		Thread.sleep(1010 - System.currentTimeMillis() % 1000);
		long id = -1;
		try (Cursor requested = downloads.query(new DownloadManager.Query())) {
			// Keeps the id of the last row the query returns.
			while (requested.moveToNext()) {
				id = requested.getLong(requested.getColumnIndex(DownloadManager.COLUMN_ID));
			}
		}
		DownloadManager.Request request = shadowOf(downloads).getRequest(id);
		if (bytes == null) {
			try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
				bytes = in.readAllBytes();
			}
		}
		// Writes the bytes where the request's destination points, marks the request successful
		// and broadcasts its completion, as the download manager would.
		Files.write(new File(shadowOf(request).getDestination().getPath()).toPath(), bytes);
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		Host.settle();
		// Returns the activity the app started in response, or null if it started none.
		return shadowOf(app).getNextStartedActivity();
	}
}
