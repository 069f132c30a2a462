/*
 * Drives the side-by-side screen through Robolectric; the screen plays two recordings together and
 * records one critique over both. The first test launches it with both recordings and clears the
 * onboarding guide. It then scrubs the players separately and then locked, draws on each view
 * while recording, and checks the saved two-track critique and its rendered composite. The second
 * test opens the screen from one recording's critique screen. It fills the empty second slot from
 * the footage picker, whose answer comes back as a new intent. show() is called after each setup
 * to give the screen a laid-out size and a surface.
 */
package com.evvalor.androideye.sidebyside;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;

import com.evvalor.android.video.CyclopsRenderer;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.critique.CritiqueActivity;
import com.evvalor.androideye.critique.CritiqueActivityTest;
import com.evvalor.androideye.critique.CritiqueInfo;
import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.CritiqueDatabase;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.androideye.pickers.FootagePickerDialog;
import com.evvalor.widget.ScrubWheel;
import com.evvalor.widget.drawingobject.DrawingObjectFactory;
import com.evvalor.widget.drawingobject.DrawingObjectLoader;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Side by side: two recordings played and critiqued together, and filling the second slot from
 * the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class SideBySideActivityTest {

	/** The screen laid out, with the surface the device would give it. */
	static void show(SideBySideActivity sbs) {
		// The surface view's size comes from this layout, so the layout runs before the callbacks
		// read its width and height.
		CritiqueActivityTest.layout(sbs);
		SurfaceView surface = (SurfaceView) sbs.findViewById(ViewIds.videoSurface);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// Each registered callback is driven by hand in the platform's order: created, then
		// changed, with format 1 and the laid-out size.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 1, surface.getWidth(), surface.getHeight());
		}
	}

	@Test
	public void twoRecordingsAreCritiquedAsTwoTracksAndComposited() throws Exception {
		Footage left = CritiqueActivityTest.footage();
		Footage right = CritiqueActivityTest.footage2();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		SideBySideActivity.launch(from, left, right);
		SideBySideActivity sbs = (SideBySideActivity) Host.route(shadowOf(from).getNextStartedActivity());
		show(sbs);
		// The window builds the action bar's menu once shown; on first use that shows the guide.
		sbs.onCreateOptionsMenu(new RoboMenu(sbs));
		Host.settle();
		Intent guide = shadowOf(sbs).getNextStartedActivity();
		assertEquals(SideBySideOnboardActivity.class.getName(), guide.getComponent().getClassName());
		Robolectric.buildActivity(SideBySideOnboardActivity.class, guide).setup();
		// Running the guide activity once is enough to mark critique onboarding as completed.
		assertTrue(OnboardingPrefs.isCritiqueOnboardingCompleted());

		// Each wheel scrubs its own clip until the lock joins them.
		ScrubWheel wheel = (ScrubWheel) sbs.findViewById(ViewIds.scrubWheel1);
		// A horizontal drag on the first wheel, from x 10 to 300 at y 8, moves only the left
		// player.
		CritiqueActivityTest.drag(wheel, 10, 8, 300, 8);
		Host.settle();
		assertTrue(sbs.videoPlayer.getLeftPlayer().getCurrentPosition() > 0);
		assertEquals(0, sbs.videoPlayer.getRightPlayer().getCurrentPosition());
		sbs.findViewById(ViewIds.scrubWheelLock).performClick();
		// Idling one second of main-looper time lets any work the lock posted run before the next
		// drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		CritiqueActivityTest.drag(wheel, 10, 8, 300, 8);
		Host.settle();
		// Once locked, the same drag on the first wheel moves the right player too.
		assertTrue(sbs.videoPlayer.getRightPlayer().getCurrentPosition() > 0);

		// The first click on the overlay icon begins the critique and the second ends it. The
		// clock advances 1000 ms before the strokes and 500 ms after, so the recording has length.
		sbs.progressOverlay.getIcon().performClick();
		Host.settle();
		ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
		CritiqueActivityTest.drag(sbs.findViewById(ViewIds.drawingView1), 10, 10, 60, 40);
		CritiqueActivityTest.drag(sbs.findViewById(ViewIds.drawingView2), 20, 20, 70, 50);
		ShadowSystemClock.advanceBy(Duration.ofMillis(500));
		sbs.progressOverlay.getIcon().performClick();
		Host.settle();

		// A single critique, listed under both recordings with the same id, holds both tracks.
		Critique critique = RecordingManager.getInstance().getCritiquesOf(left.getId()).get(0);
		assertEquals(critique.getId(), RecordingManager.getInstance().getCritiquesOf(right.getId()).get(0).getId());
		assertTrue(critique.hasMultipleTracks(sbs));
		assertEquals("com.evvalor.androideye.details.DetailActivity",
				shadowOf(sbs).getNextStartedActivity().getComponent().getClassName());
		// The critique file is itself a database. Its info names the second recording under
		// OriginalFootagePath2.
		CritiqueDatabase data = new CritiqueDatabase(sbs, critique.getFilePath());
		CritiqueInfo info = data.readInfo();
		assertEquals(right.getFilePath(), info.getProperty("OriginalFootagePath2"));
		SQLiteDatabase db = data.getReadableDatabase();
		// Tracks 0 and 1 each hold exactly the one stroke drawn on their view.
		for (int track = 0; track < 2; track++) {
			assertEquals(1, DrawingObjectLoader.loadDrawingObjectsForTrack(db, track, new DrawingObjectFactory(sbs, 64, 48)).size());
		}
		db.close();

		// Opening it renders both tracks into one video.
		critique.showCritique(sbs);
		// Routing the critique's next activity renders the composite, after which a fresh lookup
		// reports it.
		Host.route(shadowOf(sbs).getNextStartedActivity());
		Host.settle();
		assertTrue(RecordingManager.getInstance().getCritiquesOf(left.getId()).get(0).hasComposite());
		CyclopsRenderer video = new CyclopsRenderer(critique.eyePath());
		// The rendered width must equal the stored VideoWidth. The length must reach at least 1400
		// ms of the 1500 ms the clock advanced.
		assertEquals(Integer.parseInt(info.getProperty("VideoWidth")), video.getWidth());
		assertTrue(video.getDurationMilliseconds() >= 1400);
		video.shutdown();
	}

	@Test
	public void compareFillsTheEmptySlotFromThePicker() throws Exception {
		Footage left = CritiqueActivityTest.footage();
		Footage right = CritiqueActivityTest.footage2();
		// Marking gallery onboarding done lets the gallery open without its guide.
		OnboardingPrefs.setGalleryOnboardingCompleted();
		Activity home = Host.route(GalleryTabActivity.createIntent(RuntimeEnvironment.getApplication()));
		left.showCritique(home);
		CritiqueActivity critique = (CritiqueActivity) Host.route(shadowOf(home).getNextStartedActivity());
		RoboMenu menu = new RoboMenu(critique);
		critique.onCreateOptionsMenu(menu);
		// Menu item 0's action view closes the critique screen and starts side by side with only
		// this recording.
		menu.getItem(0).getActionView().performClick();
		assertTrue(critique.isFinishing());

		ActivityController<SideBySideActivity> screen = Robolectric
				.buildActivity(SideBySideActivity.class, shadowOf(critique).getNextStartedActivity()).setup();
		SideBySideActivity sbs = screen.get();
		show(sbs);
		// The screen opens in mode 2 with one recording. Filling the second slot must bring it to
		// mode 0.
		assertEquals(2, sbs.mode);
		sbs.findViewById(ViewIds.videoSelector2).performClick();
		Host.settle();
		FootagePickerDialog picker = (FootagePickerDialog) sbs.getFragmentManager().findFragmentByTag("footagePicker");
		View dialog = picker.getDialog().getWindow().getDecorView();
		// The grid creates no child views until its window is measured and laid out. An exact 480
		// by 800 gives it room for both items, so getChildAt returns them.
		dialog.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		dialog.layout(0, 0, 480, 800);
		GridView grid = (GridView) dialog.findViewById(ViewIds.gridView);
		assertEquals(2, grid.getCount());
		// Clicks only the cell whose item id matches the right recording, whatever its position.
		for (int i = 0; i < grid.getCount(); i++) {
			if (grid.getItemIdAtPosition(i) == right.getId()) {
				grid.performItemClick(grid.getChildAt(i), i, right.getId());
			}
		}

		// The picker answers by starting the screen again. Delivering that intent through
		// newIntent keeps this instance, so its fields can be checked.
		screen.newIntent(shadowOf(sbs).getNextStartedActivity());
		Host.settle();
		assertEquals(0, sbs.mode);
		// The first recording stays in slot 0 and the picked one goes to slot 1.
		assertEquals(left.getId(), sbs.recordings[0].getId());
		assertEquals(right.getId(), sbs.recordings[1].getId());
	}
}
