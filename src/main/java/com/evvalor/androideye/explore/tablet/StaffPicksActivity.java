/*
 * Shows featured videos in a full-screen grid, fed into a StaffPicksActivityAdapter through the
 * fetch callbacks of ExploreListActivity. Those callbacks toggle the loading state, which drives
 * the action bar progress indicator, the refresh menu item and the content view's visibility. The
 * activity is also the adapter's click listener and opens remote playback for a tapped video. A
 * scroll-to-top button appears once the grid has been scrolled far enough, and it jumps back to
 * the first item.
 */
package com.evvalor.androideye.explore.tablet;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.AnimResources;
import com.evvalor.androideye.IdRes;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.cloud.CachingVideoItemFetcher.Endpoint;
import com.evvalor.androideye.explore.VideoClickListener;
import com.evvalor.androideye.remote.RemotePlaybackActivity;
import com.evvalor.cloudsdk.presentation.VideoItem;
import com.evvalor.utilities.ViewUtils;

import java.util.ArrayList;

/**
 * Displays the featured (staff pick) videos in a grid.
 */
public class StaffPicksActivity extends ExploreListActivity implements VideoClickListener
{
	View contentView;
	private MenuItem refreshMenuItem;
	GridView videoGrid;
	Button scrollToTopButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.explore_video_grid);
		videoGrid = (GridView) findViewById(ViewIds.videoGrid);
		scrollToTopButton = (Button) findViewById(ViewIds.scrollToTopButton);
		setTitle(ResourceIds.staffpicks_header);
		
		// The activity is passed twice, as the adapter's host and as its VideoClickListener, so
		// taps reach onVideoClick.
		this.adapter = new StaffPicksActivityAdapter(this, this);
		videoGrid.setAdapter(adapter);

		// Items saved under VIDEO_ITEMS in onSaveInstanceState are unpacked from
		// ParcelableVideoItem back into VideoItem objects before they are handed to the adapter.
		if (savedInstanceState != null)
		{
			ArrayList<VideoItem> items = new ArrayList<VideoItem>();
			for (Parcelable p : savedInstanceState.getParcelableArrayList("VIDEO_ITEMS"))
			{
				ParcelableVideoItem pvi = (ParcelableVideoItem) p;
				items.add(pvi.getVideoItem());
			}
			((StaffPicksActivityAdapter) this.adapter).setItems(items);
		}
		videoGrid.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// show the scroll-to-top button once the user has scrolled past the first rows
				if (view.getFirstVisiblePosition() > 15)
				{
					// Checking the current visibility first keeps the animation from replaying on
					// each state change while the button is already in place.
					if (scrollToTopButton.getVisibility() != View.VISIBLE)
					{
						scrollToTopButton.setVisibility(View.VISIBLE);
						animateView(StaffPicksActivity.this, scrollToTopButton, AnimResources.scroll_to_top_popdown);
					}
				}
				else if (scrollToTopButton.getVisibility() != View.GONE)
				{
					scrollToTopButton.setVisibility(View.GONE); 
					animateView(StaffPicksActivity.this, scrollToTopButton, AnimResources.scroll_to_top_popup);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
		
		scrollToTopButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// setSelection(0) jumps the grid straight to the first item, and the button is
				// hidden here directly along with its pop-up animation.
				videoGrid.setSelection(0);
				scrollToTopButton.setVisibility(View.GONE);
				animateView(StaffPicksActivity.this, scrollToTopButton, AnimResources.scroll_to_top_popup);
			}
		});
	}
	
	final void animateView(Activity activity, View view, int anim)
	{
		view.startAnimation(AnimationUtils.loadAnimation(activity, anim));
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("VIDEO_ITEMS", ((StaffPicksActivityAdapter) this.adapter).getParcelableItems());
	}

	/**
	 * Launches the cloud playback activity when we click on a video item in the grid
	 * 
	 * @param item
	 *            The item we clicked
	 */	
	@Override
	public void onVideoClick(ParcelableVideoItem item)
	{
		RemotePlaybackActivity.launch(this, StaffPicksActivity.class, item, "Staff Picks");
	}

	@Override
	public void onFetchStarted()
	{
		setLoading(true);
	}

	@Override
	public void onItemsLoaded(ArrayList<VideoItem> result)
	{
		((StaffPicksActivityAdapter) this.adapter).setItems(result);
		setLoading(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(IdRes.refreshable, menu);
		this.refreshMenuItem = menu.findItem(ViewIds.action_refresh);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every menu item is reported as handled, including items that match neither branch.
		if (item.getItemId() == ViewIds.action_refresh)
		{
			refresh();
		}
		else if (item.getItemId() == android.R.id.home)
			finish();
		return true;
	}

	/**
	 * While loading, the refresh action is hidden so it cannot be pressed again. refreshMenuItem
	 * is null until onCreateOptionsMenu runs, hence the null check.
	 */
	void setLoading(boolean loading)
	{
		setProgressBarIndeterminateVisibility(loading);

		if (refreshMenuItem != null)
		{
			refreshMenuItem.setVisible(!loading);
		}
		ViewUtils.setVisibility(contentView, loading ? View.VISIBLE : View.INVISIBLE);
	}
	
	@Override
	protected String getSourceName()
	{
		return "StaffPicks";
	}
	
	@Override
	protected Endpoint getEndpoint()
	{
		return Endpoint.FEATURED_CONTENT;
	}
}
