/*
 * Checks the launcher activity's startup work against a fresh library. On the first start it scans
 * the footage and critique folders into the library and reports damaged files. When storage is
 * unusable it leaves the scan pending, and on a later start it copies footage tags to critiques.
 * Each test writes files with writeEye, launches and settles the activity through start(), and
 * then checks that the gallery opened and what the recording manager holds. writeEye is public and
 * static so other tests can create footage files with it.
 */
package com.evvalor.androideye.startup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.evvalor.android.video.CyclopsEncoder;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.critique.CritiqueInfo;
import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.CritiqueDatabase;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.gallery.GalleryTabActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The startup tasks, from the launcher activity: rebuilding the library from the files on disk,
 * and copying footage tags to the critiques made from it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {
	private RecordingManager recordings;

	@Before
	public void openLibrary() throws Exception {
		// Each test gets its own library from the host; the assertions read it after the activity
		// has run.
		recordings = Host.freshRecordings();
	}

	/** Writes a one-frame .eye file through the app's encoder. */
	public static void writeEye(String path) {
		// One 4 by 4 frame takes 4 * 4 * 4 = 64 RGBA bytes. Stopping the encoder writes the file
		// out.
		CyclopsEncoder encoder = CyclopsEncoder.create(4, 4, 0, path);
		encoder.pushFrameRGBA(new byte[4 * 4 * 4], 0);
		encoder.stop();
	}

	/** Launches the app's launcher activity and lets its task finish. */
	private StartupActivity start() throws Exception {
		StartupActivity activity = Robolectric.buildActivity(StartupActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup().get();
		// Settling runs the startup task to its end before the caller checks the results.
		Host.settle();
		return activity;
	}

	private static void assertOpensGallery(StartupActivity activity) {
		// Passing means startup finished and handed over to the gallery.
		assertEquals(GalleryTabActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstStartRegistersTheRecordingsOnDisk() throws Exception {
		String footage = FileUtilities.getFootageDirectory() + "clip.eye";
		writeEye(footage);
		String critique = FileUtilities.getCritiqueDirectory() + "clip.crt";
		CritiqueInfo info = new CritiqueInfo();
		// The critique's info names one track and the footage it was made from, so the scan can
		// tie it to the clip.
		info.setProperty("CritiqueNumberOfTracks", "1");
		info.setFootage(footage, 0, 4, 4);
		new CritiqueDatabase(RuntimeEnvironment.getApplication(), critique).insertInfo(info);
		// The critique's composite sits beside it, named as the .crt path plus ".eye".
		writeEye(critique + ".eye");
		// A composite whose .crt is gone still becomes a critique.
		writeEye(FileUtilities.getCritiqueDirectory() + "lone.crt.eye");

		assertOpensGallery(start());

		// The scan clears the populate flag once it is done.
		assertFalse(recordings.getNeedsPopulate());
		assertEquals(1, recordings.countFootage());
		// There are two critiques: clip.crt from its database, and lone.crt from its composite
		// alone.
		assertEquals(2, recordings.countCritiques());
		Recording clip = recordings.getRecordingByPath(footage);
		// The scan also writes a thumbnail image for the footage.
		assertTrue(new File(clip.getImagePath()).isFile());
		List<Critique> critiques = recordings.getCritiquesOf(clip.getId());
		assertEquals(1, critiques.size());
		assertEquals(critique, critiques.get(0).getFilePath());
		assertTrue(critiques.get(0).hasComposite());
		assertTrue(((Critique) recordings.getRecordingByPath(FileUtilities.getCritiqueDirectory() + "lone.crt")).hasComposite());
	}

	@Test
	public void damagedFootageIsReportedAndLeftOut() throws Exception {
		writeEye(FileUtilities.getFootageDirectory() + "good.eye");
		String damaged = FileUtilities.getFootageDirectory() + "damaged.eye";
		try (FileOutputStream out = new FileOutputStream(damaged)) {
			// Plain text in an .eye file does not decode, which the scan reports.
			out.write("not a video".getBytes("UTF-8"));
		}

		StartupActivity activity = start();

		// The progress dialog's fragment may come up after the report, and is closed.
		AlertDialog dialog = null;
		// Keeps the last dialog that is still showing. A dialog shown later but already closed
		// does not replace it.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			dialog = shown.isShowing() ? (AlertDialog) shown : dialog;
		}
		assertEquals(activity.getString(ResourceIds.startup_damaged_video_title), shadowOf(dialog).getTitle().toString());
		// Nothing starts until the report is acknowledged.
		assertNull(shadowOf(activity).getNextStartedActivity());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertOpensGallery(activity);
		assertEquals(1, recordings.countFootage());
		// The damaged file is not registered, yet the scan still counts as done.
		assertNull(recordings.getRecordingByPath(damaged));
		assertFalse(recordings.getNeedsPopulate());
	}

	@Test
	public void unavailableStorageLeavesThePopulateForTheNextStart() throws Exception {
		File root = new File(FileUtilities.getStorageRoot());
		// Replaces the storage root folder with a plain file, so nothing can be created under it.
		// delete succeeds only while the folder is empty.
		assertTrue(root.delete() && root.createNewFile());

		assertOpensGallery(start());

		// The flag stays set so a later start scans again, yet the gallery still opens.
		assertTrue(recordings.getNeedsPopulate());
		assertEquals(0, recordings.countAllRecordings());
	}

	@Test
	public void laterStartCopiesFootageTagsToItsCritiques() throws Exception {
		// Clears the populate flag, so the tag copy is what this start is tested for.
		recordings.setNeedsPopulate(false);
		String path = FileUtilities.getFootageDirectory() + "serve.eye";
		writeEye(path);
		Footage footage = recordings.addFootage(path);
		Critique critique = recordings.createCritique(FileUtilities.getCritiqueDirectory() + "serve.crt", 0, footage);
		// The tag is added to the footage after the critique exists, so only the startup copy can
		// give it to the critique.
		footage.addTag("serve");
		assertFalse(critique.hasTag("serve"));

		assertOpensGallery(start());

		assertTrue(critique.hasTag("serve"));
		// The backfill flag is cleared once the tags are copied.
		assertFalse(recordings.getNeedsTagBackfill());
	}
}
