/*
 * Exercises the diagnostics screen that a debuggable build reaches from the resources tab. open()
 * sets the debuggable flag, clicks the diagnostics entry through ResourcesActivityTest.click and
 * routes the intent that click started. The tests change global state: the server type and the
 * "evvalor.cloud.base" system property. restore() puts both back after each test.
 */
package com.evvalor.androideye.gallery.resources;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvalor.androideye.Host;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.cloudsdk.TSCServerInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The diagnostics screen of a debuggable build, opened from the resources tab.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsActivityTest {
	/**
	 * The property is captured when the test object is built, so restore() can set it back after a
	 * test clears it.
	 */
	private final String cloudBase = System.getProperty("evvalor.cloud.base");

	@After
	public void restore() {
		// The server type returns to LIVE, the selection the first test asserts when the screen
		// opens.
		TSCServerInfo.setServerType(TSCServerInfo.ServerType.LIVE);
		// When the property was unset at the start, it is not set again here.
		if (cloudBase != null) {
			System.setProperty("evvalor.cloud.base", cloudBase);
		}
	}

	@Test
	public void pickingAServerSavesItAndMovesTheCloudRequests() throws Exception {
		// The property is cleared before the screen opens. restore() sets it back afterwards if it
		// was present.
		System.clearProperty("evvalor.cloud.base");
		Activity diagnostics = open();
		assertTrue(((TextView) diagnostics.findViewById(ViewIds.apidText)).getText().toString().startsWith("APID: null\nBoard:"));
		Spinner servers = (Spinner) diagnostics.findViewById(ViewIds.serverPicker);
		assertEquals("LIVE", servers.getSelectedItem());

		// Position 0 is DEVELOPMENT, as the saved preference below shows. The spinner is laid out
		// and the screen settled before the URL and the preference are read.
		servers.setSelection(0);
		layout(servers);
		Host.settle();
		assertEquals("https://present.dev.example/api/v1/", TSCServerInfo.getPresentationServerUrl());
		assertEquals("DEVELOPMENT", diagnostics.getSharedPreferences(TSCServerInfo.PREFERENCE_STORE, Context.MODE_PRIVATE)
				.getString(TSCServerInfo.SERVER_TYPE_PREFERENCE, null));
	}

	@Test
	public void generateVideosCopiesTheTestKitFootage() throws Exception {
		File samples = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "CoachsEyeTestKit/FootageSamples");
		samples.mkdirs();
		// Writes one small file per extension, each holding its own extension as ASCII bytes.
		// Because these samples exist, the empty-sample layout stays GONE.
		for (String extension : new String[] { ".eye", ".jpg", ".m4a" }) {
			try (FileOutputStream out = new FileOutputStream(new File(samples, "swing" + extension))) {
				out.write(extension.getBytes("US-ASCII"));
			}
		}
		RecordingManager recordings = Host.freshRecordings();
		Activity diagnostics = open();
		EditText footage = (EditText) diagnostics.findViewById(ViewIds.numberOfFootage);
		assertEquals("10", footage.getText().toString());
		assertEquals(View.GONE, diagnostics.findViewById(ViewIds.sampleFootageEmptyLayout).getVisibility());

		// Replacing the default of 10 with 2 means exactly two footage items are generated.
		footage.setText("2");
		diagnostics.findViewById(ViewIds.generateVideosButton).performClick();
		Host.settle();
		assertEquals(2, recordings.countFootage());
	}

	/**
	 * Opens the diagnostics from the resources tab, where a debuggable build lists them last,
	 * after help, rate, feedback and tell a friend.
	 */
	private static Activity open() throws Exception {
		// With FLAG_DEBUGGABLE set before the tab opens, the diagnostics entry appears as the
		// fifth option, at index 4.
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		ResourcesActivity resources = ResourcesActivityTest.open();
		ResourcesActivityTest.click(resources, ViewIds.resourceOptions, 4);
		return (DiagnosticsActivity) Host.route(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 100);
	}
}
