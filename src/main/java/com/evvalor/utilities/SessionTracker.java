package com.evvalor.utilities;

import android.app.Activity;

import com.evvalor.androideye.analytics.Analytics;

/**
 * Tracks a usage session of one part of the app: an analytics session for the activity with a
 * timed "Viewed Resource" event naming the part, from construction until stop.
 */
public class SessionTracker {
	/** The tutorial card decks. */
	public static final int TUTORIALS = 0;

	private static final String[] KIND_NAMES = { "Tutorials" };

	private final Activity activity;

	public SessionTracker(Activity activity, int kind) {
		this.activity = activity;
		Analytics.startSession(activity);
		Analytics.startTimedEvent(Analytics.viewedResource, "Resouce Name", KIND_NAMES[kind]);
	}

	public void stop() {
		Analytics.endTimedEvent(Analytics.viewedResource);
		Analytics.endSession(activity);
	}
}
