/*
 * Tests the gallery's videos tab and holds the static helpers that both gallery test classes
 * share. The helpers build recordings as real two-frame .eye files, open the home screen on the
 * videos tab, lay views out by hand so list children exist, and act as the user. They tap and
 * long-press grid cells, pick from action-mode menus and popups, answer dialogs, and dismiss
 * onboarding overlays. Many helpers reach into the grid's GalleryGridController through the grid's
 * item-click listener, reading its popups list and, through field(), its private action mode. The
 * tests cover the grid following library events, search, the tag picker and tablet tag panel, the
 * launch-counted rate prompt and the one-time onboarding overlays.
 */
package com.evvalor.androideye.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuItemImpl;
import com.evvalor.android.video.CyclopsEncoder;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.onboarding.OnboardingFragment;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.androideye.views.DrawingPlaybackView;
import com.evvalor.utilities.PreferenceStore;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The videos tab of the home screen: the grid, search, the tag filter, the rate prompt and the
 * onboarding overlays.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
	/**
	 * Source of the started-activity queue and string resources used in asserts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshLibrary() throws Exception {
		// Every test starts with an empty library, so grid counts come only from the recordings
		// that test adds.
		Host.freshRecordings();
	}

	@Test
	public void gridShowsTheLibraryNewestFirstAndFollowsItsEvents() throws Exception {
		// Two recordings before opening; the newer one heads the grid.
		footage("Older");
		footage("Newer");
		GalleryActivity gallery = open();
		GridView grid = grid(gallery);
		assertEquals(2, grid.getCount());
		assertEquals("Newer", name(grid, 0));

		// Added while the gallery is open. After Host.settle() the grid has taken the library's
		// change and shows the new recording first.
		Footage recorded = footage("Recorded");
		Host.settle();
		assertEquals(3, grid.getCount());
		assertEquals("Recorded", ((TextView) cell(grid, 0).findViewById(ViewIds.text)).getText().toString());
		// Deleting the files of the recording also takes it off the grid.
		recorded.deleteFiles(app);
		Host.settle();
		assertEquals(2, grid.getCount());

		// A tap shows the item's action popup and delete button; a second tap at once opens it.
		tap(grid, 1);
		// Two popups: the action popup (index 0) and the delete button (index 1).
		assertEquals(2, controller(grid).popups.size());
		// Two item clicks on the same cell with no idle time between them count as a double tap
		// and open the analysis screen.
		grid.performItemClick(cell(grid, 0), 0, grid.getItemIdAtPosition(0));
		grid.performItemClick(cell(grid, 0), 0, grid.getItemIdAtPosition(0));
		assertEquals("com.evvalor.androideye.critique.CritiqueActivity",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// A long press switches the grid to multiple choice and starts an action mode titled with
		// the selection count.
		longPress(grid, 0);
		assertEquals(AbsListView.CHOICE_MODE_MULTIPLE, grid.getChoiceMode());
		assertEquals("1 selected", actionMode(grid).getTitle().toString());
	}

	@Test
	public void emptyGridOffersTheCamera() throws Exception {
		// With an empty library, the help text offers to get started, and tapping it starts the
		// recorder.
		TextView help = (TextView) open().findViewById(ViewIds.helpText);
		assertEquals(View.VISIBLE, help.getVisibility());
		assertEquals(app.getString(ResourceIds.gallery_help_get_started), help.getText().toString());
		help.performClick();
		assertEquals("com.evvalor.androideye.footage.FootageRecorderActivity",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchFiltersByNameAndTags() throws Exception {
		footage("Jump shot");
		footage("Free throw").addTag("drill");
		GalleryActivity gallery = open();
		SearchView search = (SearchView) field(gallery, "searchView");
		GridView grid = grid(gallery);

		// "jump" finds "Jump shot", so name matching ignores case. "drill" matches by tag alone.
		// An empty query shows everything again.
		search.setQuery("jump", false);
		Host.settle();
		assertEquals(1, grid.getCount());
		assertEquals("Jump shot", name(grid, 0));
		search.setQuery("drill", false);
		Host.settle();
		assertEquals("Free throw", name(grid, 0));
		search.setQuery("slam", false);
		Host.settle();
		assertEquals(0, grid.getCount());
		// When nothing matches, the help text reports the query.
		assertEquals("No videos match slam", ((TextView) gallery.findViewById(ViewIds.helpText)).getText().toString());
		search.setQuery("", false);
		Host.settle();
		assertEquals(2, grid.getCount());
	}

	@Test
	public void tagPickerFiltersTheGridAndItsBubbleClearsIt() throws Exception {
		footage("Jump shot");
		footage("Free throw").addTag("drill");
		GalleryActivity gallery = open();
		// On a phone, the tags button opens a dialog whose list labels each tag with its use
		// count, as in "drill (1)".
		gallery.tagsButton.performClick();
		Host.settle();
		ListView tags = (ListView) ShadowDialog.getLatestDialog().findViewById(ViewIds.list);
		int drill = position(tags, "drill");
		assertEquals("drill (1)", ((TextView) child(tags, drill).findViewById(ViewIds.label)).getText().toString());
		// Picking a tag filters the grid to the tagged recording and shows a removable bubble for
		// it.
		tags.performItemClick(child(tags, drill), drill, drill);
		Host.settle();

		GridView grid = grid(gallery);
		assertEquals(1, grid.getCount());
		assertEquals("Free throw", name(grid, 0));
		assertEquals(View.VISIBLE, gallery.findViewById(ViewIds.tagsContainer).getVisibility());
		// Layout is needed before the bubble views exist for findViewWithTag.
		layout(gallery);
		// Tapping the "drill" bubble clears the filter: the grid returns to 2 and the container
		// hides.
		gallery.tagBubbles.findViewWithTag("drill").performClick();
		Host.settle();
		assertEquals(2, grid(gallery).getCount());
		assertEquals(View.GONE, gallery.findViewById(ViewIds.tagsContainer).getVisibility());
	}

	@Test
	public void tapOnTheTagPickersHeaderPicksNoTag() throws Exception {
		// Until the user first tags, the picker starts with the tagging tutorial as a header row.
		footage("Jump shot");
		footage("Free throw");
		GalleryActivity gallery = open();
		gallery.tagsButton.performClick();
		Host.settle();
		ListView tags = (ListView) ShadowDialog.getLatestDialog().findViewById(ViewIds.list);
		layout((Activity) tags.getContext());
		// The header row has no item, so position 0 yields null, and clicking it applies no
		// filter.
		assertNull(tags.getItemAtPosition(0));
		tags.performItemClick(child(tags, 0), 0, 0);
		Host.settle();
		assertEquals(2, grid(gallery).getCount());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabletPanelFiltersByTagsAndShowsAllAgain() throws Exception {
		footage("Jump shot").addTag("drill");
		footage("Free throw").addTag("drill");
		footage("Free throw 2").addTag("game");
		GalleryActivity gallery = open();
		gallery.tagsButton.performClick();
		assertEquals(View.VISIBLE, gallery.taggingPanel.getVisibility());
		ListView panel = (ListView) gallery.findViewById(ViewIds.tabletTagList);
		int drill = position(panel, "drill");
		// Two of three recordings carry "drill". Row 0 of the panel clears the filter, so all 3
		// show and the bubbles empty.
		panel.performItemClick(child(panel, drill), drill, drill);
		Host.settle();
		assertEquals(2, grid(gallery).getCount());
		assertTrue(gallery.tagBubbles.getTags().contains("drill"));

		panel.performItemClick(child(panel, 0), 0, 0);
		Host.settle();
		assertEquals(3, grid(gallery).getCount());
		assertTrue(gallery.tagBubbles.getTags().isEmpty());
	}

	@Test
	public void rateDialogComesOnTheFourthLaunchOnceItsTimeHasCome() throws Exception {
		// The first launch starts the clock and shows nothing; the fourth asks once that time has passed.
		assertEquals(1, PreferenceStore.getLong(app, "AppPreferences", "launchCount", 0L));
		long started = PreferenceStore.getLong(app, "AppPreferences", "rateAppTimestamp", -1L);
		assertTrue(Math.abs(System.currentTimeMillis() - started) < 60000);
		assertNull(rateDialog(open()));
		// Forcing the count to 4 makes the next open ask, since the clock's time has come.
		PreferenceStore.putLong(app, "AppPreferences", "launchCount", 4L);
		rateDialog(open());
		answer(DialogInterface.BUTTON_NEGATIVE);
		// "No" stores -1, after which the prompt never returns.
		assertEquals(-1L, PreferenceStore.getLong(app, "AppPreferences", "rateAppTimestamp", 0L));
		assertNull(rateDialog(open()));

		PreferenceStore.putLong(app, "AppPreferences", "rateAppTimestamp", started);
		rateDialog(open());
		answer(DialogInterface.BUTTON_NEUTRAL);
		// "Later" pushes the timestamp five days ahead, within a minute's tolerance.
		long remind = PreferenceStore.getLong(app, "AppPreferences", "rateAppTimestamp", -1L);
		assertTrue(Math.abs(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(5) - remind) < 60000);
		assertNull(rateDialog(open()));

		PreferenceStore.putLong(app, "AppPreferences", "rateAppTimestamp", started);
		rateDialog(open());
		answer(DialogInterface.BUTTON_POSITIVE);
		// "Rate" opens the store page for this package and also stores -1.
		assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(app).getNextStartedActivity().getData());
		assertEquals(-1L, PreferenceStore.getLong(app, "AppPreferences", "rateAppTimestamp", 0L));
		PreferenceStore.putLong(app, "AppPreferences", "rateAppTimestamp", started);
		// Even with the time restored, launch 5 does not ask: only the fourth launch does.
		PreferenceStore.putLong(app, "AppPreferences", "launchCount", 5L);
		assertNull(rateDialog(open()));
	}

	@Test
	public void firstRunShowsTheTabsOnboardingOnExploreUntilDismissed() throws Exception {
		Host.cloud();
		// A first run (gallery onboarding not yet done) lands on tab 1, not the videos tab. The
		// overlay is then dismissed, which marks gallery onboarding completed.
		GalleryTabActivity home = (GalleryTabActivity) Host.route(GalleryTabActivity.createIntent(app));
		assertEquals(1, home.getTabHost().getCurrentTab());
		dismissOnboarding(home);
		assertTrue(OnboardingPrefs.isGalleryOnboardingCompleted());
	}

	@Test
	public void afterTaggingTheTagsButtonGetsItsOnboardingOnce() throws Exception {
		// Once a recording is tagged, the gallery shows the tags-button overlay. Dismissing it
		// marks tagging sort viewed, and the next open shows no "dialog" fragment.
		footage("Jump shot").addTag("drill");
		GalleryActivity gallery = open();
		dismissOnboarding(gallery);
		assertTrue(OnboardingPrefs.isTaggingSortViewed());
		gallery = open();
		assertNull(gallery.getFragmentManager().findFragmentByTag("dialog"));
	}

	// ---- helpers shared by the gallery's tests ----

	/** A recording as the camera leaves it: a two-frame .eye file added to the library, then named. */
	public static Footage footage(String name) throws Exception {
		// A 4x4 encoder: each RGBA frame is 4*4*4 = 64 bytes. All zeros gives a black picture, and
		// the two frames go in at timestamps 0 and 40000.
		String path = FileUtilities.newFootagePath();
		CyclopsEncoder encoder = CyclopsEncoder.create(4, 4, 100000, path);
		encoder.pushFrameRGBA(new byte[64], 0);
		encoder.pushFrameRGBA(new byte[64], 40000);
		encoder.stop();
		// Added to the library under its generated name, then renamed, which is what the grid
		// shows.
		Footage footage = RecordingManager.getInstance().addFootage(path);
		footage.rename(name);
		return footage;
	}

	/** The home screen of a returning user, on its videos tab, once the grid has loaded. */
	public static GalleryActivity open() throws Exception {
		// Marks onboarding done so the first-run overlay does not cover the grid, then returns the
		// embedded activity of the tab host's current tab.
		OnboardingPrefs.setGalleryOnboardingCompleted();
		GalleryTabActivity home = (GalleryTabActivity) Host.route(GalleryTabActivity.createIntent(RuntimeEnvironment.getApplication()));
		Host.settle();
		return (GalleryActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	/** Lays the activity's views out on the screen now, so lists and bubbles have their children. */
	public static void layout(Activity activity) {
		// Measures the decor view at exactly the screen size and lays it out, then idles the main
		// looper so posted work from layout runs.
		View root = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lays out first so the grid's cells exist for cell() and child().
	 */
	public static GridView grid(Activity gallery) {
		layout(gallery);
		return (GridView) gallery.findViewById(ViewIds.gridView);
	}

	public static View child(AbsListView list, int position) {
		// Adapter positions map to child indices by subtracting the first visible position. A
		// position off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	public static View cell(GridView grid, int position) {
		// Lays out again so a cell added by a recent change has its view.
		layout((Activity) grid.getContext());
		return child(grid, position);
	}

	static String name(GridView grid, int position) {
		// The adapter item as a Recording, read back through its display name.
		return ((Recording) grid.getItemAtPosition(position)).getDisplayName();
	}

	/** The row of a tag in a tag list. */
	static int position(ListView list, String tag) {
		// Rows whose item is null, such as a header, are skipped. A missing tag fails the test.
		layout((Activity) list.getContext());
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item != null && item.toString().equals(tag)) {
				return i;
			}
		}
		throw new AssertionError("no " + tag + " in the list");
	}

	public static GalleryGridController controller(GridView grid) {
		// The grid's item-click listener is the controller that holds its popups and action mode.
		return (GalleryGridController) grid.getOnItemClickListener();
	}

	/** A tap on a cell, and the half second that a double tap takes; the popups come up meanwhile. */
	public static void tap(GridView grid, int position) throws Exception {
		// Idles 500 ms of main-looper time after the click, so a following tap is not taken as the
		// second half of a double tap.
		grid.performItemClick(cell(grid, position), position, grid.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	public static void longPress(GridView grid, int position) throws Exception {
		// Calls the long-click listener directly, with the cell view and item id the grid would
		// pass.
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell(grid, position), position,
				grid.getItemIdAtPosition(position));
		Host.settle();
	}

	/** The selection's action mode, which the grid's controller holds. */
	public static ActionMode actionMode(GridView grid) throws Exception {
		// The controller keeps the mode in a private field, read through field().
		return (ActionMode) field(controller(grid), "actionMode");
	}

	/** A private field of the program's object, where the test has no other way to its view. */
	public static Object field(Object owner, String name) throws Exception {
		// Walks from the object's class up its superclasses and returns the first field with that
		// name, so a subclass field hides one of the same name in a parent.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (field.getName().equals(name)) {
					field.setAccessible(true);
					return field.get(owner);
				}
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Chooses an item of an action mode's menu, as a tap on it does. */
	public static void perform(ActionMode mode, String title) throws Exception {
		// Matches items by displayed title. MenuItemImpl.invoke runs the item as a tap would; a
		// missing title fails the test.
		Menu menu = mode.getMenu();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(item.getTitle().toString())) {
				((MenuItemImpl) item).invoke();
				Host.settle();
				return;
			}
		}
		throw new AssertionError("no " + title + " in the menu");
	}

	/** Taps a cell for its action popup and delete button. */
	public static List<PopupWindow> popups(GridView grid, int position) throws Exception {
		// If the first tap only cleared an earlier choice and left no popups, a second tap brings
		// them up.
		tap(grid, position);
		// A tap on the cell last chosen from only clears it; the next one brings the popups.
		if (controller(grid).popups.isEmpty()) {
			tap(grid, position);
		}
		return controller(grid).popups;
	}

	/** Taps a cell and chooses an action from its popup. */
	public static void choose(GridView grid, int position, int action) throws Exception {
		// Index 0 is the action popup. Its children are text buttons matched against the action's
		// string resource.
		ViewGroup buttons = (ViewGroup) popups(grid, position).get(0).getContentView();
		String title = grid.getContext().getString(action);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (title.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
				buttons.getChildAt(i).performClick();
				Host.settle();
				return;
			}
		}
		throw new AssertionError("no " + title + " in the popup");
	}

	/** Answers the dialog on screen with one of its buttons. */
	public static void answer(int button) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		Host.settle();
	}

	/**
	 * The rate prompt is the fragment tagged "rateApp", or null when the gallery did not show it.
	 */
	private static Fragment rateDialog(GalleryActivity gallery) {
		return gallery.getFragmentManager().findFragmentByTag("rateApp");
	}

	/** Taps the onboarding overlay of the activity until it goes, each time its drawing has played. */
	public static void dismissOnboarding(Activity activity) throws Exception {
		// Up to 10 rounds, each settling and idling 10 seconds so the slide's drawing can play. It
		// returns once the "dialog" fragment is gone and fails if it is still there after 10 taps.
		for (int i = 0; i < 10; i++) {
			Host.settle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			OnboardingFragment onboarding = (OnboardingFragment) activity.getFragmentManager().findFragmentByTag("dialog");
			if (onboarding == null) {
				return;
			}
			// Each slide draws its arrows and text.
			assertTrue(find(onboarding.getView(), DrawingPlaybackView.class).getPlayer().getDuration() > 0);
			// The overlay takes a tap once its drawing has played to the end, which the screen's
			// drawing of it notices.
			find(onboarding.getView(), DrawingPlaybackView.class).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
			// Each tap on the mask moves to the next slide, or closes the overlay after the last
			// one.
			onboarding.getView().findViewById(ViewIds.maskImageView).performClick();
		}
		throw new AssertionError("the onboarding stays");
	}

	/** The first view of the type in the tree. */
	@SuppressWarnings("unchecked")
	public static <T> T find(View view, Class<T> type) {
		// Depth-first, parent before children, returning the first match. It returns null when no
		// view of the type is found.
		if (type.isInstance(view)) {
			return (T) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
