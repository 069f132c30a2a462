package com.evvalor.androideye;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.android.cloudsdk.upload.CloudUploadIntents;
import com.evvalor.androideye.gallery.alerts.AlertContentProvider;
import com.evvalor.androideye.share.UploadBroadcastReceiver;
import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.PreferenceStore;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The application: starts what the program needs once per process, and answers what kind of
 * build this is. The build type comes from the subclass's {@link #c()}; the values it is
 * compared with are the build-type integers of ShapeBuildIds.
 */
public abstract class AndroidEyeApplication extends Application {

	/**
	 * A beta build may be used for this long after it was installed.
	 */
	private static final long BETA_LIFETIME = TimeUnit.DAYS.toMillis(30);

	private static AndroidEyeApplication instance;

	private final Set<ActivityLifecycleCallbacks> registeredCallbacks = new HashSet<ActivityLifecycleCallbacks>();

	/**
	 * Whether a beta build has run past its expiry.
	 */
	public static class BetaStatus {
		private final boolean beta;
		private final long expiresAt;

		public BetaStatus(boolean beta, long expiresAt) {
			this.beta = beta;
			this.expiresAt = expiresAt;
		}

		/**
		 * Only a beta build expires.
		 */
		public boolean isExpired() {
			return beta && System.currentTimeMillis() >= expiresAt;
		}
	}

	/**
	 * The configuration of this app; see {@link b_2}.
	 */
	public abstract b_2 c();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		long launchCount = PreferenceStore.getLong(this, "AppPreferences", "launchCount", 0L) + 1;
		PreferenceStore.putLong(this, "AppPreferences", "launchCount", launchCount);
		// The rate prompt waits for this time; the first launch starts its clock.
		if (launchCount == 1) {
			PreferenceStore.putLong(this, "AppPreferences", "rateAppTimestamp", System.currentTimeMillis());
		}
		DebugLog.debug(this, "Launch %d", launchCount);

		String serverType = PreferenceStore.getString(this, TSCServerInfo.PREFERENCE_STORE,
				TSCServerInfo.SERVER_TYPE_PREFERENCE, null);
		if (serverType != null) {
			TSCServerInfo.setServerType(TSCServerInfo.ServerType.valueOf(serverType));
		}

		RecordingManager.initialize(this);
		AlertContentProvider.initialize(this);
		// The upload service reports through local broadcasts, which reach only registered receivers.
		CloudUploadIntents.registerListenerForUploadProgress(this, new UploadBroadcastReceiver(), new String[] {
				CloudUploadIntents.ACTION_UPLOAD_STARTED, CloudUploadIntents.ACTION_UPLOAD_PROGRESS,
				CloudUploadIntents.ACTION_UPLOAD_SUCCEEDED, CloudUploadIntents.ACTION_UPLOAD_FAILED,
				CloudUploadIntents.ACTION_UPLOAD_FAILED_PERMANENTLY, CloudUploadIntents.ACTION_UPLOAD_CANCELED });
	}

	public static AndroidEyeApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	public BetaStatus getBetaStatus() {
		long installedAt = 0;
		try {
			installedAt = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			// Our own package is always there.
		}
		return new BetaStatus(isBetaBuild(this), installedAt + BETA_LIFETIME);
	}

	@Override
	public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
		super.registerActivityLifecycleCallbacks(callback);
		registeredCallbacks.add(callback);
	}

	@Override
	public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
		super.unregisterActivityLifecycleCallbacks(callback);
		registeredCallbacks.remove(callback);
	}

	public boolean isRegistered(ActivityLifecycleCallbacks callback) {
		return registeredCallbacks.contains(callback);
	}

	/**
	 * The build type, in the numbering of the ShapeBuildIds build-type integers; the market the
	 * app rates and sells on follows from it (4 = external_google_play).
	 */
	public static int getBuildType(Context context) {
		return ((AndroidEyeApplication) context.getApplicationContext()).c().getBuildType();
	}

	private static boolean isBuildType(Context context, int buildTypeId) {
		return getBuildType(context) == context.getResources().getInteger(buildTypeId);
	}

	public static boolean isBetaBuild(Context context) {
		return isBuildType(context, ShapeBuildIds.external_beta);
	}

	public static boolean isDevBuild(Context context) {
		return isBuildType(context, ShapeBuildIds.internal_development);
	}

	/**
	 * Whether the package was built debuggable: the debug-only items, checks and logging follow it.
	 */
	public static boolean isDebuggable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Internal builds and debuggable ones show the diagnostics.
	 */
	public static boolean isDiagnosticsEnabled(Context context) {
		return isDevBuild(context) || isBuildType(context, ShapeBuildIds.internal_team) || isDebuggable(context);
	}

	/**
	 * Development builds report no crashes.
	 */
	public static boolean isCrashReportingDisabled(Context context) {
		return isDevBuild(context);
	}

	/**
	 * The store, and the tools it sells, come with the Google Play build.
	 */
	public static boolean isStoreEnabled(Context context) {
		return isBuildType(context, ShapeBuildIds.external_google_play);
	}

	public static int getLaunchCount(Context context) {
		return (int) PreferenceStore.getLong(context, "AppPreferences", "launchCount", 0L);
	}

	public static String getFlurryApiKey(Context context) {
		return context.getString(ResourceIds.flurry_key);
	}
}
