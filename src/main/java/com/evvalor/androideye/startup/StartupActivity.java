/*
 * Startup screen that records daily usage statistics and starts crash reporting and app-activation
 * logging, then sends the user to exactly one destination. The checks run in order: an expired
 * beta opens BetaExpiredActivity, a pending database populate runs DatabasePopulator, a pending
 * tag backfill runs TagBackfillTask, and otherwise the gallery opens directly. Every branch ends
 * in finish(), called either here or by the started task once it opens the gallery.
 */
package com.evvalor.androideye.startup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.crittercism.app.Crittercism;
import com.crittercism.app.CrittercismConfig;
import com.facebook.AppEventsLogger;
import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.BetaExpiredActivity;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.StatisticsEvents;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.PreferenceStore;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class StartupActivity extends Activity {

	/**
	 * Logs recording and tag counts at most once every 24 hours, measured from the time stored in
	 * preferences. The stored value defaults to 0, so the first run always logs.
	 */
	private void recordStatistics() {
		long lastStatsTime = PreferenceStore.getLong(this, "com.evvalor.androideye.startup", "lastStats", 0L);
		long elapsedTime = System.currentTimeMillis() - lastStatsTime;
		DebugLog.debug(this, "Time since stats: %d", elapsedTime);
		if (elapsedTime >= TimeUnit.DAYS.toMillis(1)) {
			// Stays -1 if the package lookup fails, and the event then reports -1 days installed.
			long installDays = -1;
			try {
				PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				long installedAt = pkgInfo.firstInstallTime;
				long ageInstalled = System.currentTimeMillis() - installedAt;
				// Counts whole days and truncates the rest, so 47 hours since install gives 1.
				installDays = TimeUnit.MILLISECONDS.toDays(ageInstalled);
			} catch (PackageManager.NameNotFoundException e) {
				// This can't happen
			}

			long totalCount = RecordingManager.getInstance().countAllRecordings();
			long footageCount = RecordingManager.getInstance().countFootage();
			long critiqueCount = RecordingManager.getInstance().countCritiques();
			long importCount = RecordingManager.getInstance().countImported();

			Analytics.logEvent(StatisticsEvents.videoStatistics,
				"total video count", Long.toString(totalCount),
				"original video count", Long.toString(footageCount),
				"analysis video count", Long.toString(critiqueCount),
				"imported video count", Long.toString(importCount),
				"days installed", Long.toString(installDays));

			List<String> tagNames = RecordingManager.getInstance().getTagNames();
			List<String> allTags = RecordingManager.getInstance().getAllTags();
			// List.remove(Object) drops only the first favorite entry, so the user tag count is
			// the full tag list minus one favorite.
			allTags.remove("favorite");

			Analytics.logEvent(StatisticsEvents.tagStatistics,
				"total tag count", Integer.toString(tagNames.size()),
				"user tag count", Integer.toString(allTags.size()));

			// Stored only after both events are logged, so the 24-hour window starts again from
			// this moment.
			PreferenceStore.putLong(this,
				"com.evvalor.androideye.startup", "lastStats", System.currentTimeMillis());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		recordStatistics();

		// Config data that asks the crash reporter to include logcat output.
		JSONObject customData = new JSONObject();
		try {
			customData.put("shouldCollectLogcat", true);
		} catch (JSONException e) {
			// this will never throw.
		}

		// Crash reporting starts only when it is not disabled, and it uses the beta or the release
		// app id to match the build.
		if (!AndroidEyeApplication.isCrashReportingDisabled(this)) {
			if (AndroidEyeApplication.isBetaBuild(this)) {
				Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_BETA_APP_ID", new CrittercismConfig(customData));
			} else {
				Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID", new CrittercismConfig(customData));
			}
		}

		// The app-activation event is sent only for non-beta builds.
		if (!AndroidEyeApplication.isBetaBuild(this)) {
			DebugLog.debug(this, "Publishing Install to FaceBook");
			AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
		}

		// Only one branch runs. If both the populate and the backfill are pending, the populator
		// returns to the gallery, and the backfill waits until this activity runs again with its
		// flag still set.
		if (AndroidEyeApplication.getInstance().getBetaStatus().isExpired()) {
			startActivity(new Intent(this, BetaExpiredActivity.class));
			finish();
		} else if (RecordingManager.getInstance().getNeedsPopulate()) {
			PopulatingDatabaseDialog dialog = new PopulatingDatabaseDialog();
			DatabasePopulator task = new DatabasePopulator(this, dialog, "databasePopulator");
			task.execute(new Void[0]);
		} else if (RecordingManager.getInstance().getNeedsTagBackfill()) {
			BackfillingTagsDialog dialog = new BackfillingTagsDialog();
			TagBackfillTask backfillTask = new TagBackfillTask(this, dialog, "tagBackfiller");
			backfillTask.execute(new Void[0]);
		} else {
			GalleryTabActivity.launch(this);
			finish();
		}
	}
}
