/*
 * Static helpers that rotate, scale, allocate, decode, recycle and save Android bitmaps. The
 * helpers that create blank bitmaps or decode retry up to three times on OutOfMemoryError, calling
 * System.gc() between tries, and return null when every try fails. The two that create blank
 * bitmaps also stop at once on IllegalArgumentException, so callers must check every result for
 * null.
 */
package com.evvalor.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	/**
	 * Rotate a given bitmap
	 */
	public static Bitmap rotateBitmap(final Bitmap unrotatedBitmap, final int degrees) {
		// Create a matrix for the manipulation
		Matrix rotateMatrix = new Matrix();
		// Rotate the bitmap
		rotateMatrix.setRotate(degrees);
		// Recreate the new Bitmap
		try {
			Bitmap rotatedBitmap = null;
			// The result is sized to the rotated bounds, so 90 degrees turns a 200x100 bitmap into
			// 100x200; an IllegalArgumentException yields null instead of being thrown.
			rotatedBitmap = Bitmap.createBitmap(unrotatedBitmap, 0, 0, unrotatedBitmap.getWidth(), unrotatedBitmap.getHeight(), rotateMatrix, false);
			return rotatedBitmap;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
	
	public static Bitmap scaleToFill(final Bitmap unscaledBitmap, final int width, final int height) {
		int unscaledWidth = unscaledBitmap.getWidth();
		int unscaledHeight = unscaledBitmap.getHeight();
		// The larger ratio makes the image cover the whole target, which is then centred; 200x100
		// into 100x100 gives scale 1.0, left -50 and top 0, cropping 50 px from each side.
		float scale = Math.max(((float)width)/unscaledWidth, ((float)height)/unscaledHeight);
		float scaledWidth = scale * unscaledWidth;
		float scaledHeight = scale * unscaledHeight;
		float left = (width - scaledWidth) / 2;
		float top = (height - scaledHeight) / 2;
		RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
		for (int retryCount = 0; retryCount < 3; retryCount++) {
			try {
				Bitmap scaledBitmap = Bitmap.createBitmap(width, height, unscaledBitmap.getConfig());
				Canvas canvas = new Canvas(scaledBitmap);
				canvas.drawBitmap(unscaledBitmap, null, targetRect, null);
				return scaledBitmap;
			} catch (OutOfMemoryError e) {
				System.gc();
				continue;
			} catch (IllegalArgumentException e) {
				break;
			}
		}
		return null;
	}
	
	public static Bitmap createBitmapWithRetry(int width, int height, Bitmap.Config config) {
		Bitmap bitmap = null;
		for (int retryCount = 0; retryCount < 3; retryCount++) {
			try {
				// On success the trailing break ends the loop; a caught OutOfMemoryError skips it
				// through continue, and after three failures bitmap is still null.
				bitmap = Bitmap.createBitmap(width, height, config);
			} catch (OutOfMemoryError e) {
				System.gc();
				continue;
			} catch (IllegalArgumentException e) {
				break;
			}
			break;
		}
		return bitmap;
	}
	
	public static Bitmap decodeFile(String filePath) {
		return decodeFileWithOptions(filePath, null);
	}
	
	public static Bitmap decodeFileWithOptions(String filePath, Options options) {
		Bitmap bitmap = null;
		if (options == null) {
			// Defaults apply only when no options are given; options passed in are used as they
			// are.
			options = new Options();
			options.inDither = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
		}
		for (int retryCount = 0; retryCount < 3; retryCount++) {
			try {
				bitmap = BitmapFactory.decodeFile(filePath, options);
			} catch (OutOfMemoryError e) {
				System.gc();
				continue;
			}
			break;
		}
		return bitmap;
	}
	
	public static Bitmap decodeStream(InputStream stream) {
		return decodeStreamWithSampleSize(stream, 1);
	}
	
	public static Bitmap decodeStreamWithSampleSize(InputStream stream, int sampleSize) {
		Bitmap bitmap = null;
		Options options = new Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// A sample size of 2 decodes every other pixel in each direction, a quarter of the pixels;
		// decodeStream passes 1 for the full image.
		options.inSampleSize = sampleSize;
		if (stream.markSupported()) {
			// The largest read limit keeps the mark valid however much a failed decode read, so
			// the next try can rewind to the start.
			stream.mark(Integer.MAX_VALUE);
		}
		for (int retryCount = 0; retryCount < 3; retryCount++) {
			try {
				bitmap = BitmapFactory.decodeStream(stream, null, options);
			} catch (OutOfMemoryError e) {
				// Without mark support the bytes already read cannot be replayed, so no retry is
				// possible.
				if (!stream.markSupported()) {
					break;
				}
				try {
					stream.reset();
				} catch (IOException ioe) {
					break;
				}
				System.gc();
				continue;
			}
			break;
		}
		return bitmap;
	}
	
	public static void recycleAll(Bitmap ... bitmaps) {
		for (Bitmap bitmap : bitmaps) {
			// Nulls and already-recycled bitmaps are skipped, so the same bitmap may be passed
			// twice.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
	
	public static boolean saveAsJpeg(Bitmap bitmap, String filePath) {
		boolean saveSuccessful = false;
		try {
			FileOutputStream outputStream = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.close();
			// Set only after close returns without throwing; either caught exception leaves it
			// false.
			saveSuccessful = true;
		} catch (FileNotFoundException e) {
			DebugLog.error(BitmapUtils.class, "Could not write image:" + filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return saveSuccessful;
	}
}
