/*
 * A share-sheet icon for an app that can receive a video file. A click passes that app's package
 * name, activity name and label to ShareActivity.shareFile and then dismisses the owning dialog,
 * if one was set.
 */
package com.evvalor.androideye.share;

import android.app.DialogFragment;
import android.content.pm.ActivityInfo;
import android.view.View;

class ExportTargetItem extends ShareTargetIcon implements View.OnClickListener {
	String packageName;
	String activityName;
	String label;
	ShareActivity shareActivity;
	DialogFragment dialogFragment;

	public ExportTargetItem(ShareActivity shareActivity, ActivityInfo activityInfo) {
		super(shareActivity, activityInfo);
		this.shareActivity = shareActivity;

		packageName = activityInfo.packageName;
		activityName = activityInfo.name;
		// The label is read from the application, not the activity, so two activities of one app
		// get the same label.
		label = activityInfo.applicationInfo.loadLabel(this.shareActivity.getPackageManager()).toString();

		setOnClickListener(this);
	}

	public void setDialogFragment(DialogFragment dialogFragment) {
		this.dialogFragment = dialogFragment;
	}

	@Override
	public void onClick(View v) {
		shareActivity.shareFile(packageName, activityName, label);
		// Without setDialogFragment the share still runs but the dialog stays open.
		if (dialogFragment != null)
			dialogFragment.dismiss();
	}
}
