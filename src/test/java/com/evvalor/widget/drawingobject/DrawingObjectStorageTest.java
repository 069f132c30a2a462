/*
 * Round-trips drawing objects through SQLite. drawnObjects() builds objects with a
 * DrawingObjectManager on a PlaybackClock, DrawingObjectWriter writes a manager's object list
 * under a track number, and DrawingObjectLoader reads every track, or one, back through the same
 * factory. assertAllSame compares a text line per object covering each stored attribute and end
 * point, so any field lost in storage shows up as a differing line. The database file is opened
 * before each test and closed after it.
 */
package com.evvalor.widget.drawingobject;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.evvalor.android.video.PlaybackClock;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A critique's drawings as its database keeps them: DrawingObjectWriter stores each track, and
 * DrawingObjectLoader brings back the same objects for playback.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingObjectStorageTest {
	private Context context;
	private DrawingObjectFactory factory;
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		factory = new DrawingObjectFactory(context, 640, 480);
		// A private database file; tearDown closes it after each test.
		db = context.openOrCreateDatabase("drawings.crt", Context.MODE_PRIVATE, null);
	}

	@After
	public void tearDown() {
		db.close();
	}

	@Test
	public void writtenTracksLoadBackWithTheirPointsTimesColoursAndTypes() {
		DrawingObjectManager left = drawnObjects();
		DrawingObjectManager right = new DrawingObjectManager(factory);
		// The second manager draws in mode 4 with variant 5, inside the right half only; its
		// points 0.625..0.875 fall within those bounds.
		right.setBounds(new RectF(0.5f, 0f, 1f, 1f));
		right.setVariant(5);
		factory.setMode(4);
		right.hitTest(0.625, 0.25, MotionEvent.ACTION_DOWN);
		right.hitTest(0.875, 0.75, MotionEvent.ACTION_MOVE);
		right.hitTest(0.875, 0.75, MotionEvent.ACTION_UP);

		new DrawingObjectWriter(left.getObjectList()).writeDrawingObjects(db, 0);
		new DrawingObjectWriter(right.getObjectList()).writeDrawingObjects(db, 1);

		List<DrawingObject> expected = new ArrayList<DrawingObject>(left.getObjectList());
		expected.addAll(right.getObjectList());
		// Loading every track gives track 0's objects and then track 1's, matching the order of
		// expected.
		assertAllSame(expected, DrawingObjectLoader.loadDrawingObjects(db, factory));
		assertAllSame(right.getObjectList(), DrawingObjectLoader.loadDrawingObjectsForTrack(db, 1, factory));

		// Loaded and written again, as a critique is when it is composited, nothing changes.
		DrawingObjectList track0 = DrawingObjectLoader.loadDrawingObjectsForTrack(db, 0, factory);
		// A second file, closed at the end of this test rather than in tearDown.
		SQLiteDatabase copy = context.openOrCreateDatabase("copy.crt", Context.MODE_PRIVATE, null);
		new DrawingObjectWriter(track0).writeDrawingObjects(copy, 0);
		assertAllSame(left.getObjectList(), DrawingObjectLoader.loadDrawingObjects(copy, factory));
		copy.close();
	}

	/** Files from before object version 3 kept widths as offsets from the old bases. */
	@Test
	public void widthsOfOldFilesLoadFromTheLegacyBases() {
		new DrawingObjectWriter(drawnObjects().getObjectList()).writeDrawingObjects(db, 0);
		ContentValues old = new ContentValues();
		old.put("ObjectVersion", 2);
		old.put("PaintWidth", 2f);
		old.put("BorderWidth", 2f);
		// A null where-clause sets every row to version 2 with both widths 2.
		db.update("DrawingObjects", old, null, null);
		for (DrawingObject loaded : DrawingObjectLoader.loadDrawingObjects(db, factory)) {
			// From a stored 2, the expected 5 and 6 give bases of 3 for the primary width and 4
			// for the secondary, the same for every object loaded.
			assertEquals(5f, loaded.getPrimaryStrokeWidth(), 0f);
			assertEquals(6f, loaded.getSecondaryStrokeWidth(), 0f);
		}
	}

	/**
	 * A scribble, a line undone later, and a text with its words, drawn on the critique clock.
	 */
	private DrawingObjectManager drawnObjects() {
		DrawingObjectManager manager = new DrawingObjectManager(factory);
		PlaybackClock clock = new PlaybackClock();
		manager.setTimeSource(clock);
		// A colour saved under index 0 before the mode 0 scribble.
		ToolColorPrefs.saveColor(context, 0, 0xFFFFFF00);
		factory.setMode(0);
		manager.hitTest(0.125, 0.125, MotionEvent.ACTION_DOWN);
		// Four moves at 100 to 400 ms, with x from 0.125 to 0.5, give the scribble timestamped
		// points.
		for (int i = 1; i <= 4; i++) {
			clock.setAccumulated(100 * i);
			manager.hitTest(0.125 * i, 0.5, MotionEvent.ACTION_MOVE);
		}
		manager.hitTest(0.5, 0.5, MotionEvent.ACTION_UP);

		factory.setMode(2);
		clock.setAccumulated(1000);
		manager.hitTest(0.25, 0.75, MotionEvent.ACTION_DOWN);
		clock.setAccumulated(1250);
		manager.hitTest(0.75, 0.25, MotionEvent.ACTION_MOVE);
		manager.hitTest(0.75, 0.25, MotionEvent.ACTION_UP);
		clock.setAccumulated(2000);
		// Undone at 2000, so the list holds a line that ended, which storage must keep with its
		// end time.
		manager.undo();

		factory.setMode(7);
		manager.hitTest(0.5, 0.5, MotionEvent.ACTION_DOWN);
		manager.hitTest(0.5, 0.5, MotionEvent.ACTION_UP);
		// The text object's words are kept as an info property that storage must carry.
		manager.getSelected().getInfo().setProperty("DrawingObjectInfoText", "Keep the elbow up");
		return manager;
	}

	private static void assertAllSame(List<DrawingObject> expected, List<DrawingObject> actual) {
		// Compares descriptions in order, then requires every loaded object to be complete.
		assertEquals(describe(expected), describe(actual));
		for (DrawingObject object : actual) {
			assertTrue(object.isComplete());
		}
	}

	private static List<String> describe(List<DrawingObject> objects) {
		List<String> lines = new ArrayList<String>();
		for (DrawingObject o : objects) {
			// %.4f rounds positions, so differences below 0.00005 do not show.
			StringBuilder line = new StringBuilder(String.format("%s type %d colour %08x %d..%d from %.4f,%.4f to %.4f,%.4f"
					+ " widths %.2f/%.2f clip %d %s info %s points", o.getClass().getSimpleName(), o.getType(), o.getColor(),
					o.getOriginTime(), o.getEndTime(), o.getOriginX(), o.getOriginY(), o.getEndX(), o.getEndY(),
					o.getPrimaryStrokeWidth(), o.getSecondaryStrokeWidth(), o.getClippingMode(), o.getClipRect(), o.getInfo()));
			for (DrawingObject.TimeStampPoint p : o.getEndPoints()) {
				line.append(String.format(" %d:%.4f,%.4f", p.timeStamp, p.x, p.y));
			}
			lines.add(line.toString());
		}
		return lines;
	}
}
