package com.crittercism.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Crittercism crash-reporting service's client (com.crittercism.app.Crittercism).
 * The served agent refuses to start with the placeholder app ids the program carries and would
 * send reports to a service that can't be had here, so this plain stand-in keeps what it is given
 * (for a test to read) and sends nothing.
 */
public final class Crittercism {

	static String appId;
	static CrittercismConfig config;
	static final List<String> breadcrumbs = new ArrayList<String>();
	static final List<Throwable> handledExceptions = new ArrayList<Throwable>();

	private Crittercism() {
	}

	public static synchronized void initialize(Context context, String appId, CrittercismConfig config) {
		Crittercism.appId = appId;
		Crittercism.config = config;
	}

	public static synchronized void leaveBreadcrumb(String breadcrumb) {
		breadcrumbs.add(breadcrumb);
	}

	public static synchronized void logHandledException(Throwable exception) {
		handledExceptions.add(exception);
	}
}
