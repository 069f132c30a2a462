package stubs.video;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Host-only stand-in for the app's native video library (the .eye file format that its encoder
 * writes and its renderer, importer and exporter read). Runs only on the host, under Robolectric;
 * the device build has the native library instead.
 * <p>
 * File layout, big-endian:
 * <pre>
 *   4 bytes  magic "EYE1"
 *   int      width
 *   int      height
 *   then one record per frame, in push order, up to the end of the file:
 *   long     timestamp in milliseconds
 *   int      n, the length of the payload
 *   n bytes  the frame's width*height*4 RGBA bytes (rows top to bottom), zlib-deflated
 * </pre>
 * A record cut short (a writer that was never stopped) is left out when the file is read.
 */
public final class EyeFile {

	static final int MAGIC = 0x45594531;

	final String path;
	final int width;
	final int height;
	private final RandomAccessFile file;
	private final List<Long> timestamps = new ArrayList<Long>();
	private final List<Long> offsets = new ArrayList<Long>();
	private final List<Integer> lengths = new ArrayList<Integer>();

	private EyeFile(String path, RandomAccessFile file, int width, int height) {
		this.path = path;
		this.file = file;
		this.width = width;
		this.height = height;
	}

	/**
	 * Opens and indexes a file. Null when it is missing, is not an .eye file or holds no frame.
	 */
	static EyeFile open(String path) {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(path, "r");
			if (file.length() < 12 || file.readInt() != MAGIC) {
				file.close();
				return null;
			}
			EyeFile eye = new EyeFile(path, file, file.readInt(), file.readInt());
			long position = 12;
			while (position + 12 <= file.length()) {
				long timestamp = file.readLong();
				int length = file.readInt();
				if (position + 12 + length > file.length()) {
					break;
				}
				eye.timestamps.add(timestamp);
				eye.offsets.add(position + 12);
				eye.lengths.add(length);
				position += 12 + length;
				file.seek(position);
			}
			if (eye.timestamps.isEmpty()) {
				file.close();
				return null;
			}
			return eye;
		} catch (IOException e) {
			if (file != null) {
				close(file);
			}
			return null;
		}
	}

	int getFrameCount() {
		return timestamps.size();
	}

	long getTimestamp(int index) {
		return timestamps.get(index);
	}

	/** The timestamp of the last frame. */
	long getDurationMilliseconds() {
		return timestamps.get(timestamps.size() - 1);
	}

	/** The last frame stamped at or before the time, or the first frame for an earlier time. */
	int indexAt(long time) {
		int low = 0;
		int high = timestamps.size() - 1;
		while (low < high) {
			int middle = (low + high + 1) / 2;
			if (timestamps.get(middle) <= time) {
				low = middle;
			} else {
				high = middle - 1;
			}
		}
		return low;
	}

	/** The RGBA bytes of a frame. */
	byte[] readFrame(int index) throws IOException {
		byte[] packed = new byte[lengths.get(index)];
		file.seek(offsets.get(index));
		file.readFully(packed);
		Inflater inflater = new Inflater();
		try {
			inflater.setInput(packed);
			byte[] rgba = new byte[width * height * 4];
			int filled = 0;
			while (filled < rgba.length && !inflater.finished() && !inflater.needsInput()) {
				filled += inflater.inflate(rgba, filled, rgba.length - filled);
			}
			if (filled != rgba.length) {
				throw new EOFException("Short frame " + index + " in " + path);
			}
			return rgba;
		} catch (DataFormatException e) {
			throw new IOException("Bad frame " + index + " in " + path, e);
		} finally {
			inflater.end();
		}
	}

	void close() {
		close(file);
	}

	/**
	 * Turns every frame clockwise by 90, 180 or 270 degrees (a multiple of 360 leaves the file as
	 * it is) and writes the file anew through a temporary file beside it. This file is closed and
	 * the reopened one is returned; null when the angle is another one or writing fails.
	 */
	EyeFile rotate(int degrees) {
		int turn = ((degrees % 360) + 360) % 360;
		if (turn == 0) {
			return this;
		}
		if (turn % 90 != 0) {
			return null;
		}
		boolean swap = turn != 180;
		String temporary = path + ".rotating";
		try {
			Writer writer = new Writer(temporary, swap ? height : width, swap ? width : height);
			try {
				for (int i = 0; i < getFrameCount(); i++) {
					writer.write(getTimestamp(i), turn(readFrame(i), width, height, turn));
				}
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			new File(temporary).delete();
			return null;
		}
		close();
		if (!new File(temporary).renameTo(new File(path))) {
			return null;
		}
		return open(path);
	}

	/** Turns RGBA pixels of a width x height frame clockwise by 90, 180 or 270 degrees. */
	static byte[] turn(byte[] rgba, int width, int height, int degrees) {
		byte[] turned = new byte[rgba.length];
		int targetWidth = degrees == 180 ? width : height;
		int targetHeight = degrees == 180 ? height : width;
		for (int y = 0; y < targetHeight; y++) {
			for (int x = 0; x < targetWidth; x++) {
				int sourceX;
				int sourceY;
				if (degrees == 90) {
					sourceX = y;
					sourceY = height - 1 - x;
				} else if (degrees == 180) {
					sourceX = width - 1 - x;
					sourceY = height - 1 - y;
				} else {
					sourceX = width - 1 - y;
					sourceY = x;
				}
				System.arraycopy(rgba, (sourceY * width + sourceX) * 4, turned, (y * targetWidth + x) * 4, 4);
			}
		}
		return turned;
	}

	/** RGBA bytes to the colour ints (0xAARRGGBB) of Bitmap.setPixels and java.awt. */
	static int[] toArgb(byte[] rgba) {
		int[] argb = new int[rgba.length / 4];
		for (int i = 0; i < argb.length; i++) {
			argb[i] = (rgba[i * 4 + 3] & 0xFF) << 24 | (rgba[i * 4] & 0xFF) << 16
					| (rgba[i * 4 + 1] & 0xFF) << 8 | (rgba[i * 4 + 2] & 0xFF);
		}
		return argb;
	}

	/** Colour ints (0xAARRGGBB) to RGBA bytes. */
	static byte[] fromArgb(int[] argb) {
		byte[] rgba = new byte[argb.length * 4];
		for (int i = 0; i < argb.length; i++) {
			rgba[i * 4] = (byte) (argb[i] >> 16);
			rgba[i * 4 + 1] = (byte) (argb[i] >> 8);
			rgba[i * 4 + 2] = (byte) argb[i];
			rgba[i * 4 + 3] = (byte) (argb[i] >>> 24);
		}
		return rgba;
	}

	private static void close(RandomAccessFile file) {
		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends frames to a new file. The header is written at once, each frame as it comes, and
	 * close flushes the file.
	 */
	static final class Writer {
		final int width;
		final int height;
		private final DataOutputStream out;
		private final Deflater deflater = new Deflater(Deflater.BEST_SPEED);
		private final byte[] chunk = new byte[64 * 1024];

		Writer(String path, int width, int height) throws IOException {
			this.width = width;
			this.height = height;
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
			out.writeInt(MAGIC);
			out.writeInt(width);
			out.writeInt(height);
		}

		synchronized void write(long timestamp, byte[] rgba) throws IOException {
			deflater.reset();
			deflater.setInput(rgba, 0, width * height * 4);
			deflater.finish();
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			while (!deflater.finished()) {
				packed.write(chunk, 0, deflater.deflate(chunk));
			}
			out.writeLong(timestamp);
			out.writeInt(packed.size());
			packed.writeTo(out);
		}

		synchronized void close() throws IOException {
			deflater.end();
			out.close();
		}
	}
}
