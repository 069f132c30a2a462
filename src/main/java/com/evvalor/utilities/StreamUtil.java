package com.evvalor.utilities;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public class StreamUtil {
	/**
	 * Closes the stream, ignoring null and any IOException, for use in finally blocks.
	 */
	public static void closeQuietly(Closeable stream) {
		if (stream == null)
			return;
		try {
			stream.close();
		} catch (IOException e) {
			DebugLog.debug(StreamUtil.class, "close failed: %s", e);
		}
	}
}
