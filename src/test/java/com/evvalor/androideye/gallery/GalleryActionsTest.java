/*
 * Exercises what the gallery grid does with its recordings: the per-item action popup, the
 * multi-select action mode, delete with its prompts, and rename from the gallery and from the
 * details screen. All UI driving comes from GalleryActivityTest's static helpers. footage() adds
 * named .eye files to the library, open() shows the videos tab, and choose, popups, longPress, tap
 * and perform stand in for the user's taps. The grid lists newest first, so the position each test
 * taps depends on the order its recordings were created in. Started activities are read back one
 * at a time through next(), and dialogs through ShadowDialog's latest dialog.
 */
package com.evvalor.androideye.gallery;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.details.DetailActivity;
import com.evvalor.androideye.encoder.EncoderQueueDatabase;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static com.evvalor.androideye.gallery.GalleryActivityTest.actionMode;
import static com.evvalor.androideye.gallery.GalleryActivityTest.answer;
import static com.evvalor.androideye.gallery.GalleryActivityTest.cell;
import static com.evvalor.androideye.gallery.GalleryActivityTest.choose;
import static com.evvalor.androideye.gallery.GalleryActivityTest.find;
import static com.evvalor.androideye.gallery.GalleryActivityTest.footage;
import static com.evvalor.androideye.gallery.GalleryActivityTest.grid;
import static com.evvalor.androideye.gallery.GalleryActivityTest.longPress;
import static com.evvalor.androideye.gallery.GalleryActivityTest.open;
import static com.evvalor.androideye.gallery.GalleryActivityTest.perform;
import static com.evvalor.androideye.gallery.GalleryActivityTest.popups;
import static com.evvalor.androideye.gallery.GalleryActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the gallery does with its recordings: the item popup, selection mode, delete and rename.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActionsTest {
	/**
	 * Source of the started-activity queue that next() drains.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** A library and an export queue of this test's own. */
	@Before
	public void freshLibrary() throws Exception {
		// Each test starts from an empty library and, by clearing EncoderQueueDatabase's static
		// instance through reflection, a queue that holds no pending exports from an earlier test.
		Host.freshRecordings();
		Field queue = EncoderQueueDatabase.class.getDeclaredField("instance");
		queue.setAccessible(true);
		// Setting a static field takes a null target. The next getInstance() then has no earlier
		// instance to return.
		queue.set(null, null);
	}

	@Test
	public void itemPopupOpensTheScreensOfItsActions() throws Exception {
		// A single recording at grid position 0. Each choose() taps it again and picks an action,
		// so every action's intent is read off in turn.
		Footage clip = footage("Clip");
		GridView grid = grid(open());
		choose(grid, 0, ResourceIds.gallery_item_action_analyze);
		assertEquals("com.evvalor.androideye.critique.CritiqueActivity", next().getComponent().getClassName());
		choose(grid, 0, ResourceIds.gallery_item_action_details);
		assertEquals("com.evvalor.androideye.details.DetailActivity", next().getComponent().getClassName());
		choose(grid, 0, ResourceIds.gallery_item_action_tag);
		Intent tag = next();
		assertEquals("com.evvalor.androideye.tag.TagActivity", tag.getComponent().getClassName());
		// The tag screen gets the chosen recording ids as a long array. With one item, element 0
		// is the clip.
		assertEquals(clip.getId(), tag.getLongArrayExtra("com.evvalor.androideye.intents.recordingIds")[0]);

		// Share queues the export and opens the share screen on the file it will make.
		choose(grid, 0, ResourceIds.gallery_item_action_share);
		Intent share = next();
		assertEquals("com.evvalor.androideye.share.ShareActivity", share.getComponent().getClassName());
		// The share screen's data URI is the converted path that the export will write, not the
		// .eye file itself.
		assertEquals(clip.getConvertedPath(), share.getData().toString());
		assertTrue(EncoderQueueDatabase.getInstance().hasPendingTask(clip.getId()));
	}

	@Test
	public void selectionMenuActsOnOneOrMoreRecordings() throws Exception {
		// Created first, third, so the grid shows Third at 0, Second at 1, First at 2.
		Footage first = footage("First");
		footage("Second");
		Footage third = footage("Third");
		GalleryActivity gallery = open();
		GridView grid = grid(gallery);
		// A long press selects the newest, Third, so favourites-add marks only it.
		longPress(grid, 0);
		ActionMode mode = actionMode(grid);
		perform(mode, app.getString(ResourceIds.gallery_item_action_favorites_add));
		assertTrue(third.isFavorite());
		longPress(grid, 0);
		perform(actionMode(grid), app.getString(ResourceIds.gallery_item_action_rotate));
		// Rotate does not rotate at once. It adds a fragment tagged "rotation" to the gallery.
		assertTrue(gallery.getFragmentManager().findFragmentByTag("rotation") != null);

		// Starting at position 2 and then selecting all gives 3 in the title, and favourites-add
		// then marks First as well.
		longPress(grid, 2);
		mode = actionMode(grid);
		perform(mode, app.getString(ResourceIds.gallery_item_action_select_all));
		assertEquals("3 selected", mode.getTitle().toString());
		perform(mode, app.getString(ResourceIds.gallery_item_action_favorites_add));
		assertTrue(first.isFavorite());

		// A long press on 0 plus a tap on 2 selects two cells. Side by side takes exactly those
		// two and leaves selection mode, which puts the grid back to single choice.
		longPress(grid, 0);
		tap(grid, 2);
		mode = actionMode(grid);
		assertEquals("2 selected", mode.getTitle().toString());
		perform(mode, app.getString(ResourceIds.gallery_item_action_side_by_side));
		Intent sideBySide = next();
		assertEquals("com.evvalor.androideye.sidebyside.SideBySideActivity", sideBySide.getComponent().getClassName());
		assertEquals(AbsListView.CHOICE_MODE_SINGLE, grid.getChoiceMode());
	}

	@Test
	public void deleteFromTheItemTakesItsAnalysesAndFiles() throws Exception {
		Footage clip = footage("Clip");
		// The analysis is itself a recording in the grid, so the count is 2, and being newer it
		// sits at 0 with the clip at 1.
		Critique analysis = RecordingManager.getInstance().createCritique(FileUtilities.newCritiquePath(), 0, clip);
		GalleryActivity gallery = open();
		GridView grid = grid(gallery);
		assertEquals(2, grid.getCount());
		// Popup index 1 is the delete button; index 0 is the action popup.
		popups(grid, 1).get(1).getContentView().performClick();
		Host.settle();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		// The prompt counts the analyses made from the recording ("1 analyses").
		assertEquals("Delete Clip?\n\nThis also deletes its 1 analyses.", text(prompt));
		answer(DialogInterface.BUTTON_POSITIVE);

		// Deleting the clip also removes its analysis from the manager and the clip's file from
		// disk, leaving the grid empty.
		assertEquals(0, grid(gallery).getCount());
		assertNull(RecordingManager.getInstance().getRecording(clip.getId()));
		assertNull(RecordingManager.getInstance().getRecording(analysis.getId()));
		assertFalse(new File(clip.getFilePath()).exists());
	}

	@Test
	public void deleteWaitsWhileTheRecordingOrAnAnalysisOfItIsExported() throws Exception {
		// Share queues an export of the clip. While that task is pending, a delete only shows the
		// exporting message and removes nothing.
		Footage clip = footage("Clip");
		GridView grid = grid(open());
		choose(grid, 0, ResourceIds.gallery_item_action_share);
		next();
		popups(grid, 0).get(1).getContentView().performClick();
		Host.settle();
		assertEquals(app.getString(ResourceIds.delete_exporting_message), text((AlertDialog) ShadowDialog.getLatestDialog()));

		// The analysis is newest, so first in the grid, and its source second.
		Footage source = footage("Source");
		RecordingManager.getInstance().createCritique(FileUtilities.newCritiquePath(), 0, source);
		Host.settle();
		// Sharing the analysis at 0 blocks deleting its source at 1, with the source-specific
		// message. The asserts then confirm both recordings survive.
		choose(grid, 0, ResourceIds.gallery_item_action_share);
		next();
		popups(grid, 1).get(1).getContentView().performClick();
		Host.settle();
		assertEquals(app.getString(ResourceIds.delete_exporting_source_message), text((AlertDialog) ShadowDialog.getLatestDialog()));
		assertTrue(RecordingManager.getInstance().getRecording(clip.getId()) != null);
		assertTrue(RecordingManager.getInstance().getRecording(source.getId()) != null);
	}

	@Test
	public void selectedRecordingsAreDeletedWithProgress() throws Exception {
		// Newest first: "Drop two" at 0, "Drop one" at 1, "Keep" at 2. A long press on 0 and a tap
		// on 1 select the two drops.
		footage("Keep");
		footage("Drop one");
		footage("Drop two");
		GalleryActivity gallery = open();
		GridView grid = grid(gallery);
		longPress(grid, 0);
		tap(grid, 1);
		perform(actionMode(grid), app.getString(ResourceIds.gallery_item_action_delete));
		// The multi-delete prompt counts the selection ("2 videos"). Confirming leaves only Keep
		// in both the grid and the manager.
		assertEquals("Delete 2 videos?", text((AlertDialog) ShadowDialog.getLatestDialog()));
		answer(DialogInterface.BUTTON_POSITIVE);
		Host.settle();
		assertEquals(1, grid(gallery).getCount());
		assertEquals("Keep", ((TextView) cell(grid, 0).findViewById(ViewIds.text)).getText().toString());
		assertEquals(1, RecordingManager.getInstance().countAllRecordings());
	}

	@Test
	public void renameTakesANewNameAndRefusesAnEmptyOne() throws Exception {
		Footage clip = footage("Clip");
		GalleryActivity gallery = open();
		GridView grid = grid(gallery);
		choose(grid, 0, ResourceIds.gallery_item_action_rename);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The rename dialog's first EditText comes pre-filled with the current name.
		EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
		assertEquals("Clip", input.getText().toString());
		input.setText("Long jump");
		answer(DialogInterface.BUTTON_POSITIVE);
		// The new name is stored as the "Name" field of the recording's file path and shows in the
		// grid cell at once.
		assertEquals("Long jump", RecordingManager.getInstance().getFieldByPath(clip.getFilePath(), "Name"));
		assertEquals("Long jump", ((TextView) cell(grid, 0).findViewById(ViewIds.text)).getText().toString());

		choose(grid, 0, ResourceIds.gallery_item_action_rename);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming an empty name leaves the stored name as it was.
		find(dialog.getWindow().getDecorView(), EditText.class).setText("");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Long jump", RecordingManager.getInstance().getFieldByPath(clip.getFilePath(), "Name"));

		// The details screen's title field renames too, and refuses an empty name the same way.
		choose(grid, 0, ResourceIds.gallery_item_action_details);
		DetailActivity details = Robolectric.buildActivity(DetailActivity.class, next()).setup().get();
		Host.settle();
		// Laid out by hand so the details screen's title field exists and responds to editor
		// actions.
		GalleryActivityTest.layout(details);
		EditText title = (EditText) details.findViewById(ViewIds.detailVideoTitleEdit);
		title.setText("");
		// The Done editor action commits the title: empty is refused, and a non-empty one renames.
		title.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Long jump", RecordingManager.getInstance().getFieldByPath(clip.getFilePath(), "Name"));
		title.setText("High jump");
		title.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("High jump", RecordingManager.getInstance().getFieldByPath(clip.getFilePath(), "Name"));
	}

	/**
	 * Each call takes the next intent from the started-activity queue, so calls must match the
	 * order in which the screens were started.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * The message text from the dialog's shadow, which is what the prompts are compared by.
	 */
	private static String text(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}
}
