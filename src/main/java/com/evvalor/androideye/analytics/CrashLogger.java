package com.evvalor.androideye.analytics;

import com.crittercism.app.Crittercism;
import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.Tracer;

/**
 * A logging class that allows for tagging and standardization of remote crash reporting.
 */
public class CrashLogger {
    /**
     * Formats first and then prefixes the tag, so tag "Foo", "count %d" and 3 give "Foo:count 3";
     * the message is passed as an argument, so its % signs are not read again.
     */
    private static String tagMessage(Object prefix, String format, Object... args) {
        String tag = DebugLog.tagOf(prefix);
        format = String.format(format, args);
        return String.format("%s:%s", tag, format);
    }

    /**
     * Attempt to log a message remotely and level dependent locally.
     */
    public static void logDebug(Object prefix, String format, Object... args) {
        if (AndroidEyeApplication.isDebuggable(AndroidEyeApplication.getContext())) {
            DebugLog.info(prefix, format, args);
        }

        // Remote messages are posted only from non-debug builds.
        if (!AndroidEyeApplication.isDebuggable(AndroidEyeApplication.getContext())) {
            Tracer.post(messageTask(tagMessage(prefix, format, args)));
        }
    }

    /**
     * Forcibly attempt to log a message durably; will be sent only if application
     * runs in release mode.
     */
    public static void logRemote(Object prefix, String format, Object... args) {
        // Always logged locally as a warning, whatever the build.
        DebugLog.warn(prefix, format, args);
        if (!AndroidEyeApplication.isDebuggable(AndroidEyeApplication.getContext())) {
            Tracer.post(messageTask(tagMessage(prefix, format, args)));
        }
    }

    /**
     * Attempt to log a message cautiously.
     */
    public static void logHandledException(Object prefix, Throwable caught, String overrideMessage) {
        // Message precedence is the override, then the exception's message, then its toString().
        if (overrideMessage != null) {
            DebugLog.warn(prefix, "Handled Exception: " + overrideMessage);
        } else if (caught.getMessage() != null) {
            DebugLog.warn(prefix, "Handled Exception: " + caught.getMessage());
        } else {
            DebugLog.warn(prefix, "Handled Exception: " + caught.toString());
        }

        // Unlike the message methods, exceptions are posted in debug builds too.
        Tracer.post(exceptionTask(caught));
    }

    private static Runnable messageTask(final String message) {
        return new Runnable() {
            @Override
            public void run() {
                Crittercism.leaveBreadcrumb(message);
            }
        };
    }

    private static Runnable exceptionTask(final Throwable exception) {
        return new Runnable() {
            @Override
            public void run() {
                Crittercism.logHandledException(exception);
            }
        };
    }
}
