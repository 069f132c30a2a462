package com.evvalor.androideye;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shown instead of the gallery when a beta build has passed its expiry. It offers nothing else:
 * the app can't be used past that point.
 */
public class BetaExpiredActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.beta_expired);
	}
}
