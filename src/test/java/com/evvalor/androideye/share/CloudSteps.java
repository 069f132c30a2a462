package com.evvalor.androideye.share;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.evvalor.android.cloudsdk.authentication.AuthWebView;
import com.evvalor.android.cloudsdk.common.Notifications;
import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Footage;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.gallery.GalleryActivityTest;
import com.evvalor.androideye.cloud.assets.CloudAssetManager;
import com.evvalor.cloudsdk.storage.CloudStorage;
import com.evvalor.cloudsdk.transport.HttpConnectionFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the cloud jobs: what the device or the user does around the app (the web
 * page's navigation, running the services the app starts, waiting for the upload threads).
 */
public final class CloudSteps {
	private CloudSteps() {
	}

	/**
	 * Forgets what the cloud classes keep per process (upload tasks, the cached notification
	 * manager and asset database), since each test has a new application; Host.cloud() forgets
	 * the tokens.
	 */
	public static void freshProcess() throws Exception {
		for (Object[] field : new Object[][] { { CloudStorage.class, "mInstance" },
				{ Notifications.class, "sNotificationManager" }, { CloudAssetManager.class, "instance" } }) {
			java.lang.reflect.Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		HttpConnectionFactory.resetFakedConnections();
		// The local broadcasts reach the receivers with the context of the application that made
		// the manager, the first test's: give it this test's.
		java.lang.reflect.Field context = LocalBroadcastManager.class.getDeclaredField("mAppContext");
		context.setAccessible(true);
		context.set(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()), RuntimeEnvironment.getApplication());
	}

	/**
	 * A recording whose export has already finished earlier: the exported file holds the given
	 * number of bytes (a pattern that differs from chunk to chunk).
	 */
	static Footage exported(String name, int size) throws Exception {
		Footage footage = GalleryActivityTest.footage(name);
		File file = new File(FileUtilities.createOutputPath());
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = (byte) (i * 31 + i / 4093);
		}
		// The first chunk ends in what looks like a part delimiter.
		byte[] delimiter = "\r\n------------\r\n".getBytes(StandardCharsets.US_ASCII);
		if (size > 262144) {
			System.arraycopy(delimiter, 0, bytes, 262144 - delimiter.length, delimiter.length);
		}
		Files.write(file.toPath(), bytes);
		footage.setConvertedPath(file.getPath());
		footage.setConvertStatus(RecordingManager.ConvertStatus.COMPLETE);
		return footage;
	}

	/**
	 * Signs in on the sign-in screen: clicks Sign in, then does what the page does in a browser,
	 * following its "continue" link to the redirect with the code.
	 */
	public static AuthenticationActivity signIn(Intent intent) throws Exception {
		AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
		auth.findViewById(ViewIds.btn_sign_in).performClick();
		WebView web = ((AuthWebView) auth.findViewById(ViewIds.authenticationWebView)).getWebView();
		String html = get(shadowOf(web).getLastLoadedUrl());
		Matcher link = Pattern.compile("id=\"continue\" href=\"([^\"]+)\"").matcher(html);
		assertTrue(html, link.find());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
		until(auth::isFinishing);
		Host.settle();
		assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
		return auth;
	}

	/**
	 * The share screen that the gallery's share action opens for the recording, signed in through
	 * the sign-in screen it asks for.
	 */
	static ActivityController<ShareActivity> signedInShareScreen(Footage footage) throws Exception {
		ActivityController<ShareActivity> share = shareScreen(footage);
		Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		signIn(signIn);
		shadowOf(share.get()).receiveResult(signIn, Activity.RESULT_OK, null);
		share.pause().resume();
		Host.settle();
		return share;
	}

	/** The share screen that Recording.share, the gallery's share action, opens for the recording. */
	static ActivityController<ShareActivity> shareScreen(Footage footage) throws Exception {
		footage.share(Robolectric.setupActivity(Activity.class));
		ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		Host.settle();
		return share;
	}

	/**
	 * Runs the service that the app started first of those not yet run, as Android would, until it
	 * has handled the intent (work it hands to other threads may go on).
	 */
	static void runNextService() throws Exception {
		runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	/** Runs the service of a start that the app asked for, until it has handled the intent. */
	static void runService(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		until(() -> shadowOf(service).isStoppedBySelf());
	}

	/** Runs the main looper until the condition holds (at most 20 s). */
	static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
