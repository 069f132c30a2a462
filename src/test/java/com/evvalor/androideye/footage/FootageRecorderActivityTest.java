/*
 * Drives the footage recorder screen under Robolectric on a simulated phone with a back camera (id
 * 0) and a front camera (id 1), plus a chosen amount of free storage. Each test reaches the
 * recorder, starts it from its Intent with open(), feeds it grey NV21 preview frames through the
 * camera shadow's preview callback, and checks the Footage that RecordingManager ends up holding.
 * The helpers at the bottom build that world: camera() registers camera info, storage() fakes the
 * storage root's free space, and frame() plays the camera's part. The steps in setUp run before
 * every test, so a test that wants less space, like the storage test, calls storage() again
 * itself.
 */
package com.evvalor.androideye.footage;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evvalor.android.video.CyclopsRenderer;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.R;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.encoder.EncoderSteps;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.androideye.startup.StartupActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The footage recorder on a device with a back and a front camera: recording from the camera
 * tab, cancelling, switching cameras and refusing to start when storage is nearly full.
 */
@RunWith(RobolectricTestRunner.class)
public class FootageRecorderActivityTest {
	/**
	 * The Robolectric application whose shadows (package manager, location, started activities)
	 * the tests configure and read back.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Taken after EncoderSteps.freshProcess() in setUp, so each test gets the manager as it stands
	 * once that step has run.
	 */
	private RecordingManager recordings;

	@Before
	public void device() throws Exception {
		// Back camera 0 mounted at 90 degrees and front camera 1 at 270. The camera test expects
		// the recorder to open id 0 first and id 1 after a switch.
		camera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
		// 1000 MB free: enough that the recorder shows no low-space view. The storage test lowers
		// this to 5.
		storage(1000);
		EncoderSteps.freshProcess();
		recordings = RecordingManager.getInstance();
	}

	@Test
	public void recordsPreviewFramesAndSoundIntoFootageFromTheCameraTab() throws Exception {
		// A last known network fix whose latitude and longitude the saved footage must carry as
		// metadata strings.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(47.6062);
		fix.setLongitude(-122.3321);
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// With gallery onboarding marked done, routing from the startup screen lands on the
		// five-tab home screen and no overlay covers it.
		OnboardingPrefs.setGalleryOnboardingCompleted();
		GalleryTabActivity home = (GalleryTabActivity) Host.route(new Intent(app, StartupActivity.class));
		assertEquals(5, home.getTabWidget().getTabCount());
		((ViewGroup) home.getTabWidget().getChildTabViewAt(2)).getChildAt(0).performClick();
		FootageRecorderActivity recorder = open(shadowOf(app).getNextStartedActivity());

		recorder.recordButton.performClick();
		Host.settle();
		assertTrue(recorder.isRecording());
		// The microphone's part: MediaRecorder writes nothing on the host.
		try (FileOutputStream sound = new FileOutputStream(FileUtilities.getAudioPath(recorder.outputPath))) {
			sound.write(new byte[] {1, 2, 3});
		}
		// Each frame is a uniform grey of this luma. Idling 40 ms of main-looper time between
		// frames spaces them 40 ms apart, which the renderer checks below.
		int[] lumas = {40, 128, 220};
		for (int luma : lumas) {
			frame(recorder, luma);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		}
		// The recorder stops only once the encoder has reported frames.
		for (int i = 0; i < 3000 && recorder.frameCount < lumas.length - 1; i++) {
			Thread.sleep(10);
		}
		recorder.recordButton.performClick();
		Host.settle();

		// Stopping registers the take as the newest footage. It keeps the output path, the
		// "original" tag, the location fix, a thumbnail image and the audio file.
		Footage footage = recordings.getLatestFootage();
		assertEquals(recorder.outputPath, footage.getFilePath());
		assertTrue(footage.getTags().contains("original"));
		assertEquals("47.6062", footage.getMetadata("latitude", ""));
		assertEquals("-122.3321", footage.getMetadata("longitude", ""));
		assertTrue(new File(footage.getImagePath()).isFile());
		assertTrue(new File(FileUtilities.getAudioPath(footage.getFilePath())).isFile());
		CyclopsRenderer renderer = new CyclopsRenderer(footage.getFilePath());
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < lumas.length; i++) {
			renderer.renderFrame(i * 40, picture);
			// Expected grey from limited-range luma: (298*(Y-16)+128)>>8, clamped to 0..255.
			// Neutral chroma 128 keeps R, G and B equal. For example, Y=40 gives (298*24+128)>>8 =
			// 7280>>8 = 28, Y=128 gives 130, and Y=220 gives 237.
			int grey = Math.max(0, Math.min(255, (298 * (lumas[i] - 16) + 128) >> 8));
			assertEquals(0xFF000000 | grey << 16 | grey << 8 | grey, picture.getPixel(320, 240));
		}
		// Frames land at 0, 40 and 80 ms, so the reported duration is the last frame's start, 80.
		assertEquals(80, renderer.getDurationMilliseconds());
		renderer.shutdown();
		// After a take, the button that previews the last recording becomes visible.
		assertEquals(View.VISIBLE, recorder.findViewById(ViewIds.previewLastButton).getVisibility());
	}

	@Test
	public void aCancelledTakeIsDeletedAndTheChosenCameraIsKept() throws Exception {
		// The recorder starts with the back camera (id 0). The switch button shows because the
		// front camera feature is on, and one click reopens on id 1.
		FootageRecorderActivity.start(app);
		FootageRecorderActivity recorder = open(shadowOf(app).getNextStartedActivity());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(View.VISIBLE, recorder.findViewById(ViewIds.switchCameraButton).getVisibility());
		recorder.findViewById(ViewIds.switchCameraButton).performClick();
		Host.settle();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		recorder.recordButton.performClick();
		Host.settle();
		frame(recorder, 100);
		// The delete button does not cancel at once. It shows the cancel dialog, and only that
		// dialog's cancel button ends the take.
		recorder.findViewById(ViewIds.deleteButton).performClick();
		assertEquals(View.VISIBLE, recorder.findViewById(ViewIds.cancelDialog).getVisibility());
		recorder.findViewById(R.id.cancelRecordingButton).performClick();
		Host.settle();
		assertFalse(recorder.isRecording());
		// A cancelled take leaves no file at its output path and adds no footage to the manager.
		assertFalse(new File(recorder.outputPath).exists());
		assertNull(recordings.getLatestFootage());

		// A fresh recorder opens camera 1 again, so the camera choice outlives the activity.
		FootageRecorderActivity.start(app);
		open(shadowOf(app).getNextStartedActivity());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void nearlyFullStorageWarnsAndRefusesToRecord() throws Exception {
		// 5 MB free is low enough that the recorder shows its low-space view on opening and
		// answers the record button with the low-disk toast instead of recording.
		storage(5);
		FootageRecorderActivity.start(app);
		FootageRecorderActivity recorder = open(shadowOf(app).getNextStartedActivity());
		assertEquals(View.VISIBLE, recorder.findViewById(ViewIds.lowMemView).getVisibility());
		recorder.recordButton.performClick();
		Host.settle();
		assertFalse(recorder.isRecording());
		assertEquals(app.getString(ResourceIds.low_disk_space_warning), ShadowToast.getTextOfLatestToast());
	}

	private FootageRecorderActivity open(Intent intent) throws Exception {
		// Fails early if the intent that was started targets some other activity.
		assertEquals(FootageRecorderActivity.class.getName(), intent.getComponent().getClassName());
		FootageRecorderActivity recorder = Robolectric.buildActivity(FootageRecorderActivity.class, intent).setup().get();
		Host.settle();
		return recorder;
	}

	/** The camera's part: a grey NV21 preview frame handed to the preview callback. */
	private static void frame(FootageRecorderActivity recorder, int luma) {
		// NV21 layout: a 640x480 Y plane (307200 bytes) followed by interleaved chroma at a
		// quarter of the pixel count times two (153600 bytes), 460800 bytes in all.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, 0, 640 * 480, (byte) luma);
		// Every chroma byte at 128, the zero point, so the frame has no colour and renders as pure
		// grey.
		Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
		// Goes through the camera the recorder holds right now, so after a switch the frame
		// reaches whichever camera is open.
		shadowOf(recorder.camera.cameraHolder.getCamera()).invokePreviewCallback(nv21);
	}

	private static void camera(int id, int facing, int orientation) {
		// Robolectric's camera shadow reports this info for the id. Facing and orientation are the
		// only fields set.
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** The free space of the recordings' volume, in megabytes. */
	private static void storage(int megabytes) throws Exception {
		// Converts megabytes to blocks of ShadowStatFs.BLOCK_SIZE. The registered total is twice
		// the free count, and free and available are equal.
		int blocks = megabytes * (1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
		ShadowStatFs.registerStats(FileUtilities.getStorageRoot(), blocks * 2, blocks, blocks);
	}
}
