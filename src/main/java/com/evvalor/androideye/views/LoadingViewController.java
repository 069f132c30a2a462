package com.evvalor.androideye.views;

import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Swaps a content view and a progress view: while loading only the progress view shows, otherwise
 * only the content.
 */
public class LoadingViewController
{
	private final View content;
	private final View progress;

	public LoadingViewController(View content, View progress)
	{
		this.content = content;
		this.progress = progress;
	}

	/**
	 * Same as setLoading(loading, true).
	 */
	public void setLoading(boolean loading)
	{
		setLoading(loading, true);
	}

	/**
	 * @param animate fade the views in and out instead of switching at once
	 */
	public void setLoading(boolean loading, boolean animate)
	{
		show(progress, loading, animate);
		show(content, !loading, animate);
	}

	private void show(View view, boolean visible, boolean animate)
	{
		int visibility = visible ? View.VISIBLE : View.GONE;
		if (view.getVisibility() == visibility)
		{
			return;
		}
		if (animate)
		{
			view.startAnimation(AnimationUtils.loadAnimation(view.getContext(),
					visible ? android.R.anim.fade_in : android.R.anim.fade_out));
		}
		view.setVisibility(visibility);
	}
}
