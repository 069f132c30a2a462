/*
 * Drives the tag editor under Robolectric, starting from the gallery. Each test builds recordings
 * in a fresh library with footage(...) and opens GalleryActivity. It then builds TagActivity from
 * the intent the gallery started and checks the tags that were typed, picked, removed, refused or
 * deleted against the recordings and RecordingManager. Host.settle() sits between the actions and
 * the assertions that read recordings, dialogs or popups. The gestures and lookups come from
 * GalleryActivityTest's static helpers; the last test measures a TagBubbles view on its own.
 */
package com.evvalor.androideye.tag;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuItemImpl;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.InvalidTagException;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.gallery.GalleryActivity;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.androideye.views.TagBubbles;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static com.evvalor.androideye.gallery.GalleryActivityTest.actionMode;
import static com.evvalor.androideye.gallery.GalleryActivityTest.answer;
import static com.evvalor.androideye.gallery.GalleryActivityTest.child;
import static com.evvalor.androideye.gallery.GalleryActivityTest.choose;
import static com.evvalor.androideye.gallery.GalleryActivityTest.dismissOnboarding;
import static com.evvalor.androideye.gallery.GalleryActivityTest.field;
import static com.evvalor.androideye.gallery.GalleryActivityTest.find;
import static com.evvalor.androideye.gallery.GalleryActivityTest.footage;
import static com.evvalor.androideye.gallery.GalleryActivityTest.grid;
import static com.evvalor.androideye.gallery.GalleryActivityTest.layout;
import static com.evvalor.androideye.gallery.GalleryActivityTest.longPress;
import static com.evvalor.androideye.gallery.GalleryActivityTest.open;
import static com.evvalor.androideye.gallery.GalleryActivityTest.perform;
import static com.evvalor.androideye.gallery.GalleryActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tagging recordings from the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class TagActivityTest {
	/**
	 * The application whose shadow records started activities and popups, and whose resources give
	 * the action titles.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test so that each one starts from Host.freshRecordings() and sees only the
	 * footage it creates.
	 */
	@Before
	public void freshLibrary() throws Exception {
		Host.freshRecordings();
	}

	@Test
	public void tagsComeFromTypingAndTheLibraryAndGoBackToTheGallery() throws Exception {
		// Tags carried by other recordings fill the library; Clip, created last, is the recording
		// tagEditor opens the editor for.
		footage("Drill").addTag("drill");
		footage("Game").addTag("game");
		Footage clip = footage("Clip");
		// Marked as viewed so the editor opens without the onboarding that
		// firstTaggingShowsWhereToEnterTags dismisses.
		OnboardingPrefs.setTaggingEnterViewed();
		GalleryActivity gallery = open();
		TagActivity tags = tagEditor(gallery);
		assertEquals("Clip", tags.getActionBar().getSubtitle().toString());
		// drill is offered because another recording carries it and Clip does not yet.
		assertTrue(suggestions(tags).contains("drill"));

		tags.tagEditText.setText("beach");
		tags.addTagButton.performClick();
		// row lays the editor out first, so child(...) finds a view for the drill row before the
		// click that adds it.
		int drill = row(tags.listView, "drill");
		tags.listView.performItemClick(child(tags.listView, drill), drill, drill);
		// A pick from the drop-down of known tags under the entry field.
		TextView game = new TextView(tags);
		// The position is looked up with an equal TagAsset, so this relies on TagAsset equality;
		// the item's text becomes the clicked view that the listener reads.
		game.setText(tags.assetAdapter.getItem(tags.assetAdapter.getPosition(new TagAsset("game", 0))).toString());
		tags.tagEditText.getOnItemClickListener().onItemClick(null, game, 0, 0);
		// Picking from the drop-down clears the entry field.
		assertEquals("", tags.tagEditText.getText().toString());
		Host.settle();
		// Sorted because tag order is not asserted; "original" is present though this test never
		// adds it.
		assertEquals(Arrays.asList("beach", "drill", "game", "original"), sorted(clip.getTags()));
		// Once Clip carries drill, it drops out of the suggestions.
		assertFalse(suggestions(tags).contains("drill"));

		// Lays out the bubbles so findViewWithTag finds one view per tag.
		layout(tags);
		// The original bubble is disabled, so tapping it cannot remove that tag.
		assertFalse(tags.tagBubbles.findViewWithTag("original").isEnabled());
		// Tapping an enabled bubble removes its tag from the recording.
		tags.tagBubbles.findViewWithTag("beach").performClick();
		Host.settle();
		assertFalse(clip.hasTag("beach"));

		// Done hands the tags to the gallery, which flies them to the recording's cell.
		done(tags);
		Intent result = shadowOf(tags).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(tags).getResultCode());
		assertTrue(result.getBooleanExtra("com.evvalor.androideye.intents.tagsChanged", false));
		// The result is handed straight to the gallery, as if the editor had returned to it.
		gallery.onActivityResult(10000, Activity.RESULT_OK, result);
		Host.settle();
		// The gallery shows the tags in a popup holding a TagBubbles view.
		TagBubbles flying = find(shadowOf(app).getLatestPopupWindow().getContentView(), TagBubbles.class);
		assertTrue(flying.getTags().contains("drill"));
	}

	@Test
	public void severalRecordingsGetTheTagsWhenDone() throws Exception {
		Footage first = footage("First");
		Footage second = footage("Second");
		OnboardingPrefs.setTaggingEnterViewed();
		GridView grid = grid(open());
		// The long press starts the selection on cell 0 and the tap adds cell 1, so the Tag action
		// opens one editor for both.
		longPress(grid, 0);
		tap(grid, 1);
		perform(actionMode(grid), app.getString(ResourceIds.gallery_item_action_tag));
		TagActivity tags = Robolectric.buildActivity(TagActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		tags.tagEditText.setText("team");
		tags.addTagButton.performClick();
		// With several recordings, an added tag only shows as a bubble; the recordings get it when
		// Done is tapped.
		assertTrue(tags.tagBubbles.getTags().contains("team"));
		assertFalse(first.hasTag("team"));
		done(tags);
		assertTrue(first.hasTag("team") && second.hasTag("team"));
	}

	@Test
	public void aTagInUseIsDeletedFromTheLibraryAfterConfirming() throws Exception {
		// game is in use by Game, yet it is deleted from the whole library once the dialog is
		// confirmed.
		footage("Game").addTag("game");
		footage("Clip").addTag("drill");
		OnboardingPrefs.setTaggingEnterViewed();
		TagActivity tags = tagEditor(open());
		select(tags, "game");
		// Presses the positive button of the confirmation that select(...) raised.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(RecordingManager.getInstance().getAllTags().contains("game"));
		assertFalse(suggestions(tags).contains("game"));
		assertEquals(0, RecordingManager.getInstance().countRecordingsWithTag("game"));
	}

	@Test
	public void systemTagsAndFavoriteAreRefused() throws Exception {
		Footage clip = footage("Clip");
		OnboardingPrefs.setTaggingEnterViewed();
		TagActivity tags = tagEditor(open());
		// analysis is refused: no recording gets it and a dialog titled "Cannot add tag" explains
		// why.
		tags.tagEditText.setText("analysis");
		tags.addTagButton.performClick();
		Host.settle();
		assertFalse(clip.hasTag("analysis"));
		assertEquals("Cannot add tag", title());

		// favorite cannot be deleted from the list; the dialog names the refusal and the tag stays
		// in the library.
		select(tags, "favorite");
		assertEquals("Cannot delete tag", title());
		assertTrue(RecordingManager.getInstance().getAllTags().contains("favorite"));
		try {
			// RecordingManager itself refuses to delete original, throwing InvalidTagException.
			RecordingManager.getInstance().deleteTag("original");
			fail();
		} catch (InvalidTagException expected) {
			// A system tag stays.
		}
	}

	@Test
	public void firstTaggingShowsWhereToEnterTags() throws Exception {
		// Without setTaggingEnterViewed the onboarding shows; dismissing it records that it was
		// viewed.
		footage("Clip");
		TagActivity tags = tagEditor(open());
		dismissOnboarding(tags);
		assertTrue(OnboardingPrefs.isTaggingEnterViewed());
	}

	@Test
	public void aTagWiderThanItsBubblesViewStillLaysOut() throws Exception {
		TagBubbles bubbles = new TagBubbles(app, null);
		// An exact 40 px width and an unspecified height, so the bubbles choose their own height.
		int width = View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		bubbles.measure(width, height);
		// The first pass, with no tags, gives the view its size before the tag is added.
		bubbles.layout(0, 0, 40, bubbles.getMeasuredHeight());
		// Its only bubble is wider than the 40 px view; its span is capped at the column count.
		bubbles.addTag("a tag far wider than forty pixels");
		bubbles.measure(width, height);
		bubbles.layout(0, 0, 40, bubbles.getMeasuredHeight());
		assertEquals(1, bubbles.getChildCount());
		assertEquals(1, bubbles.getLineCount());
	}

	/** The tag editor that the gallery opens for its newest recording, from its popup. */
	private TagActivity tagEditor(GalleryActivity gallery) throws Exception {
		// Opens cell 0's popup and picks the Tag action there, which makes the gallery start the
		// editor.
		choose(grid(gallery), 0, ResourceIds.gallery_item_action_tag);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// setup() takes the activity through create, start and resume before the test uses its
		// fields.
		TagActivity tags = Robolectric.buildActivity(TagActivity.class, intent).setup().get();
		Host.settle();
		return tags;
	}

	/** Taps Done in the action bar. */
	private static void done(TagActivity tags) throws Exception {
		RoboMenu menu = new RoboMenu(tags);
		// Done is taken to be the first item of the menu that onCreateOptionsMenu fills.
		tags.onCreateOptionsMenu(menu);
		((RoboMenuItem) menu.getItem(0)).click();
		Host.settle();
	}

	/**
	 * Copies suggestionAdapter's items in adapter order.
	 */
	private static ArrayList<String> suggestions(TagActivity tags) {
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < tags.suggestionAdapter.getCount(); i++) {
			items.add(tags.suggestionAdapter.getItem(i));
		}
		return items;
	}

	private static int row(ListView list, String tag) {
		// The list's context must be the activity; laying it out gives the rows child views for
		// the clicks that follow.
		layout((Activity) list.getContext());
		for (int i = 0; i < list.getCount(); i++) {
			if (tag.equals(list.getItemAtPosition(i))) {
				return i;
			}
		}
		// A missing tag fails the test with its name rather than returning a row.
		throw new AssertionError("no " + tag + " in the list");
	}

	/** Selects a tag with a long press and chooses Delete in the selection's menu. */
	private static void select(TagActivity tags, String tag) throws Exception {
		int row = row(tags.listView, tag);
		// Calls the long-click listener directly, which starts the list's choice action mode.
		tags.listView.getOnItemLongClickListener().onItemLongClick(tags.listView, child(tags.listView, row), row, row);
		// The action mode is read from the ListView's mChoiceActionMode field, and Delete is
		// invoked from its menu.
		ActionMode mode = (ActionMode) field(tags.listView, "mChoiceActionMode");
		((MenuItemImpl) mode.getMenu().findItem(ViewIds.delete)).invoke();
		Host.settle();
	}

	private static String title() {
		// The latest dialog must be an AlertDialog; any other kind fails the cast.
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
	}

	private static ArrayList<String> sorted(java.util.List<String> tags) {
		// Sorts a copy, so the recording's own list keeps its order.
		ArrayList<String> copy = new ArrayList<String>(tags);
		java.util.Collections.sort(copy);
		return copy;
	}
}
