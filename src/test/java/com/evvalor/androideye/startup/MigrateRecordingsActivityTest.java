/*
 * Checks the screen that moves a user to the free app. With a recording on disk and the free app
 * absent, the screen shows the paid-benefit lines. Upgrading opens the free app's store page,
 * finishes with RESULT_OK and copies the footage into the free app's files folder. After the free
 * app is registered with a launcher activity, a new instance leaves out the benefit text, and its
 * launch button starts that activity.
 */
package com.evvalor.androideye.startup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;

import com.evvalor.androideye.FileUtilities;
import com.evvalor.androideye.Host;
import com.evvalor.androideye.ViewIds;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The move to the free app: the upgrade prompt with the paid tools the user lacks, the store page
 * and the recordings copied for the free app; then, with the free app installed, its launch.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrateRecordingsActivityTest {
	/**
	 * The free app's package name, used both in the store page URI and as the folder the
	 * recordings are copied to.
	 */
	private static final String FREE_APP = "com.evvalor.apps.coachseye.free";

	@Test
	public void upgradeListsMissingToolsOpensStoreAndCopiesRecordings() throws Exception {
		// One small footage file gives the copy something to move.
		StartupActivityTest.writeEye(FileUtilities.getFootageDirectory() + "clip.eye");
		MigrateRecordingsActivity activity = Robolectric.buildActivity(MigrateRecordingsActivity.class).setup().get();
		for (int id : new int[] { ViewIds.paidUserBenefitText, ViewIds.paidUserBenefit1, ViewIds.paidUserBenefit2,
				ViewIds.paidUserBenefit3 }) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}

		activity.onClickUpgrade(null);
		Host.settle();

		assertEquals("market://details?id=" + FREE_APP, shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		// The free app's folder sits two levels above the storage root. If the root were
		// data/app/files, this would give data, and the copy would land at data/<free
		// package>/files/Footage/clip.eye.
		File data = new File(FileUtilities.getStorageRoot()).getParentFile().getParentFile();
		assertTrue(new File(data, FREE_APP + "/files/Footage/clip.eye").isFile());

		// Once the free app is installed, the prompt offers to launch it.
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Registers the free app with a MAIN/LAUNCHER activity, so a launch intent for the package
		// resolves to it.
		PackageInfo free = new PackageInfo();
		free.packageName = FREE_APP;
		packages.installPackage(free);
		ComponentName main = new ComponentName(FREE_APP, FREE_APP + ".Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, filter);
		activity = Robolectric.buildActivity(MigrateRecordingsActivity.class).setup().get();
		// With the free app present, the layout has no benefit text view at all, not just a hidden
		// one.
		assertNull(activity.findViewById(ViewIds.paidUserBenefitText));
		activity.onClickLaunchFreeApp(null);
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
	}
}
