package com.evvalor.widget;

import android.support.v4.view.PagerAdapter;

/**
 * Turns an AutomaticViewPager to its next page, wrapping to the first, once its nextPageTime has
 * passed, and then sets the next deadline. The first deadline is set once the pager has more than
 * one page. It checks again every CHECK_INTERVAL ms for as long as the pager is attached to a
 * window.
 */
class AutoPagingTask implements Runnable {
	private static final int CHECK_INTERVAL = 250;

	private final AutomaticViewPager pager;

	AutoPagingTask(AutomaticViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void run() {
		PagerAdapter adapter = pager.getAdapter();
		if (adapter != null && adapter.getCount() > 1) {
			if (pager.nextPageTime == Long.MAX_VALUE) {
				pager.resetTimer();
			} else if (System.currentTimeMillis() >= pager.nextPageTime) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
				pager.resetTimer();
			}
		}
		pager.postDelayed(this, CHECK_INTERVAL);
	}
}
