package com.evvalor.cloudsdk;

/**
 * Thrown when a task fails.
 */
public class TaskFailedException extends Exception {

	/**
	 * Class version.
	 */
	private static final long serialVersionUID = -5448044889201955119L;

}
