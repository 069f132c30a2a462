package com.evvalor.androideye.views;

import android.view.View;
import android.widget.AbsListView;

/**
 * Shows a view, such as a scroll-to-top button or a floating header, while the list is scrolled
 * away from its first item, and hides it while the first item is shown.
 */
public class ScrollVisibilityListener implements AbsListView.OnScrollListener
{
	private final View target;

	public ScrollVisibilityListener(View target)
	{
		this.target = target;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		int visibility = firstVisibleItem > 0 ? View.VISIBLE : View.GONE;
		if (target.getVisibility() != visibility)
		{
			target.setVisibility(visibility);
		}
	}
}
