package com.evvalor.androideye.gallery.tabs;

import android.view.View;

/**
 * Hides the store tab's badge once the store has been seen.
 */
class StoreBadgeHider implements Runnable {
	private final View badge;

	StoreBadgeHider(View badge) {
		this.badge = badge;
	}

	@Override
	public void run() {
		badge.setVisibility(View.GONE);
	}
}
