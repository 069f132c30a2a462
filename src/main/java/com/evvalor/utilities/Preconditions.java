package com.evvalor.utilities;

/**
 * Argument and null checks that fail at once with the caller's message.
 */
public class Preconditions {
	/**
	 * @throws IllegalArgumentException with the message when the condition is false
	 */
	public static void checkArgument(boolean condition, Object message) {
		if (!condition)
			throw new IllegalArgumentException(String.valueOf(message));
	}

	/**
	 * @return the reference, so the check can sit in an assignment
	 * @throws NullPointerException with the message when the reference is null
	 */
	public static <T> T checkNotNull(T reference, Object message) {
		if (reference == null)
			throw new NullPointerException(String.valueOf(message));
		return reference;
	}
}
