/*
 * Describes one chunk of an upload by id, size and optional file position; equality and hashing
 * use only id and size, so server-listed chunks match locally computed ones.
 */
package com.evvalor.cloudsdk.storage.upload;

public class UploadChunk {

	public UploadChunk(String id, int size){
		this.id = id;
		// A position of -1 marks a chunk whose file offset is unknown.
		this.filePosition = -1;
		this.size = size;
	}
	
	public UploadChunk(String id, long filePosition, int size){
		this.id = id;
		this.filePosition = filePosition;
		this.size = size;
	}
	
	@Override
	public boolean equals(Object other) {
		boolean isEqual = false;
		if(other instanceof UploadChunk){
			UploadChunk otherChunk = (UploadChunk) other;
			if(otherChunk.id.equals(this.id) && otherChunk.size==this.size){
				isEqual = true;
			}
		}
		
		return isEqual;
	}
	
	@Override
	public int hashCode() {
		return this.id.hashCode() ^ this.size * 17;
	}
	
	public final String id;
	/**
	 * filePosition represents the starting position for this chunk in the file
	 */
	final public long filePosition;
	final public int size;
}
