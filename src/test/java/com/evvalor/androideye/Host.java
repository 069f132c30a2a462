package com.evvalor.androideye;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.evvalor.android.cloudsdk.common.Network;
import com.evvalor.androideye.cloud.cache.VideoItemCache;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.cloud.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests and the start: letting work finish, following the screens the
 * program opens, and the cloud stand-in.
 */
public final class Host {
	private static CloudServer server;

	private Host() {
	}

	/**
	 * Runs the main looper, with short sleeps, until it and the AsyncTask pool have been quiet for
	 * a while (at most 15 s).
	 */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		for (int i = 0; i < 1500 && quiet < 8; i++) {
			boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && pool.getActiveCount() == 0
					&& pool.getQueue().isEmpty();
			quiet = idle ? quiet + 1 : 0;
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Builds the activity of the intent and, while it finishes after starting another one, the
	 * next; returns the one left on screen.
	 */
	@SuppressWarnings("unchecked")
	public static Activity route(Intent intent) throws Exception {
		Activity activity = null;
		while (intent != null) {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			activity = controller.get();
			settle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			intent = activity.isFinishing() ? next : null;
			if (activity.isFinishing()) {
				controller.pause().stop().destroy();
			}
		}
		return activity;
	}

	/**
	 * Opens the recordings database of this test's application and returns it. RecordingManager is
	 * made once per process, and the tests' process outlives each test's application.
	 */
	public static RecordingManager freshRecordings() throws Exception {
		Field instance = RecordingManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		if (instance.get(null) != null) {
			((RecordingManager) instance.get(null)).close();
		}
		instance.set(null, null);
		RecordingManager.initialize(RuntimeEnvironment.getApplication());
		return RecordingManager.getInstance();
	}

	/**
	 * Starts a fresh cloud stand-in for the app on this machine, stopping the last one. As in a new
	 * process, the app forgets what it kept from the last one: the user's tokens, the cached explore
	 * lists and the connectivity service of the last test's application.
	 */
	public static CloudServer cloud() throws Exception {
		if (server != null) {
			server.stop();
		}
		for (Object[] kept : new Object[][] { { CloudAuthorizationProvider.class, "sCloudAuthProvider" },
				{ Network.class, "sConnManager" } }) {
			Field field = ((Class<?>) kept[0]).getDeclaredField((String) kept[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		Field lists = VideoItemCache.class.getDeclaredField("lists");
		lists.setAccessible(true);
		((Map<?, ?>) lists.get(null)).clear();
		server = CloudServer.startForApp();
		return server;
	}

	/** Installs an app labelled "Chat" that takes shared text. */
	public static void installChatApp() {
		ResolveInfo chat = new ResolveInfo();
		chat.activityInfo = new ActivityInfo();
		chat.activityInfo.packageName = "com.example.chat";
		chat.activityInfo.name = "com.example.chat.Send";
		chat.activityInfo.applicationInfo = new ApplicationInfo();
		chat.activityInfo.applicationInfo.packageName = "com.example.chat";
		chat.activityInfo.applicationInfo.nonLocalizedLabel = "Chat";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
	}
}
