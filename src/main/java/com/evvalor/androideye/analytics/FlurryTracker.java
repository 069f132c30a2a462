/*
 * Forwards analytics calls to FlurryAgent, turning the alternating name/value properties into a
 * parameter map.
 */
package com.evvalor.androideye.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.evvalor.androideye.AndroidEyeApplication;

import java.util.HashMap;

public class FlurryTracker implements AnalyticsTracker {
    /**
     * Pairs up properties: ("Mode", "edit", "Mode", "view") gives {Mode=view}, because a repeated
     * name keeps its last value. An odd count throws when reading past the end.
     */
    private HashMap<String, String> toMap(String... properties) {
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < properties.length; i += 2) {
            params.put(properties[i], properties[i + 1]);
        }

        return params;
    }

    @Override
    public void logEvent(String identifier, String... properties) {
        FlurryAgent.logEvent(identifier, toMap(properties));
    }

    @Override
    public void startTimedEvent(String identifier, String... properties) {
        // The true flag opens a timed event that endTimedEvent later closes by the same
        // identifier.
        FlurryAgent.logEvent(identifier, toMap(properties), true);
    }

    @Override
    public void endTimedEvent(String identifier) {
        FlurryAgent.endTimedEvent(identifier);
    }

    @Override
    public void startSession(Context context) {
        // The API key is supplied per context by the application class.
        FlurryAgent.onStartSession(context, AndroidEyeApplication.getFlurryApiKey(context));
    }

    @Override
    public void endSession(Context context) {
        FlurryAgent.onEndSession(context);
    }
}
