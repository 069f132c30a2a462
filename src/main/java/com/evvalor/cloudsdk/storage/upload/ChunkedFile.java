package com.evvalor.cloudsdk.storage.upload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Model representing a complete uploadable file, divided into chunks of a fixed size.
 *
 */
public class ChunkedFile {
	private int mChunkSize;
	private RandomAccessFileReader mFileReader;

	public ChunkedFile(RandomAccessFileReader fileReader, int desiredChunkSize) {
		// A size of zero would make computeChunks divide by zero.
		if (desiredChunkSize < 1) {
			throw new IllegalArgumentException(String.format("Illegal chunk size '%s'. Must be no less than 1 byte.", desiredChunkSize));
		}
		mFileReader = fileReader;
		mChunkSize = desiredChunkSize;
	}

	/**
	 * Splits the file into full chunks followed by one smaller remainder chunk, if any.
	 * @return the chunks of the file in order
	 */
	public List<UploadChunk> computeChunks() {
		final long length = mFileReader.getLength();
		// A 600000-byte file with 262144-byte chunks gives full chunks 0 and 1 at offsets 0 and
		// 262144. Remainder chunk 2 has 75712 bytes at offset 524288. An empty file gives an empty
		// list.
		final long kNumberOfFullChunks = length / mChunkSize;
		List<UploadChunk> chunks = new ArrayList<UploadChunk>();
		for (long i = 0; i < kNumberOfFullChunks; i++) {
			String chunkId = Long.toString(i);
			UploadChunk chunk = new UploadChunk(chunkId, i * mChunkSize, mChunkSize);
			chunks.add(chunk);
		}
		// The remainder is below mChunkSize, an int, so it fits in an int.
		int sizeOfRemainderChunk = (int)(mFileReader.getLength() % mChunkSize);
		if (sizeOfRemainderChunk > 0) {
			// Chunk ids are decimal chunk indexes, so the remainder chunk continues the sequence.
			String chunkId = Long.toString(kNumberOfFullChunks);
			UploadChunk chunk = new UploadChunk(chunkId, length - sizeOfRemainderChunk, sizeOfRemainderChunk);
			chunks.add(chunk);
		}
		return chunks;
	}

	public String getName() {
		return mFileReader.getName();
	}

	public String getFilePath() {
		return mFileReader.getFilePath();
	}

	/**
	 * @param chunk
	 * @return the bytes of the chunk to send to the server
	 * @throws IOException
	 */
	public byte[] readChunk(UploadChunk chunk) throws IOException {
		// Negative positions are rejected before seeking.
		if (chunk.filePosition < 0) {
			throw new IllegalArgumentException(String.format("Chunk '%s' must have a valid file position. (Was '%d')", chunk.id, chunk.filePosition));
		}
		return mFileReader.read(chunk.filePosition, chunk.size);
	}

}
