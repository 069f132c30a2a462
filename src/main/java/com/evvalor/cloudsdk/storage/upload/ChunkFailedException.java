/*
 * Checked exception carrying no message, cause or extra fields.
 */
package com.evvalor.cloudsdk.storage.upload;

public class ChunkFailedException  extends Exception {
	private static final long serialVersionUID = -8956311776684514436L;
}
