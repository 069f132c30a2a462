/*
 * Exercises DrawingObjectManager on a 400 x 200 DrawingObjectFactory with a PlaybackClock as its
 * time source. Touches on a DrawingView, or hitTest calls in 0..1 picture coordinates, create
 * objects stamped with the clock's accumulated time. The listener collects each AnnotationEvent in
 * order. Tests set the factory mode before drawing and move the clock before each step whose time
 * matters. They then check positions, times, the undo and redo stacks, and what a Recorder canvas
 * receives when the objects are drawn at a given time.
 */
package com.evvalor.widget.drawingobject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.evvalor.android.video.PlaybackClock;
import com.evvalor.widget.DrawingView;
import com.evvalor.widget.DrawingView.AnnotationEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Drawing on the critique screen: touches on the DrawingView become objects in the
 * DrawingObjectManager on the critique clock, and undo, redo and clear act on them.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingObjectManagerTest {
	private Context context;
	private DrawingObjectFactory factory;
	private DrawingObjectManager manager;
	private PlaybackClock clock;
	/**
	 * Every AnnotationEvent the manager sends, in the order sent.
	 */
	private final List<AnnotationEvent> events = new ArrayList<AnnotationEvent>();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The same 400 x 200 as the view and the Recorder, so pixel positions divide by these to
		// give picture coordinates.
		factory = new DrawingObjectFactory(context, 400, 200);
		manager = new DrawingObjectManager(factory);
		clock = new PlaybackClock();
		// Objects take their times from this clock, which each test moves with setAccumulated.
		manager.setTimeSource(clock);
		manager.addListener(events::add);
	}

	@Test
	public void touchesOnTheZoomedViewDrawALineInPictureCoordinates() {
		DrawingAttributes picked = new DrawingAttributes();
		picked.setDrawingMode(2);
		picked.setColor(0xFF123456);
		// The colour is saved before drawing; the line later carries 0xFF123456, so drawing reads
		// what was saved.
		picked.save(context);
		factory.setMode(2);
		DrawingView view = new DrawingView(context);
		view.layout(0, 0, 400, 200);
		view.setDataSource(manager);
		// Zoomed in twice on the middle of the picture.
		view.setZoomRect(new Rect(100, 50, 300, 150));

		clock.setAccumulated(1000);
		assertTrue(touch(view, MotionEvent.ACTION_DOWN, 0, 0));
		clock.setAccumulated(1500);
		assertTrue(touch(view, MotionEvent.ACTION_MOVE, 200, 100));
		clock.setAccumulated(2000);
		assertTrue(touch(view, MotionEvent.ACTION_MOVE, 400, 200));
		// Down and moves are consumed, but the up is not.
		assertFalse(touch(view, MotionEvent.ACTION_UP, 400, 200));

		DrawingObject line = manager.getSelected();
		assertTrue(line instanceof Line && line.isComplete());
		assertEquals(0xFF123456, line.getColor());
		assertEquals(1000, line.getOriginTime());
		assertEquals(0.25, line.getOriginX(), 1e-9);
		assertEquals(0.25, line.getOriginY(), 1e-9);
		assertEquals(0.75, line.getEndX(), 1e-9);
		// Points were stored at 1500 (x 0.5) and at 2000 (x 0.75); at 1700 the end is 0.5, the
		// last point at or before that time, not the interpolated 0.6.
		assertEquals(0.5, line.getEndPoint(1700).x, 1e-9);
		assertEquals(Arrays.asList(AnnotationEvent.CREATED, AnnotationEvent.IN_PROGRESS, AnnotationEvent.IN_PROGRESS,
				AnnotationEvent.COMPLETE), events);

		// In pan mode the touch is left to the zoom view and draws nothing.
		factory.setMode(6);
		// Mode 6 returns false and adds no object.
		assertFalse(touch(view, MotionEvent.ACTION_DOWN, 10, 10));
		assertEquals(1, manager.getObjects().size());
	}

	@Test
	public void aTapLeavesASmallShapeAndPointerAndSpotlightEndThemselves() {
		factory.setMode(1);
		tap(0.5, 0.5);
		DrawingObject circle = manager.getSelected();
		// A tap at 0.5, 0.5 in mode 1 ends 0.03 left and 0.03 lower, at 0.47, 0.53.
		assertEquals(0.47, circle.getEndX(), 1e-9);
		assertEquals(0.53, circle.getEndY(), 1e-9);

		factory.setMode(9);
		clock.setAccumulated(700);
		manager.hitTest(0.2, 0.2, MotionEvent.ACTION_DOWN);
		// While pressed, the mode 9 object is on the undo stack; after its up it ends at 900 and
		// leaves the stack, leaving the circle on top.
		assertEquals(2, manager.getUndoCount());
		clock.setAccumulated(900);
		manager.hitTest(0.3, 0.3, MotionEvent.ACTION_UP);
		DrawingObject pointer = manager.getSelected();
		assertTrue(pointer instanceof LaserPointer);
		assertEquals(900, pointer.getEndTime());
		assertEquals(1, manager.getUndoCount());
		assertSame(circle, manager.getUndoTop());

		// One spotlight at a time: a new one ends the one before.
		factory.setMode(1001);
		clock.setAccumulated(1000);
		tap(0.2, 0.8);
		DrawingObject first = manager.getSelected();
		clock.setAccumulated(1200);
		tap(0.8, 0.2);
		assertEquals(1200, first.getEndTime());
		// The undo stack keeps the circle and the newest spotlight only; the ended one is not on
		// it.
		assertEquals(Arrays.asList(circle, manager.getSelected()), new ArrayList<DrawingObject>(manager.getUndoStack()));
	}

	@Test
	public void undoRedoAndClearKeepTheTimelineOfEveryObject() {
		factory.setMode(2);
		clock.setAccumulated(100);
		DrawingObject a = draw(0.1, 0.1, 0.2, 0.2);
		clock.setAccumulated(200);
		DrawingObject b = draw(0.3, 0.3, 0.4, 0.4);

		clock.setAccumulated(300);
		assertTrue(manager.undo());
		// Undo ends b at 300 and keeps it in the object list, rather than deleting it.
		assertEquals(300, b.getEndTime());
		assertEquals(1, manager.getUndoCount());
		assertEquals(2, manager.getObjects().size());
		DrawingObject redo = manager.getRedoTop();
		// The redo entry is a fresh copy of b with the same points, not b itself.
		assertNotSame(b, redo);
		assertFalse(redo.isRemoved());
		assertEquals(0.4, redo.getEndX(), 1e-9);

		// Played back, the undone line shows only until the undo.
		assertEquals(4, pathsDrawnAt(250));
		assertEquals(2, pathsDrawnAt(350));

		clock.setAccumulated(400);
		assertTrue(manager.redo());
		assertSame(redo, manager.getUndoTop());
		// Redo puts the copy back at the redo time, making three objects: a, the ended b and the
		// copy.
		assertEquals(400, redo.getOriginTime());
		assertFalse(manager.canRedo());
		assertEquals(3, manager.getObjects().size());

		manager.undo();
		assertTrue(manager.canRedo());
		DrawingObject c = draw(0.5, 0.5, 0.6, 0.6);
		assertFalse("a new object leaves nothing to redo", manager.canRedo());

		// Restored after a rotation, the removed objects show but cannot be undone.
		DrawingObjectManager restored = new DrawingObjectManager(factory);
		restored.restoreObjects(manager.getObjectList());
		// Only objects that were never undone, a and c, go back on the undo stack; b and its ended
		// copy do not.
		assertEquals(Arrays.asList(a, c), new ArrayList<DrawingObject>(restored.getUndoStack()));

		// A recording started now shows the live objects from its start.
		manager.rebuild();
		assertEquals(Arrays.asList(a, c), new ArrayList<DrawingObject>(manager.getObjects()));
		// rebuild restarts the live objects at time 0.
		assertEquals(0, c.getOriginTime());

		clock.setAccumulated(900);
		manager.clearAll();
		assertFalse(manager.canUndo());
		// clearAll ends every live object at the clock's time and sends CLEARED last.
		assertEquals(900, a.getEndTime());
		assertEquals(900, c.getEndTime());
		assertEquals(AnnotationEvent.CLEARED, events.get(events.size() - 1));
		assertTrue(events.containsAll(Arrays.asList(AnnotationEvent.UNDO, AnnotationEvent.REDO)));
	}

	/** The angle tool: a second arm started at an end of the first closes on it and shows the angle. */
	@Test
	public void aSecondAngleArmJoinsTheFirstAndItsSizeFollowsTheDrag() {
		// Arm one runs from pixel (200, 100) to (360, 100); the down at 0.51 lands at (204, 100),
		// near its vertex end.
		factory.setMode(8);
		DrawingView view = new DrawingView(context);
		view.setDataSource(manager);
		draw(0.5, 0.5, 0.9, 0.5);
		manager.hitTest(0.51, 0.5, MotionEvent.ACTION_DOWN);
		// Arms of 160 and 80 pixels from the vertex (200, 100) in a 400 x 200 view.
		List<String> labels = new ArrayList<String>();
		for (double degrees : new double[] { -90, -170, -190 }) {
			double x = 200 + 80 * Math.cos(Math.toRadians(degrees));
			double y = 100 + 80 * Math.sin(Math.toRadians(degrees));
			manager.hitTest(x / 400, y / 200, MotionEvent.ACTION_MOVE);
			// A fresh Recorder for each step keeps only that step's label.
			Recorder canvas = new Recorder();
			view.drawTo(canvas);
			labels.addAll(canvas.texts);
		}
		// Dragged past the straight line, the angle opens beyond 180 degrees.
		assertEquals(Arrays.asList("90\u00b0", "170\u00b0", "190\u00b0"), labels);
	}

	private DrawingObject draw(double x0, double y0, double x1, double y1) {
		manager.hitTest(x0, y0, MotionEvent.ACTION_DOWN);
		manager.hitTest(x1, y1, MotionEvent.ACTION_MOVE);
		manager.hitTest(x1, y1, MotionEvent.ACTION_UP);
		// Relies on the object just finished being the selected one.
		return manager.getSelected();
	}

	/**
	 * A down and an up at one point, with no move in between.
	 */
	private void tap(double x, double y) {
		manager.hitTest(x, y, MotionEvent.ACTION_DOWN);
		manager.hitTest(x, y, MotionEvent.ACTION_UP);
	}

	private int pathsDrawnAt(long time) {
		Recorder canvas = new Recorder();
		// drawAll at a time draws only what is visible then, so the count of paths shows which
		// objects are live.
		DrawingObjectList.drawAll(manager.getObjects(), canvas, time, null);
		return canvas.paths;
	}

	private static boolean touch(DrawingView view, int action, float x, float y) {
		// downTime, eventTime and metaState are all 0; the event is recycled once dispatched.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		boolean kept = view.dispatchTouchEvent(event);
		event.recycle();
		return kept;
	}

	/** A 400 x 200 canvas that counts the paths and keeps the text drawn on it. */
	static class Recorder extends Canvas {
		int paths;
		final List<String> texts = new ArrayList<String>();

		Recorder() {
			super(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawPath(Path path, Paint paint) {
			paths++;
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}
	}
}
