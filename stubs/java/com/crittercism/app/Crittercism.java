package com.crittercism.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Crittercism crash-reporting service's client (com.crittercism.app.Crittercism).
 * The served agent refuses to start with the placeholder app ids the program carries and would
 * send reports to a service that can't be had here, so this plain stand-in keeps the breadcrumbs
 * it is given (for a test to read) and sends nothing.
 */
public final class Crittercism {

	static final List<String> breadcrumbs = new ArrayList<String>();

	private Crittercism() {
	}

	/** Nothing to start: no reports are sent. */
	public static void initialize(Context context, String appId, CrittercismConfig config) {
	}

	public static synchronized void leaveBreadcrumb(String breadcrumb) {
		breadcrumbs.add(breadcrumb);
	}

	/** Not sent anywhere. */
	public static void logHandledException(Throwable exception) {
	}
}
