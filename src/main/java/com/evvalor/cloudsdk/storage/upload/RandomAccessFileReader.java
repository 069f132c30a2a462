package com.evvalor.cloudsdk.storage.upload;

import java.io.IOException;

/**
 * Source of file data that can be read at arbitrary positions.
 * (@see ReadOnlyFileSystemFileReader)
 *
 */
public interface RandomAccessFileReader {
	/**
	 * ChunkedFile uses this to read each chunk by absolute byte offset and size.
	 */
	String getName();
	String getFilePath();
	long getLength();
	/**
	 * @param filePosition
	 * @param size
	 * @return the bytes read from the given position
	 * @throws IOException
	 */
	byte[] read(long filePosition, int size) throws IOException;

}
