package com.evvalor.androideye.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.gallery.TabbedFragment;
import com.evvalor.androideye.gallery.tabs.FragmentGalleryTabs;

/**
 * Phone account tab with a Shared tab and a Settings tab.
 */
public class AccountTabFragment extends TabbedFragment {

	@Override
	/**
	 * Create the view hierarchy for this fragment.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(LayoutRes.account, null);

		tabHost = (FragmentTabHost) rootView.findViewById(ViewIds.account_tabhost);
		// setup must come before addTab. Tabs live in the child fragment manager, so
		// getParentFragment() on them returns this fragment, which AccountSettingsMenuButton
		// depends on.
		tabHost.setup(getActivity(), getChildFragmentManager(),
				ViewIds.realtabcontent);

		// The order of these tabs fixes the indices 0 and 1 that the click listeners use below.
		tabHost.addTab(createTabSpec(ResourceIds.account_shared_tab,
				DrawableIds.account_shared_selector),
				AlertsFragment.class, null);
		tabHost.addTab(createTabSpec(ResourceIds.account_settings_tab,
				DrawableIds.account_settings_selector),
				AccountSettingsFragment.class, null);

		// Set up the click listeners for each tab.
		tabHost.getTabWidget()
				.getChildAt(0)
				.setOnClickListener(
						createTabClickListener(getString(ResourceIds.account_shared_tab), 0));
		tabHost.getTabWidget()
				.getChildAt(1)
				.setOnClickListener(
						createTabClickListener(getString(ResourceIds.account_settings_tab), 1));

		// Listen for tab clicks.
		tabHost.setOnTabChangedListener(this);

		// Remove vertical dividers from tab bar.
		tabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE);

		// Set the first tab as selected
		selectTab(tabHost.getTabWidget().getChildAt(0));

		return rootView;

	}

	/**
	 * If this fragment is being hosted by a Gallery Activity, switch out this
	 * fragment for the given fragment and display an action bar with the home
	 * button.
	 * 
	 * @param fragment the fragment to show
	 */
	public void showFragment(Fragment fragment) {
		// Acts only when hosted by FragmentGalleryTabs. Otherwise the call does nothing.
		FragmentActivity activity = getActivity();
		if (activity instanceof FragmentGalleryTabs) {
			FragmentGalleryTabs galleryTabs = (FragmentGalleryTabs) activity;

			// Show the action bar and set it to display the home button.
			galleryTabs.showActionBar();
			galleryTabs.getActionBar().setDisplayHomeAsUpEnabled(true);

			// Show the fragment.
			galleryTabs.showFragment(fragment, true);
		}
		
	}

}
