package stubs.video;

import android.graphics.Bitmap;

import com.evvalor.android.video.CyclopsRenderer;
import com.evvalor.utilities.DebugLog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Host-only stand-in for the app's native video library: the .eye renderer behind
 * CyclopsRenderer. Runs only on the host, as a Robolectric shadow (registered in
 * robolectric.properties); it loads no library and reads an {@link EyeFile}. Times are
 * milliseconds, as every caller passes them.
 */
@Implements(value = CyclopsRenderer.class, isInAndroidSdk = false)
public class ShadowCyclopsRenderer {

	/** One open file, with the colours of the frame drawn last. */
	private static final class Rendering {
		EyeFile eye;
		int frameIndex = -1;
		int[] frame;

		Rendering(EyeFile eye) {
			this.eye = eye;
		}
	}

	/** Skips loading the native libraries. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	/** 0 for a file that is missing, is not an .eye file or holds no frame. */
	@Implementation
	protected long RenderInitialize(String filename) {
		EyeFile eye = EyeFile.open(filename);
		if (eye == null) {
			DebugLog.warn(this, "Not a playable .eye file: %s", filename);
			return 0;
		}
		return NativeHandles.add(new Rendering(eye));
	}

	/**
	 * Draws the frame stamped at or just before the time (the first frame before it starts) into
	 * an ARGB_8888 bitmap of the video's width and height.
	 */
	@Implementation
	protected boolean RenderFrameToBitmap(long nativeHandle, Bitmap savePoint, long targetTimeMs) {
		Rendering rendering = NativeHandles.get(nativeHandle, Rendering.class);
		if (rendering == null) {
			return false;
		}
		synchronized (rendering) {
			int index = rendering.eye.indexAt(targetTimeMs);
			if (index != rendering.frameIndex) {
				try {
					rendering.frame = EyeFile.toArgb(rendering.eye.readFrame(index));
				} catch (IOException e) {
					DebugLog.warn(this, "Cannot read a frame: %s", e);
					return false;
				}
				rendering.frameIndex = index;
			}
			int width = rendering.eye.width;
			savePoint.setPixels(rendering.frame, 0, width, 0, 0, width, rendering.eye.height);
			return true;
		}
	}

	@Implementation
	protected boolean RenderShutdown(long nativeHandle) {
		Rendering rendering = NativeHandles.remove(nativeHandle, Rendering.class);
		if (rendering == null) {
			return false;
		}
		synchronized (rendering) {
			rendering.eye.close();
		}
		return true;
	}

	/** The timestamp of the last frame. */
	@Implementation
	protected long RenderGetDurationMilliseconds(long nativeHandle) {
		Rendering rendering = NativeHandles.get(nativeHandle, Rendering.class);
		return rendering == null ? 0 : rendering.eye.getDurationMilliseconds();
	}

	@Implementation
	protected int RenderGetWidth(long nativeHandle) {
		Rendering rendering = NativeHandles.get(nativeHandle, Rendering.class);
		return rendering == null ? 0 : rendering.eye.width;
	}

	@Implementation
	protected int RenderGetHeight(long nativeHandle) {
		Rendering rendering = NativeHandles.get(nativeHandle, Rendering.class);
		return rendering == null ? 0 : rendering.eye.height;
	}

	/**
	 * Turns the stored video clockwise by 90, 180 or 270 degrees for good: the file is written
	 * anew, and width and height follow.
	 */
	@Implementation
	protected boolean RenderRotate(long nativeHandle, int degrees) {
		Rendering rendering = NativeHandles.get(nativeHandle, Rendering.class);
		if (rendering == null) {
			return false;
		}
		synchronized (rendering) {
			EyeFile rotated = rendering.eye.rotate(degrees);
			if (rotated == null) {
				return false;
			}
			rendering.eye = rotated;
			rendering.frameIndex = -1;
			return true;
		}
	}
}
