/*
 * Checked exception with no message, thrown when verification finds chunks missing on the server.
 */
package com.evvalor.cloudsdk.storage.upload;

public class MissingChunksOnServerException extends Exception {
	private static final long serialVersionUID = -3857397391662653897L;
}
