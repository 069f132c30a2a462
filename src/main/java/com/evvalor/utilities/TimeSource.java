package com.evvalor.utilities;

/**
 * A source of the current playback or recording time.
 */
public interface TimeSource {
	/**
	 * Milliseconds since the source started.
	 */
	long getElapsedTime();
}
