package com.evvalor.cloudsdk;

/**
 * Allows logging of messages.
 */
public class Logging {

	/**
	 * Prints a message to the given tag
	 * @param who the source of the message
	 * @param messageFormat the message
	 * @param stuff the items to fill into the string formatter
	 */
	public static void emit(Object who, String messageFormat, Object... stuff) {
		// Logs under the runtime class name of who, so who must not be null.
		emit(who.getClass(), messageFormat, stuff);
	}
	
	/**
	 * Prints a message to the given tag
	 * @param who the source of the message
	 * @param messageFormat the message
	 * @param stuff the items to fill into the string formatter
	 */
	public static void emit(Class<?> who, String messageFormat, Object... stuff) {
		// Format errors from String.format reach the caller. Output goes to standard out with a
		// "Name: " prefix.
		String formatted = String.format(messageFormat, stuff);
		System.out.println(who.getSimpleName() + ": " + formatted);
	}

}
