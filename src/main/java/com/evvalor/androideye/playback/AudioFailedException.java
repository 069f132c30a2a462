/*
 * Wraps any exception from audio preparation in an IOException subtype.
 */
package com.evvalor.androideye.playback;

import java.io.IOException;

public class AudioFailedException extends IOException {

	private static final long serialVersionUID = 7246856261392691917L;

	public AudioFailedException(Exception ex) {
		super(ex);
	}
}
