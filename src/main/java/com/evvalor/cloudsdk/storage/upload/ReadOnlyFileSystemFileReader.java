package com.evvalor.cloudsdk.storage.upload;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a file on the local file system.
 * Construction throws FileNotFoundException if the file cannot be opened for reading.
 *
 */
public class ReadOnlyFileSystemFileReader implements RandomAccessFileReader {
	private File mFile;
	private RandomAccessFile mFileStream;

	public ReadOnlyFileSystemFileReader(File localFile) throws FileNotFoundException {
		mFile = localFile;
		// Opened once here and reused by every read.
		mFileStream = new RandomAccessFile(localFile, "r");
	}

	@Override
	public String getName() {
		return mFile.getName();
	}

	@Override
	public String getFilePath() {
		return mFile.getAbsolutePath();
	}
	@Override
	public long getLength() {
		// Length comes from the File, not from the open stream.
		return mFile.length();
	}
	@Override
	public byte[] read(long filePosition, int size) throws IOException {
		// Seeking on every call lets chunks be read in any order.
		mFileStream.seek(filePosition);

		byte[] data = new byte[size];
		mFileStream.read(data, 0 /*off*/, size);
		return data;
	}

}
