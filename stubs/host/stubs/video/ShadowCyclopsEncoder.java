package stubs.video;

import android.graphics.Bitmap;

import com.evvalor.android.video.CyclopsEncoder;
import com.evvalor.utilities.DebugLog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Host-only stand-in for the app's native video library: the .eye encoder behind
 * CyclopsEncoder. Runs only on the host, as a Robolectric shadow (registered in
 * robolectric.properties); it loads no library and writes the frames into an {@link EyeFile}.
 * Timestamps are milliseconds, as every caller passes them.
 */
@Implements(value = CyclopsEncoder.class, isInAndroidSdk = false)
public class ShadowCyclopsEncoder {

	/** One file being written. */
	private static final class Encoding {
		final EyeFile.Writer writer;
		/** Where R, G, B and A sit in each pixel of the bitmaps the RGBA frames are copied from. */
		final int[] layout = bitmapPixelLayout();

		Encoding(EyeFile.Writer writer) {
			this.writer = writer;
		}
	}

	/** Skips loading the native libraries. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static long WriterInitialize(int width, int height, int bitrate, String path) {
		try {
			return NativeHandles.add(new Encoding(new EyeFile.Writer(path, width, height)));
		} catch (IOException e) {
			DebugLog.warn(ShadowCyclopsEncoder.class, "Cannot create %s: %s", path, e);
			return 0;
		}
	}

	/** NV21: the Y plane, then interleaved V and U samples for each 2x2 block. */
	@Implementation
	protected static boolean WriterPushFrameNV21(long nativeHandle, byte[] frame, long timestamp) {
		Encoding encoding = NativeHandles.get(nativeHandle, Encoding.class);
		if (encoding == null) {
			return false;
		}
		int width = encoding.writer.width;
		int height = encoding.writer.height;
		int chroma = width * height;
		if (frame.length < chroma * 3 / 2) {
			return false;
		}
		return write(encoding, timestamp, yuvToRgba(frame, width, height, width, width, chroma, chroma + 1, 2));
	}

	/**
	 * YV12: the Y plane, then the V plane and the U plane at half size, with the strides of
	 * Android's YV12 (rows of the Y plane aligned to 16 bytes, rows of the chroma planes to 16).
	 */
	@Implementation
	protected static boolean WriterPushFrameYV12(long nativeHandle, byte[] frame, long timestamp) {
		Encoding encoding = NativeHandles.get(nativeHandle, Encoding.class);
		if (encoding == null) {
			return false;
		}
		int width = encoding.writer.width;
		int height = encoding.writer.height;
		int yStride = (width + 15) / 16 * 16;
		int cStride = (yStride / 2 + 15) / 16 * 16;
		int vPlane = yStride * height;
		int uPlane = vPlane + cStride * (height / 2);
		if (frame.length < uPlane + cStride * (height / 2)) {
			return false;
		}
		return write(encoding, timestamp, yuvToRgba(frame, width, height, yStride, cStride, vPlane, uPlane, 1));
	}

	/** The bytes Bitmap.copyPixelsToBuffer gives for an ARGB_8888 bitmap of the video's size. */
	@Implementation
	protected static boolean WriterPushFrameRGBA(long nativeHandle, byte[] frame, long timestamp) {
		Encoding encoding = NativeHandles.get(nativeHandle, Encoding.class);
		if (encoding == null) {
			return false;
		}
		byte[] rgba = new byte[encoding.writer.width * encoding.writer.height * 4];
		if (frame.length < rgba.length) {
			return false;
		}
		for (int i = 0; i < rgba.length; i += 4) {
			for (int channel = 0; channel < 4; channel++) {
				rgba[i + channel] = frame[i + encoding.layout[channel]];
			}
		}
		return write(encoding, timestamp, rgba);
	}

	@Implementation
	protected static boolean WriterStop(long nativeHandle) {
		Encoding encoding = NativeHandles.remove(nativeHandle, Encoding.class);
		if (encoding == null) {
			return false;
		}
		try {
			encoding.writer.close();
			return true;
		} catch (IOException e) {
			DebugLog.warn(ShadowCyclopsEncoder.class, "Cannot finish the file: %s", e);
			return false;
		}
	}

	private static boolean write(Encoding encoding, long timestamp, byte[] rgba) {
		try {
			encoding.writer.write(timestamp, rgba);
			return true;
		} catch (IOException e) {
			DebugLog.warn(ShadowCyclopsEncoder.class, "Cannot write a frame: %s", e);
			return false;
		}
	}

	/**
	 * BT.601 (video range) YUV 4:2:0 to RGBA. The chroma samples of pixel (x, y) sit at
	 * vPlane / uPlane + (y / 2) * cStride + (x / 2) * step.
	 */
	static byte[] yuvToRgba(byte[] frame, int width, int height, int yStride, int cStride, int vPlane,
			int uPlane, int step) {
		byte[] rgba = new byte[width * height * 4];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int chroma = (y / 2) * cStride + (x / 2) * step;
				int c = 298 * ((frame[y * yStride + x] & 0xFF) - 16) + 128;
				int u = (frame[uPlane + chroma] & 0xFF) - 128;
				int v = (frame[vPlane + chroma] & 0xFF) - 128;
				int out = (y * width + x) * 4;
				rgba[out] = clamp((c + 409 * v) >> 8);
				rgba[out + 1] = clamp((c - 100 * u - 208 * v) >> 8);
				rgba[out + 2] = clamp((c + 516 * u) >> 8);
				rgba[out + 3] = (byte) 0xFF;
			}
		}
		return rgba;
	}

	private static byte clamp(int value) {
		return (byte) Math.max(0, Math.min(255, value));
	}

	/**
	 * The byte index of R, G, B and A within a pixel that Bitmap.copyPixelsToBuffer writes for
	 * ARGB_8888: R, G, B, A on a device; Robolectric's graphics modes use other orders.
	 */
	private static int[] bitmapPixelLayout() {
		Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		probe.setPixel(0, 0, 0xFF010203);
		ByteBuffer bytes = ByteBuffer.allocate(4);
		probe.copyPixelsToBuffer(bytes);
		probe.recycle();
		int[] layout = new int[4];
		for (int i = 0; i < 4; i++) {
			int value = bytes.get(i) & 0xFF;
			layout[value == 0xFF ? 3 : value - 1] = i;
		}
		return layout;
	}
}
