/*
 * Shows a promoted app in a dialog: a fetched image as the title, its description segments as a
 * list, and a button that opens the app's learn-more link. The item travels in the fragment
 * arguments, so onCreateDialog can rebuild the dialog after the fragment is recreated. Each time
 * the dialog is shown and each time the link is followed, an event is logged to analytics.
 */
package com.evvalor.androideye.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.applidium.shutterbug.FetchableImageView;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.StyleRes;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.AnalyticsEvents;

public class StoreFeaturedItemDialog extends DialogFragment {
	public static StoreFeaturedItemDialog newInstance(TechSmithAppItem item) {
		StoreFeaturedItemDialog fragment = new StoreFeaturedItemDialog();

		Bundle args = new Bundle();
		// Kept in the arguments rather than a field, because arguments survive the fragment being
		// destroyed and restored.
		args.putParcelable("tsc_item", item);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		TechSmithAppItem item = getArguments().getParcelable("tsc_item");

		// The null item listener on the adapter leaves the description rows inert, so only the two
		// buttons act.
		AlertDialog dialog = new AlertDialog.Builder(getActivity(), StyleRes.Theme_CoachsEye_FallInDialog)
																		.setCustomTitle(createTitleView(item))
																		.setAdapter(new DescriptionAdapter(item.Description), null)
																		.setNegativeButton(ResourceIds.button_cancel, null)
																		.setPositiveButton(ResourceIds.store_button_featured_positive, positiveClickListener(item))
																		.create();

		dialog.getListView().setDivider(null);
		// A transparent selector hides the press highlight on these rows, which are not clickable.
		dialog.getListView().setSelector(android.R.color.transparent);

		Analytics.logEvent(AnalyticsEvents.FEATURED_APP_VIEW, "App Name", item.ItemName);

		return dialog;
	}

	private DialogInterface.OnClickListener positiveClickListener(final TechSmithAppItem item) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_VIEW with the item's URI lets the system pick the app that handles that
				// link.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(item.LearnMoreUri));
				startActivity(intent);
				Analytics.logEvent(AnalyticsEvents.FEATURED_APP_LEARN_MORE, "App Name", item.ItemName);
			}
		};
	}

	private View createTitleView(TechSmithAppItem item) {
		View titleView = View.inflate(getActivity(), LayoutRes.store_item_detail_title, null);
		((FetchableImageView) titleView.findViewById(android.R.id.background)).setImage(item.DialogImageUri);
		return titleView;
	}
}
