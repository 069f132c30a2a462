/*
 * Base list screen for resource items supplied by a subclass. Once the view exists, the items from
 * getResourceItems are wrapped in a ResourceListAdapter, and a tap opens the tapped item with this
 * fragment. While resumed the action bar shows getTitleText without the logo, and on pause it goes
 * back to an empty title with the logo.
 */
package com.evvalor.androideye.account;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.evvalor.androideye.gallery.adapters.ResourceListAdapter;

import java.util.List;

public abstract class ResourceListFragment extends ListFragment
{
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		ResourceListAdapter adapter = new ResourceListAdapter(getActivity(), getResourceItems());
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		((ResourceItem) l.getItemAtPosition(position)).open(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		getActivity().getActionBar().setTitle(getTitleText());
		getActivity().getActionBar().setDisplayShowTitleEnabled(true);
		getActivity().getActionBar().setDisplayUseLogoEnabled(false);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		getActivity().getActionBar().setTitle("");
		getActivity().getActionBar().setDisplayUseLogoEnabled(true);
	}

	/**
	 * Called from onViewCreated each time the view is created; every element must be a
	 * ResourceItem because clicks cast list items to that type.
	 */
	protected abstract List<ResourceItem> getResourceItems();
	protected abstract String getTitleText();
}
