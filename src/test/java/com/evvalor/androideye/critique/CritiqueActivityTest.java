/*
 * Tests CritiqueActivity from start to finish, through helpers that other tests also use.
 * footage() and footage2() encode a small recording with CyclopsEncoder and add it to
 * RecordingManager. open() starts the screen the way a recording does and lays it out at 800 x
 * 480, and drag, pinch and press build touch streams. recordLine() is the shared setup: it records
 * a blue line and a pinch zoom at set clock offsets and then stops, leaving a saved Critique. The
 * tests then read back that critique's database, zoom events and composite video, along with
 * activity fields, broadcasts and started intents.
 */
package com.evvalor.androideye.critique;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.evvalor.android.video.CyclopsEncoder;
import com.evvalor.android.video.CyclopsRenderer;
import com.evvalor.androideye.ColorResources;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.CritiqueDatabase;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.playback.AudioFilePlayer;
import com.evvalor.androideye.playback.ZoomEventIndex;
import com.evvalor.widget.ScrubWheel;
import com.evvalor.widget.drawingobject.DrawingObject;
import com.evvalor.widget.drawingobject.DrawingObjectFactory;
import com.evvalor.widget.drawingobject.DrawingObjectList;
import com.evvalor.widget.drawingobject.DrawingObjectLoader;
import com.evvalor.widget.zoom.ZoomTouchView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The critique screen: recording drawings, zoom and voice-over over footage, the edit tools,
 * exported stills, and compositing a saved critique to video.
 */
@RunWith(RobolectricTestRunner.class)
public class CritiqueActivityTest {

	/** A fresh library holding one 2 s, 64 x 48 recording made by the app's encoder. */
	public static Footage footage() throws Exception {
		Host.freshRecordings();
		return footage2();
	}

	/** Another recording in the library. */
	public static Footage footage2() throws Exception {
		String path = FileUtilities.newFootagePath();
		CyclopsEncoder encoder = CyclopsEncoder.create(64, 48, 100000, path);
		// Twenty frames of all-zero RGBA bytes (4 bytes per pixel, so black), stamped 100 ms apart
		// from 0 to 1900 ms.
		for (int i = 0; i < 20; i++) {
			encoder.pushFrameRGBA(new byte[64 * 48 * 4], i * 100L);
		}
		// The encoder is stopped so the file is complete before it is added to the library.
		encoder.stop();
		return RecordingManager.getInstance().addFootage(path);
	}

	/** The critique screen on a recording, opened the way the gallery's double tap opens it. */
	static CritiqueActivity open(Recording recording) throws Exception {
		// A plain launcher activity captures the intent that showCritique starts.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		recording.showCritique(from);
		CritiqueActivity critique = (CritiqueActivity) Host.route(shadowOf(from).getNextStartedActivity());
		// The screen is laid out so that its views have sizes for the touch coordinates that
		// follow.
		layout(critique);
		return critique;
	}

	/** Lays the activity out on an 800 x 480 screen. */
	public static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// EXACTLY specs force the decor view to 800 x 480, whatever size its children ask for.
		root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 800, 480);
		// Idling runs work that was posted during layout.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger drawn across a view, held still at the end so it does not fling. */
	public static void drag(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		dispatch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// There are 15 moves 20 ms apart, with f = min(1, k / 5): k = 3 gives f = 0.6, and the end
		// point is reached at k = 5. The 10 moves after that hold still for 200 ms, so the finger
		// has no velocity when it lifts.
		for (int k = 1; k <= 15; k++) {
			float f = Math.min(1, k / 5f);
			dispatch(view, MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0));
		}
		// The finger lifts at t + 320, 20 ms after the last move.
		dispatch(view, MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Two fingers spread apart over the middle of a view, as the window delivers them. */
	static void pinch(View view) {
		// Window coordinates are used because the events go in at the root view, which passes them
		// to whatever child lies under the fingers.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		View window = view.getRootView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(fingers(t, 0, MotionEvent.ACTION_DOWN, 1, x, y, 20));
		// Pointer index 1 is shifted into the action so the second finger is the one reported as
		// going down.
		window.dispatchTouchEvent(fingers(t, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, 20));
		for (int k = 1; k <= 8; k++) {
			// The clock advances 20 ms per move, so a scale detector sees time pass between
			// events.
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			// The spread grows from 32 to 116 px (20 + 12 * 8), so the gap between the fingers
			// widens from 64 to 232 px, which makes the pinch a zoom-in.
			window.dispatchTouchEvent(fingers(t, 10 + 20 * k, MotionEvent.ACTION_MOVE, 2, x, y, 20 + 12 * k));
		}
		window.dispatchTouchEvent(fingers(t, 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, 116));
		window.dispatchTouchEvent(fingers(t, 210, MotionEvent.ACTION_UP, 1, x, y, 116));
	}

	private static MotionEvent fingers(long down, long after, int action, int count, float x, float y, float spread) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i] = new MotionEvent.PointerCoords();
			// Finger 0 sits to the left of the centre and finger 1 to the right; count is only
			// ever 1 or 2.
			at[i].x = x + (i == 0 ? -spread : spread);
			at[i].y = y;
			at[i].pressure = 1;
			at[i].size = 1;
		}
		// The full form of obtain: metaState 0, buttonState 0, x and y precision 1, deviceId 0,
		// edgeFlags 0, source 0, and flags 0.
		return MotionEvent.obtain(down, down + after, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** A tap held for a moment, then the wipe animation run out. */
	static void press(View view) {
		long t = SystemClock.uptimeMillis();
		// The tap lands at (5, 5) inside the view.
		dispatch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		dispatch(view, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void dispatch(View view, MotionEvent event) {
		view.dispatchTouchEvent(event);
		// Each event is recycled once dispatch returns, so no view may hold on to it.
		event.recycle();
	}

	/**
	 * Picks the line tool in blue, records, draws a line 1.5 s in, zooms 2.5 s in and stops at 3 s;
	 * returns the screen after the save.
	 */
	static CritiqueActivity recordLine(Footage footage) throws Exception {
		CritiqueActivity critique = open(footage);
		ViewGroup picker = (ViewGroup) critique.findViewById(ViewIds.toolbarLayout);
		picker.findViewWithTag(2).performClick();
		// Tapping the selected tool opens its colour picker: red, green, blue, yellow, white.
		picker.findViewWithTag(2).performClick();
		ViewGroup balls = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Index 2 in that order picks blue.
		balls.getChildAt(2).performClick();

		// Tapping the popup icon starts recording, and later tapping it again stops recording.
		critique.popup.getIcon().performClick();
		Host.settle();
		assertTrue(critique.hasEditableCritique());
		// The clock moves 1500 ms before the line is drawn; drag itself does not move the clock.
		ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
		drag(critique.findViewById(ViewIds.drawingView), 10, 10, 100, 60);
		ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
		pinch(critique.findViewById(ViewIds.drawingView));
		// The pinch advances the clock by 160 ms (8 moves of 20 ms), so the zoom comes just after
		// 2.5 s and the stop near 3.16 s.
		ShadowSystemClock.advanceBy(Duration.ofMillis(500));
		critique.popup.getIcon().performClick();
		Host.settle();
		return critique;
	}

	@Test
	public void recordedCritiqueIsSavedWithItsLineZoomAndVoiceOver() throws Exception {
		Footage footage = footage();
		CritiqueActivity critique = recordLine(footage);
		ZoomTouchView zoom = (ZoomTouchView) critique.findViewById(ViewIds.zoomTouchView);
		// The pinch leaves the view zoomed in.
		assertTrue(zoom.getZoomState().scale > 1);
		// The pinch's first finger began no stroke: the line alone is on screen.
		assertEquals(1, critique.drawingManager.getUndoCount());

		List<Critique> critiques = RecordingManager.getInstance().getCritiquesOf(footage.getId());
		assertEquals(1, critiques.size());
		String path = critiques.get(0).getFilePath();
		// Stopping saves the critique and opens DetailActivity on the critique file's Uri.
		Intent detail = shadowOf(critique).getNextStartedActivity();
		assertEquals("com.evvalor.androideye.details.DetailActivity", detail.getComponent().getClassName());
		assertEquals(Uri.fromFile(new File(path)), detail.getData());
		assertTrue(new File(RecordingManager.getThumbnailPath(path)).length() > 0);

		CritiqueDatabase data = new CritiqueDatabase(critique, path);
		CritiqueInfo info = data.readInfo();
		// The clock advanced at least 3000 ms between the start and the stop.
		assertTrue(info.getLongProperty("CritiqueDuration") >= 3000);
		assertEquals(FileUtilities.getAudioPath(path), info.getProperty("AudioFilePath"));
		assertEquals(footage.getFilePath(), info.getProperty("OriginalFootagePath"));

		SQLiteDatabase db = data.getReadableDatabase();
		// The factory is sized to the footage's 64 x 48 frame.
		DrawingObjectList drawings = DrawingObjectLoader.loadDrawingObjects(db, new DrawingObjectFactory(critique, 64, 48));
		db.close();
		assertEquals(1, drawings.size());
		DrawingObject line = drawings.get(0);
		assertEquals("line", line.getTypeName());
		// The line's origin falls after the 1500 ms advance and before the next 1000 ms one.
		assertTrue(line.getOriginTime() >= 1500 && line.getOriginTime() < 2500);
		assertEquals(critique.getResources().getColor(ColorResources.CEBlue), line.getColor());

		ZoomEventIndex zooms = new ZoomEventIndex(data.readZoomEvents());
		// At the line's time the scale is still exactly 1. The next zoom event comes at or after
		// 2.5 s, and by the end of the critique the view is zoomed in.
		assertEquals(1f, zooms.getEventAt(line.getOriginTime()).zoom.scale, 0f);
		assertTrue(zooms.nextEventTime(line.getOriginTime()) >= 2500);
		assertTrue(zooms.getEventAt(info.getLongProperty("CritiqueDuration")).zoom.scale > 1);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void openingASavedCritiqueCompositesItToVideo() throws Exception {
		Footage footage = footage();
		recordLine(footage);
		Critique saved = RecordingManager.getInstance().getCritiquesOf(footage.getId()).get(0);
		// No composite exists until the saved critique is opened.
		assertFalse(saved.hasComposite());

		CritiqueActivity critique = open(saved);
		Host.settle();
		// The first broadcast announces that compositing finished and names the output path.
		Intent finished = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.evvalor.androideye.encoder.composite.finished", finished.getAction());
		assertEquals(saved.eyePath(), finished.getStringExtra("com.evvalor.androideye.encoder.video_output"));
		assertEquals(saved.eyePath(), critique.compositePath);
		assertTrue(RecordingManager.getInstance().getCritiquesOf(footage.getId()).get(0).hasComposite());

		CyclopsRenderer video = new CyclopsRenderer(saved.eyePath());
		assertEquals(64, video.getWidth());
		assertEquals(48, video.getHeight());
		assertTrue(video.getDurationMilliseconds() >= 2900);
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		video.renderFrame(1000, frame);
		// At 1000 ms, before the line's origin of at least 1500 ms, the frame is all black,
		// because the footage frames were all zero bytes.
		assertEquals(0, coloured(frame));
		// Drawn from its time until the zoom, which leaves it out of the picture.
		CritiqueDatabase data = new CritiqueDatabase(critique, saved.getFilePath());
		SQLiteDatabase db = data.getReadableDatabase();
		long drawn = DrawingObjectLoader.loadDrawingObjects(db, new DrawingObjectFactory(critique, 64, 48)).get(0).getOriginTime();
		db.close();
		long zoomed = new ZoomEventIndex(data.readZoomEvents()).nextEventTime(drawn);
		// Halfway between the drawing and the zoom (for example 2000 ms for 1500 and 2500), the
		// line shows more than 20 coloured pixels.
		video.renderFrame((drawn + zoomed) / 2, frame);
		assertTrue(coloured(frame) > 20);
		video.shutdown();
	}

	@Test
	public void openingASavedCritiqueWhoseDataFileIsGoneShowsTheFailure() throws Exception {
		Footage footage = footage();
		recordLine(footage);
		Critique saved = RecordingManager.getInstance().getCritiquesOf(footage.getId()).get(0);
		// Deleting the critique's data file leaves nothing to composite from.
		assertTrue(new File(saved.getFilePath()).delete());

		// Opened as the gallery opens it; the screen stays to show why it cannot play.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		saved.showCritique(from);
		Activity critique = Host.route(shadowOf(from).getNextStartedActivity());
		assertTrue("no failure dialog", critique.getFragmentManager().findFragmentByTag("compositeFailedDialog") != null);
		// The failed composite writes no output file.
		assertFalse(new File(saved.eyePath()).exists());
	}

	/** The number of pixels that are not black. */
	static int coloured(Bitmap frame) {
		int count = 0;
		for (int x = 0; x < frame.getWidth(); x++) {
			for (int y = 0; y < frame.getHeight(); y++) {
				// Masking with 0xffffff drops alpha, so only the RGB channels decide whether a
				// pixel counts.
				count += (frame.getPixel(x, y) & 0xffffff) != 0 ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void editToolsUndoRedoClearScrubAndSlowMotion() throws Exception {
		CritiqueActivity critique = open(footage());
		View drawing = critique.findViewById(ViewIds.drawingView);
		drag(drawing, 10, 10, 100, 60);
		drag(drawing, 20, 30, 120, 90);
		// Two strokes give two undo steps.
		assertEquals(2, critique.drawingManager.getUndoCount());

		press(critique.findViewById(ViewIds.undoToolButton));
		assertEquals(1, critique.drawingManager.getUndoCount());
		press(critique.findViewById(ViewIds.redoToolButton));
		assertEquals(2, critique.drawingManager.getUndoCount());
		View clear = critique.findViewById(ViewIds.clearCornerButton);
		// The clear button is shown while drawings exist and is hidden once they are gone.
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, critique.drawingManager.getUndoCount());
		assertEquals(View.INVISIBLE, clear.getVisibility());

		ScrubWheel wheel = (ScrubWheel) critique.findViewById(ViewIds.scrubWheel);
		// A 200 px drag to the right turns the wheel forward.
		drag(wheel, 100, 20, 300, 20);
		Host.settle();
		assertTrue(wheel.getPosition() > 0);
		// The player's position must lie within 100 ms of the wheel's steps converted to
		// milliseconds.
		assertEquals(TimeConverter.stepsToMillis(wheel.getPosition()), critique.videoPlayer.getCurrentPosition(), 100);

		((CompoundButton) critique.findViewById(ViewIds.sloMoButton)).performClick();
		critique.findViewById(ViewIds.playPauseButton).performClick();
		assertTrue(critique.videoPlayer.isPlaying());
		// With slow motion on, playback runs at about a third of normal speed.
		assertEquals(0.333, critique.videoPlayer.getSpeed(), 0.001);
	}

	@Test
	public void deleteDropsTheRecordingAndStopOffersToResumeIt() throws Exception {
		Footage footage = footage();
		CritiqueActivity critique = open(footage);
		// Recording is started so there is an active recorder to delete.
		critique.popup.getIcon().performClick();
		Host.settle();
		// The recorder is held before deletion so its state and data file can be checked
		// afterwards.
		CritiqueRecorder deleted = critique.recorder;
		RoboMenu menu = new RoboMenu(critique);
		critique.onCreateOptionsMenu(menu);
		// The first item in the options menu is Delete.
		assertEquals("Delete", menu.getItem(0).getTitle().toString());
		((RoboMenuItem) menu.getItem(0)).click();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the deletion run after the dialog is confirmed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(deleted.isActive());
		assertFalse(new File(deleted.getDataFile().getDatabaseName()).exists());
		assertTrue(critique.isFinishing());
		assertEquals(0, RecordingManager.getInstance().getCritiquesOf(footage.getId()).size());

		// Leaving the screen while recording saves the critique and offers it back on return.
		org.robolectric.android.controller.ActivityController<CritiqueActivity> screen =
				Robolectric.buildActivity(CritiqueActivity.class, critique.getIntent()).setup();
		layout(screen.get());
		screen.get().popup.getIcon().performClick();
		Host.settle();
		screen.pause().stop();
		Host.settle();
		Critique kept = RecordingManager.getInstance().getCritiquesOf(footage.getId()).get(0);
		// Coming back after the save brings up a dialog; its positive button reopens the kept
		// critique by its id.
		screen.restart().start().resume();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent resumed = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(kept.getId(), resumed.getLongExtra("com.evvalor.androideye.intents.recordingId", -1));
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void stoppingTheScreenReleasesTheSoundPlayerOfAMissingAudioFile() throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// Recorded without a voice-over file, so the sound player never gets prepared.
		footage().showCritique(from);
		org.robolectric.android.controller.ActivityController<CritiqueActivity> screen =
				Robolectric.buildActivity(CritiqueActivity.class, shadowOf(from).getNextStartedActivity()).setup();
		AudioFilePlayer sound = screen.get().audioPlayer;
		// The player is still IDLE because it was never prepared.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(sound).getState());
		screen.pause().stop();
		// END shows that stopping the screen released the player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void exportedStillsAreSavedAndSharedAsOneImage() throws Exception {
		CritiqueActivity critique = open(footage());
		drag(critique.findViewById(ViewIds.drawingView), 10, 10, 100, 60);
		// Exporting twice saves two stills, and the toast names the later one.
		critique.onClickExportFrame(null);
		critique.onClickExportFrame(null);
		assertEquals(2, critique.exportedFrames.size());
		String still = critique.exportedFrames.get(1);
		assertEquals("Image saved to " + still, ShadowToast.getTextOfLatestToast());
		Bitmap image = BitmapFactory.decodeFile(still);
		int width = critique.findViewById(ViewIds.drawingView).getWidth();
		int height = critique.findViewById(ViewIds.drawingView).getHeight();
		// The still is as wide as the drawing view; its height is not checked.
		assertEquals(width, image.getWidth());
		// More than 100 coloured pixels come from the line drawn over the black footage.
		assertTrue(coloured(image) > 100);

		// The composite dialog opens with both stills checked.
		critique.onClickExportComposite(null);
		Host.settle();
		CompositeShareDialog dialog = (CompositeShareDialog) critique.getFragmentManager().findFragmentByTag("compositeDialog");
		assertEquals(2, dialog.list.getCheckedItemCount());
		((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(critique).getNextStartedActivity();
		// The chooser wraps the actual share intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", share.getType());
		Bitmap composite = BitmapFactory.decodeFile(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// Two landscape stills stacked with 10 px padding, on a square canvas.
		assertEquals(Math.max(width + 2 * 10, 2 * height + 3 * 10), composite.getWidth());
		assertEquals(composite.getWidth(), composite.getHeight());
	}
}
