/*
 * A share-sheet icon for an app that can receive a text link. A click passes that app's package
 * name, activity name and label to ShareActivity.prepareActivityShare, rather than shareFile as
 * the export icon does, and then dismisses the owning dialog if one was set.
 */
package com.evvalor.androideye.share;

import android.app.DialogFragment;
import android.content.pm.ActivityInfo;
import android.view.View;

class ShareLinkTargetItem extends ShareTargetIcon implements View.OnClickListener {
	private String packageName;
	private String activityName;
	private String label;
	private ShareActivity shareActivity;
	private DialogFragment dialogFragment;

	public ShareLinkTargetItem(ShareActivity shareActivity, ActivityInfo activityInfo) {
		super(shareActivity, activityInfo);

		this.shareActivity = shareActivity;
		packageName = activityInfo.packageName;
		activityName = activityInfo.name;
		// The label comes from the application info, so it names the app rather than the specific
		// activity.
		label = activityInfo.applicationInfo.loadLabel(this.shareActivity.getPackageManager()).toString();

		setOnClickListener(this);
	}

	public void setDialogFragment(DialogFragment dialogFragment) {
		this.dialogFragment = dialogFragment;
	}

	@Override
	public void onClick(View v) {
		shareActivity.prepareActivityShare(packageName, activityName, label);
		if (dialogFragment != null)
			dialogFragment.dismiss();
	}
}
