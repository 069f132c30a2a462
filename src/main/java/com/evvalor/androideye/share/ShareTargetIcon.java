/*
 * A labelled icon for one app found by a package query. It shows the app's label and launcher icon
 * and uses a no-connection overlay as its disabled look.
 */
package com.evvalor.androideye.share;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.evvalor.androideye.DrawableIds;
import com.evvalor.utilities.DebugLog;
import com.evvalor.widget.LabeledIcon;

class ShareTargetIcon extends LabeledIcon {

	public ShareTargetIcon(Context context, ActivityInfo activityInfo) {
		super(context, null);
		// The label comes from the application, not the individual activity.
		setLabel(activityInfo.applicationInfo.loadLabel(context.getPackageManager()));

		setDisabledDrawable(DrawableIds.no_connection_overlay);

		try {
			Drawable icon = context.getPackageManager().getApplicationIcon(activityInfo.packageName);
			setIcon(icon);
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.warn(this, "Failed to load icon for package: %s", activityInfo.packageName);
		}
	}
}
