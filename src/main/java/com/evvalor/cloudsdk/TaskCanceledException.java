package com.evvalor.cloudsdk;

/**
 * Thrown when a task has been canceled.
 */
public class TaskCanceledException extends Exception {

	/**
	 * Class version.
	 */
	private static final long serialVersionUID = -5448044889201955119L;

}
