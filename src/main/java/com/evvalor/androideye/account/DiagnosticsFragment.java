/*
 * Builds a developer diagnostics screen. A layout of test controls (sample-data generation,
 * explore import, test purchases, consumption and an owned-SKU list) is attached as the footer of
 * an ExpandableListView whose groups hold a cloud endpoint spinner, device and build info, a
 * default login and preference toggles. The spinner, adapter and input fields are package-private
 * so the separate click listener classes can read them when clicked. A purchase started by the buy
 * listener comes back through onActivityResult with request code 51796. onResume and onPause set
 * and reset the action bar, and onResume also adjusts the sample-footage controls to whether test
 * kit content exists.
 */
package com.evvalor.androideye.account;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvalor.androideye.TestKitPaths;
import com.evvalor.androideye.gallery.adapters.ExpandableSettingsAdapter;
import com.evvalor.androideye.gallery.tabs.FragmentGalleryTabs;
import com.evvalor.androideye.share.ServerTypeSpinnerListener;
import com.evvalor.androideye.store.InAppPurchaseService;
import com.evvalor.utilities.StringArrays;
import com.evvalor.utilities.Toaster;

import java.util.ArrayList;

public class DiagnosticsFragment extends Fragment
{
	/**
	 * Holds the listener for the endpoint spinner built in onCreateView.
	 */
	ServerTypeSpinnerListener shareEndpoints;
	Spinner iapSpinner;
	ArrayAdapter<String> iapAdapter;
	Spinner exploreSpinner;
	ArrayAdapter<String> exploreAdapter;
	EditText exploreCountInput;
	Spinner consumeSpinner;
	ArrayAdapter<String> consumeAdapter;
	private ExpandableSettingsAdapter expandableAdapter;
	/**
	 * Each listener keeps a reference to this fragment and reads its fields and view when clicked,
	 * so onCreateView must have set them before a click arrives.
	 */
	private View.OnClickListener exploreClickListener = new ExploreImportClickListener(this);
	private View.OnClickListener iapClickListener = new DiagnosticsFragment$2(this);
	private View.OnClickListener consumeClickListener = new DiagnosticsFragment$3(this);
	private View.OnClickListener generateClickListener = new GenerateVideosClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout is inflated without a parent because it becomes the list's footer, not the
		// returned root.
		View view = inflater.inflate(com.evvalor.androideye.LayoutRes.diagnostics, null);
		view.findViewById(com.evvalor.androideye.ViewIds.generateVideosButton).setOnClickListener(generateClickListener);
		// The selected name becomes the first string passed to ExploreVideoImportTask.
		ArrayList exploreOptions = new ArrayList();
		exploreOptions.add("public");
		exploreOptions.add("mostviewed");
		exploreOptions.add("featured_content");
		exploreAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, exploreOptions);
		exploreSpinner = (Spinner)view.findViewById(com.evvalor.androideye.ViewIds.diagnosticExploreListSpinner);
		exploreSpinner.setAdapter(exploreAdapter);
		// The count is read as raw text at click time and passed on as a string.
		exploreCountInput = (EditText)view.findViewById(com.evvalor.androideye.ViewIds.diagnosticExploreListNumber);
		view.findViewById(com.evvalor.androideye.ViewIds.diagnosticExploreListButton).setOnClickListener(exploreClickListener);
		ArrayList iapOptions = new ArrayList();
		// The android.test.* SKUs are Google Play billing's reserved static test responses.
		iapOptions.add("android.test.purchased");
		iapOptions.add("android.test.canceled");
		iapOptions.add("android.test.refunded");
		iapOptions.add("android.test.item_unavailable");
		iapAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, iapOptions);
		iapSpinner = (Spinner)view.findViewById(com.evvalor.androideye.ViewIds.diagnosticIAPSpinner);
		iapSpinner.setAdapter(iapAdapter);
		view.findViewById(com.evvalor.androideye.ViewIds.diagnosticIAPButton).setOnClickListener(iapClickListener);
		ArrayList consumeOptions = new ArrayList();
		consumeOptions.add("android.test.purchased");
		consumeOptions.add("com.evvalor.coachseye.tool.timer");
		consumeOptions.add("com.evvalor.coachseye.tool.spotlight");
		consumeAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, consumeOptions);
		consumeSpinner = (Spinner)view.findViewById(com.evvalor.androideye.ViewIds.consumeSpinner);
		consumeSpinner.setAdapter(consumeAdapter);
		view.findViewById(com.evvalor.androideye.ViewIds.consumeButton).setOnClickListener(consumeClickListener);
		// The freshly inflated view is passed in because getView() has no view yet while
		// onCreateView is still running.
		refreshPurchaseList(view);
		ExpandableListView listView = new ExpandableListView(getActivity());
		listView.setDescendantFocusability(131072);
		// As a footer, the test controls appear below every expandable group.
		listView.addFooterView(view);
		expandableAdapter = new ExpandableSettingsAdapter();
		Spinner spinner = new Spinner(getActivity());
		// The listener is given the spinner, and the field keeps the listener referenced for as
		// long as the fragment lives.
		shareEndpoints = new ServerTypeSpinnerListener(getActivity(), spinner);
		expandableAdapter.addSpinnerGroup("Cloud Endpoint", spinner);
		// Each info line is a label joined to a value; the commit string is cut to characters 0
		// through 8 by StringArrays.safeSubstring.
		expandableAdapter.addInfoGroup("Device Information", (new StringBuilder()).append("APID: ").append(com.urbanairship.push.b.b().h().f()).toString(), (new StringBuilder()).append("Board: ").append(Build.BOARD).toString(), (new StringBuilder()).append("Device: ").append(Build.DEVICE).toString(), (new StringBuilder()).append("Branch: ").append(getString(com.evvalor.androideye.ResourceIds.app_branch)).toString(), (new StringBuilder()).append("Commit: ").append(StringArrays.safeSubstring(getString(com.evvalor.androideye.ResourceIds.app_commit), 0, 8)).toString(), (new StringBuilder()).append("Build: ").append(getString(com.evvalor.androideye.ResourceIds.app_build)).toString(), getResources().getDrawable(com.evvalor.androideye.DrawableIds.dpi_tester));
		// The two strings are the preference keys that the login group edits.
		expandableAdapter.addLoginGroup("Default Login", "features.explore.default_username", "features.explore.default_password");
		expandableAdapter.addPreferenceGroup("Purchases", new String[] { "com.evvalor.coachseye.tool.angle", "com.evvalor.coachseye.tool.laserpointer", "com.evvalor.coachseye.tool.timer", "com.evvalor.coachseye.tool.spotlight" });
		expandableAdapter.addPreferenceGroup("Drawing Tools", new String[] { "features.tools.timer.colorize", "features.tools.spotlight.zoom_in" });
		expandableAdapter.addPreferenceGroup("Developer Options", new String[] { "enable_strict_mode" });
		// These keys include "features.alerts_filter", which AlertsFragment checks before using
		// its filter.
		expandableAdapter.addPreferenceGroup("Experimental", new String[] { "features.critique.allow_image_export", "features.critique.allow_image_composite", "features.critique.notify_on_export", "features.upload_to_website_button", "features.tab_clears_back_stack", "features.experimental.use_drawer", "features.recorder_settings", "features.alerts_filter", "features.details.use_action_bar", "features.critique.wheel.flat" });
		listView.setAdapter(expandableAdapter);
		return listView;
	}

	public void refreshPurchaseList(View explore)
	{
		// When the service has no instance, the method returns and the list keeps its current
		// rows.
		if(InAppPurchaseService.getInstance() != null)
		{
			LinearLayout purchaseList = (LinearLayout)explore.findViewById(com.evvalor.androideye.ViewIds.diagnosticIAPList);
			// Clearing first keeps repeated refreshes, such as after each purchase or consume,
			// from adding duplicate rows.
			purchaseList.removeAllViews();
			String skus[];
			int i = 0;
			// The owned SKUs are fetched once, and one row is inflated into purchaseList for each
			// of them.
			int j = (skus = InAppPurchaseService.getInstance().getOwnedSkus()).length;
			while(i < j)
			{
				String query = skus[i];
				View item = View.inflate(getActivity(), android.R.layout.simple_list_item_1, purchaseList);
				((TextView)item.findViewById(android.R.id.text1)).setText(query);
				i++;
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// This toast appears for every activity result, including results with other request
		// codes.
		Toaster.show(getActivity(), "DiagnosticsFragment.onActivityResult", new Object[0]);
		// 51796 is the request code that DiagnosticsFragment$2 gives its purchase attempts.
		if(requestCode == 51796)
		{
			// The attempt info is rebuilt with the fixed SKU "android.test.purchased", whatever
			// SKU was chosen in the spinner.
			InAppPurchaseService.PurchaseAttemptInfo info = new InAppPurchaseService.PurchaseAttemptInfo("android.test.purchased", "diagnostics", 51796, "poop");
			boolean result = InAppPurchaseService.getInstance().handlePurchaseResult(resultCode, data, info);
			Toaster.show(getActivity(), result ? "Purchase Succeeded" : "Purchase Failed", new Object[0]);
			refreshPurchaseList(getView());
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// With test kit content the footage count defaults to "10" and can be edited; without it
		// the count is "0", the field is disabled and the empty-sample layout is shown.
		boolean hasSampleFootage = TestKitPaths.hasTestKitContent();
		getView().findViewById(com.evvalor.androideye.ViewIds.sampleFootageEmptyLayout).setVisibility(hasSampleFootage ? View.GONE : View.VISIBLE);
		EditText number = (EditText)getView().findViewById(com.evvalor.androideye.ViewIds.numberOfFootage);
		number.setText(hasSampleFootage ? "10" : "0");
		number.setEnabled(hasSampleFootage);
		// onPause reverses these action bar changes.
		getActivity().getActionBar().setDisplayUseLogoEnabled(false);
		getActivity().getActionBar().setTitle("Diagnostics");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		getActivity().getActionBar().setTitle("");
		getActivity().getActionBar().setDisplayUseLogoEnabled(true);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The action bar is only forced visible when the host activity is FragmentGalleryTabs.
		if(getActivity() instanceof FragmentGalleryTabs)
		{
			((FragmentGalleryTabs)getActivity()).showActionBar();
		}
	}
}
