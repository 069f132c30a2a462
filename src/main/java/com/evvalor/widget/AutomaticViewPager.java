/*
 * Pager that hands a posted AutoPagingTask this view and keeps a next-page deadline, which every
 * touch pushes back by pagingInterval milliseconds.
 */
package com.evvalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutomaticViewPager extends LockableViewPager {
	/**
	 * Long.MAX_VALUE means the deadline cannot be reached until resetTimer first runs.
	 */
	long	nextPageTime	= Long.MAX_VALUE;
	int	 pagingInterval	= 3000;

	public AutomaticViewPager(Context context) {
		super(context);
		post(new AutoPagingTask(this));
	}

	public AutomaticViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		post(new AutoPagingTask(this));
	}

	public void setAutomaticPagingInterval(int interval) {
		// Takes effect at the next resetTimer call; the current deadline stays as it is.
		this.pagingInterval = interval;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		resetTimer();
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		resetTimer();
		return super.onTouchEvent(event);
	}

	public void resetTimer() {
		nextPageTime = System.currentTimeMillis() + pagingInterval;
	}
}
