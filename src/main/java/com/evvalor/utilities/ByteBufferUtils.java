/*
 * Allocates a heap ByteBuffer, retrying up to three times with System.gc() after OutOfMemoryError
 * and returning null if all three fail.
 */
package com.evvalor.utilities;

import java.nio.ByteBuffer;

public class ByteBufferUtils {
	public static ByteBuffer allocateBuffer(int size) {
		ByteBuffer buffer = null;
		for (int retryCount = 0; retryCount < 3; retryCount++) {
			try {
				buffer = ByteBuffer.allocate(size);
			} catch (OutOfMemoryError e) {
				System.gc();
				continue;
			}
			break;
		}
		return buffer;
	}
}
