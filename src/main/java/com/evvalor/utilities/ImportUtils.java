package com.evvalor.utilities;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the system picker for a video to import.
 */
public class ImportUtils {
	/**
	 * Opens a chooser, titled with titleResId, of the apps that can pick a video. The picked
	 * video's Uri comes back as the result's data in onActivityResult(requestCode, ...).
	 */
	public static void importVideo(Activity activity, int titleResId, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("video/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		activity.startActivityForResult(Intent.createChooser(intent, activity.getString(titleResId)), requestCode);
	}
}
