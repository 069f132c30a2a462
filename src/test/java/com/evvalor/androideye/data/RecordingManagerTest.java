/*
 * Exercises RecordingManager and Footage against a fresh library under Robolectric. It covers tag
 * rules, deleting a footage together with the critiques built on it, case-sensitive tag lookup,
 * deleting a critique that has no file, and reading a critique database written with the version 1
 * schema. Before each test, a new library comes from Host.freshRecordings and one footage is added
 * from an eye file written to the footage directory, so every test starts from that single
 * footage.
 */
package com.evvalor.androideye.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.Host;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.evvalor.androideye.startup.StartupActivityTest.writeEye;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The library rules the gallery and the startup tasks rest on: which tags a user may set and
 * delete, and what deleting a footage takes with it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private RecordingManager recordings;
	private Footage footage;

	@Before
	public void addFootage() throws Exception {
		recordings = Host.freshRecordings();
		String path = FileUtilities.getFootageDirectory() + "clip.eye";
		writeEye(path);
		footage = recordings.addFootage(path);
	}

	@Test
	public void systemTagsAreProtectedAndFavoritesCannotBeDeleted() throws Exception {
		// Every system tag must raise InvalidTagException, both when set on a footage and when
		// deleted from the library.
		for (String tag : RecordingTagStore.getSystemTags()) {
			try {
				footage.addTag(tag);
				fail("added " + tag);
			} catch (InvalidTagException expected) {
			}
			try {
				recordings.deleteTag(tag);
				fail("deleted " + tag);
			} catch (InvalidTagException expected) {
			}
		}
		// toggleFavorite returns the new state, so it gives true here and false on the second
		// call.
		assertTrue(footage.toggleFavorite(context));
		assertTrue(footage.isFavorite());
		footage.addTag("serve");
		// Here getTags puts favorite before serve and the system tag original last. getUserTags
		// drops original but keeps favorite.
		assertEquals(Arrays.asList("favorite", "serve", "original"), footage.getTags());
		assertEquals(Arrays.asList("favorite", "serve"), footage.getUserTags());
		try {
			recordings.deleteTag("favorite");
			fail("deleted favorite");
		} catch (InvalidTagException expected) {
		}
		assertFalse(footage.toggleFavorite(context));
		assertFalse(footage.isFavorite());

		// deleteTag returns 1 here, with one footage tagged serve. Afterwards only favorite
		// remains among the library's tags, even though the footage is no longer a favorite.
		assertEquals(1, recordings.deleteTag("serve"));
		assertEquals(Arrays.asList("favorite"), recordings.getAllTags());
		assertEquals(0, recordings.countRecordingsWithTag("serve"));
	}

	@Test
	public void deletingFootageDeletesItsCritiques() throws Exception {
		// Builds a chain: critique on the footage, then ofCritique on that critique. The
		// critique's eye file is written so that its removal can be checked.
		Critique critique = recordings.createCritique(FileUtilities.getCritiqueDirectory() + "a.crt", 0, footage);
		Critique ofCritique = recordings.createCritique(FileUtilities.getCritiqueDirectory() + "b.crt", 0, critique);
		writeEye(critique.eyePath());
		assertTrue(new File(footage.getImagePath()).isFile());

		// Deleting the footage must reach both levels of the chain, removing every record along
		// with the footage file, the thumbnail and the critique's eye file.
		footage.deleteFiles(context);

		assertEquals(0, recordings.countAllRecordings());
		for (Recording gone : new Recording[] { footage, critique, ofCritique }) {
			assertNull(recordings.getRecording(gone.getId()));
		}
		assertFalse(new File(footage.getFilePath()).exists());
		assertFalse(new File(footage.getImagePath()).exists());
		assertFalse(new File(critique.eyePath()).exists());
	}

	@Test
	public void tagsDifferingOnlyInCaseStayApart() throws Exception {
		// The tag lookup must match the label exactly, not as a LIKE pattern.
		String path = FileUtilities.getFootageDirectory() + "clip2.eye";
		writeEye(path);
		Footage other = recordings.addFootage(path);
		footage.addTag("Drill");
		other.addTag("drill");
		// Each footage keeps the label in its own case, and the library lists both spellings.
		assertEquals(Arrays.asList("drill"), other.getUserTags());
		assertEquals(Arrays.asList("Drill"), footage.getUserTags());
		assertTrue(recordings.getAllTags().containsAll(Arrays.asList("Drill", "drill")));
	}

	@Test
	public void deletingCritiqueWithoutPathRemovesItsRecord() throws Exception {
		// A null path still yields a critique record, and deleteCritique must remove that record
		// without any file to delete.
		Critique critique = recordings.createCritique(null, 0, footage);
		recordings.deleteCritique(critique);
		assertEquals(0, recordings.countCritiques());
		assertNull(recordings.getRecording(critique.getId()));
	}

	@Test
	public void critiqueSavedAtVersion1OpensWithOneTrack() throws Exception {
		// A version 1 file had no zoom table and no track columns.
		String path = FileUtilities.getCritiqueDirectory() + "old.crt";
		// Writes the old schema's two tables by hand and marks the database as version 1 before
		// CritiqueDatabase opens it.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("CREATE TABLE PlaybackEvents (TimeStamp INTEGER,PlaybackEventType INTEGER,PlaybackFootageTimestamp INTEGER,PlaybackRate REAL);");
		old.execSQL("CREATE TABLE RecordingInfo (InfoTitle TEXT PRIMARY KEY,InfoValue TEXT);");
		old.setVersion(1);
		old.close();
		CritiqueDatabase data = new CritiqueDatabase(context, path);
		// Opening the old file must give a track count of "1" in the info properties and an empty
		// list of zoom events.
		assertEquals("1", data.readInfo().getProperty("CritiqueNumberOfTracks"));
		assertTrue(data.readZoomEvents().isEmpty());
	}
}
