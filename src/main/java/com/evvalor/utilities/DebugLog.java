package com.evvalor.utilities;

import android.util.Log;

/**
 * Log output through android.util.Log. The tag comes from the source (an object or a class, see
 * tagOf) and the message is String.format(format, args); with no args the format is logged as it
 * is, so a message holding a % sign is safe.
 */
public class DebugLog {
	/**
	 * The simple name of the source's class, or of the source itself when it is a Class. An
	 * anonymous class, which has no simple name, gives its binary name after the package, e.g.
	 * "CritiqueActivity$3".
	 */
	public static String tagOf(Object source) {
		if (source == null)
			return "AndroidEye";
		Class<?> type = (source instanceof Class) ? (Class<?>) source : source.getClass();
		String name = type.getSimpleName();
		if (name.length() == 0) {
			name = type.getName();
			name = name.substring(name.lastIndexOf('.') + 1);
		}
		return name;
	}

	/** Verbose output, for chatty progress and state traces. */
	public static void log(Object source, String format, Object... args) {
		write(Log.VERBOSE, source, null, format, args);
	}

	public static void debug(Object source, String format, Object... args) {
		write(Log.DEBUG, source, null, format, args);
	}

	public static void info(Object source, String format, Object... args) {
		write(Log.INFO, source, null, format, args);
	}

	public static void warn(Object source, String format, Object... args) {
		write(Log.WARN, source, null, format, args);
	}

	public static void error(Object source, String format, Object... args) {
		write(Log.ERROR, source, null, format, args);
	}

	/** Logs the message followed by the throwable's stack trace. */
	public static void error(Object source, Throwable throwable, String format, Object... args) {
		write(Log.ERROR, source, throwable, format, args);
	}

	private static void write(int priority, Object source, Throwable throwable, String format, Object[] args) {
		String message = (args == null || args.length == 0) ? String.valueOf(format) : String.format(format, args);
		if (throwable != null)
			message = message + '\n' + Log.getStackTraceString(throwable);
		Log.println(priority, tagOf(source), message);
	}
}
