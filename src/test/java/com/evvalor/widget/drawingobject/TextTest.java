/*
 * Creates a text object through the drawing-object factory and draws it on a canvas that records
 * each drawText line instead of painting. With no text set, nothing is drawn and the bounds have
 * zero height; after setText, its one line is drawn.
 */
package com.evvalor.widget.drawingobject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The text tool: an object whose text was never set draws and measures as nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TextTest {

	@Test
	public void textToolWithNoTextDrawsNothingUntilGivenSome() {
		Text text = (Text) new DrawingObjectFactory(RuntimeEnvironment.getApplication(), 400, 200)
				.createObjectOfMode(0xffffffff, 0, 7, 0.1, 0.5, 6, 8);
		final List<String> lines = new ArrayList<String>();
		// Recording the strings passed to drawText lets the assertions read exactly what draw
		// produced.
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String line, float x, float y, Paint paint) {
				lines.add(line);
			}
		};
		text.draw(canvas, 400, 200);
		assertEquals(0, lines.size());
		assertEquals(0, text.getBounds(new Rect(0, 0, 400, 200)).height());

		text.setText("Keep the elbow up");
		text.draw(canvas, 400, 200);
		// Exactly one line is recorded, so setText's string reaches the canvas unsplit.
		assertEquals("[Keep the elbow up]", lines.toString());
	}
}
