/*
 * A two-tab dialog. One tab lists apps that accept shared text, for sending a link; the other
 * lists apps that accept MP4 video, for sending the file. Each icon is an item view that calls
 * back into the host ShareActivity and dismisses this dialog. A package exclusion list travels in
 * the fragment arguments, is read in onCreateDialog, and must be set before either list is built.
 * The selected tab is saved and restored across recreation.
 */
package com.evvalor.androideye.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.StyleRes;
import com.evvalor.androideye.ViewIds;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.DisplayUtils;
import com.evvalor.utilities.ViewListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogFragment extends DialogFragment {
	private ArrayList<String> excludedPackages;

	/**
	 * The list is stored under the key that onCreateDialog reads back. It must not be null,
	 * because both build methods call contains on it.
	 */
	public static ShareDialogFragment newInstance(ArrayList<String> packages) {
		ShareDialogFragment shareDialog = new ShareDialogFragment();
		Bundle args = new Bundle();
		args.putStringArrayList("_package_blacklist", packages);
		shareDialog.setArguments(args);
		return shareDialog;
	}

	/**
	 * Queries every activity that handles ACTION_SEND with text/plain and wraps each one whose
	 * package is not excluded in a ShareLinkTargetItem.
	 */
	private ArrayList<View> buildLinkTargets() {
		ArrayList<View> linkTargets = new ArrayList<View>();

		// Create base share intent with our common criteria
		Intent baseShareIntent = new Intent(android.content.Intent.ACTION_SEND);
		baseShareIntent.setType("text/plain");

		// Match, then populate the icons for each
		PackageManager packageManager = getActivity().getPackageManager();
		List<ResolveInfo> matchingActivities = packageManager.queryIntentActivities(baseShareIntent, 0);

		for (ResolveInfo rInfo : matchingActivities) {
			String packageName = rInfo.activityInfo.packageName;
			if (!excludedPackages.contains(packageName)) {
				DebugLog.debug(this, "Found app: %s [share link]", packageName);

				// The cast requires that the host activity is a ShareActivity.
				ShareLinkTargetItem icon = new ShareLinkTargetItem((ShareActivity) getActivity(), rInfo.activityInfo);
				icon.setDialogFragment(this);
				linkTargets.add(icon);
			}
		}

		return linkTargets;
	}

	/**
	 * Same as the link list but for video/mp4, and it also drops this app's own package so the app
	 * is not offered as an export target for itself.
	 */
	private ArrayList<View> buildVideoTargets() {
		ArrayList<View> videoTargets = new ArrayList<View>();

		// Create base share intent with our common criteria
		Intent baseShareIntent = new Intent(android.content.Intent.ACTION_SEND);
		baseShareIntent.setType("video/mp4");

		// Match, then populate the icons for each
		PackageManager packageManager = getActivity().getPackageManager();
		List<ResolveInfo> matchingActivities = packageManager.queryIntentActivities(baseShareIntent, 0);

		for (ResolveInfo rInfo : matchingActivities) {
			String packageName = rInfo.activityInfo.packageName;
			// This logs before filtering, so excluded packages still show up in the log.
			DebugLog.debug(this, "Found app: %s [export]", packageName);
			if (!packageName.equals(getActivity().getPackageName()) && !excludedPackages.contains(packageName)) {
				ExportTargetItem icon = new ExportTargetItem((ShareActivity) getActivity(), rInfo.activityInfo);
				icon.setDialogFragment(this);
				videoTargets.add(icon);
			}
		}

		return videoTargets;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// This has to run before the build calls below, which read the field.
		excludedPackages = this.getArguments().getStringArrayList("_package_blacklist");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// A null listener means Cancel only dismisses the dialog.
		builder.setNegativeButton(ResourceIds.button_cancel, null);

		View tabView = View.inflate(getActivity(), LayoutRes.share_video_more, null);

		TabHost tabHost = (TabHost) tabView.findViewById(android.R.id.tabhost);
		// setup() must be called before addTab when the TabHost is inflated by hand rather than
		// hosted by a TabActivity.
		tabHost.setup();

		// Tab contents refer to the two grid ids inside the inflated layout, so that layout must
		// contain both grids under the tabhost.
		TabSpec linkTab = tabHost.newTabSpec("SendLink").setIndicator(
			createTabIndicator(ResourceIds.share_more_send_link, DrawableIds.send_link_glyph)).setContent(
			ViewIds.sendLinkGrid);

		TabSpec videoTab = tabHost.newTabSpec("SendVideo").setIndicator(
			createTabIndicator(ResourceIds.share_more_send_video, DrawableIds.send_video_glyph)).setContent(
			ViewIds.sendVideoGrid);

		tabHost.addTab(linkTab);
		tabHost.addTab(videoTab);

		GridView sendLinkGrid = (GridView) tabView.findViewById(ViewIds.sendLinkGrid);
		GridView sendVideoGrid = (GridView) tabView.findViewById(ViewIds.sendVideoGrid);
		sendLinkGrid.setAdapter(new ViewListAdapter(buildLinkTargets()));
		sendVideoGrid.setAdapter(new ViewListAdapter(buildVideoTargets()));

		builder.setView(tabView);

		// The saved index defaults to the first tab (0) if the key is missing.
		if (savedInstanceState != null) {
			DebugLog.debug(this, "Restoring Tab");
			tabHost.setCurrentTab(savedInstanceState.getInt("currentTab", 0));
		}

		return builder.create();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DebugLog.debug(this, "Saving Current Tab");
		// The tabhost is looked up in the live dialog, and its index is stored under the key that
		// onCreateDialog reads.
		TabHost tabHost = (TabHost) getDialog().findViewById(android.R.id.tabhost);
		outState.putInt("currentTab", tabHost.getCurrentTab());
	}

	/**
	 * Builds a tab label as a TextView with the glyph drawn to the left of the text. Padding is
	 * set in dp (5 horizontal, 10 vertical, 3 between icon and text) and converted to pixels for
	 * the screen density.
	 */
	private View createTabIndicator(int labelId, int imgId) {
		TextView tv = new TextView(getActivity());

		tv.setBackgroundResource(DrawableIds.tab_item_background);
		tv.setTextAppearance(getActivity(), StyleRes.DarkBoldTextSmall);
		tv.setText(labelId);

		tv.setCompoundDrawablesWithIntrinsicBounds(imgId, 0, 0, 0);
		tv.setGravity(Gravity.CENTER_VERTICAL);

		int hPadding = DisplayUtils.dpToPx(getActivity(), 5.0F);
		int vPadding = DisplayUtils.dpToPx(getActivity(), 10.0F);
		tv.setPadding(hPadding, vPadding, hPadding, vPadding);
		tv.setCompoundDrawablePadding(DisplayUtils.dpToPx(getActivity(), 3.0F));

		return tv;
	}

}
