package com.crittercism.app;

import org.json.JSONObject;

/**
 * Stand-in for the Crittercism client's settings (see {@link Crittercism}), which it sends
 * nowhere.
 */
public class CrittercismConfig {

	public CrittercismConfig(JSONObject settings) {
	}
}
