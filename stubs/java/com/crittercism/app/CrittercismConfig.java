package com.crittercism.app;

import org.json.JSONObject;

/**
 * Stand-in for the Crittercism client's settings (see {@link Crittercism}): keeps the JSON it is
 * built from.
 */
public class CrittercismConfig {

	final JSONObject settings;

	public CrittercismConfig(JSONObject settings) {
		this.settings = settings;
	}
}
