package com.evvalor.androideye;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.androideye.startup.StartupActivity;
import com.evvalor.apps.coachseye.CoachsEyeApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: the application from the manifest, then the launcher routing on to the
 * home screen, or to the beta-expired screen for a beta build past its time.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidEyeApplicationTest {

	/** A beta build of the app, as its build would configure it. */
	public static class BetaApp extends AndroidEyeApplication {
		@Override
		public b_2 c() {
			return new c_2(2);
		}
	}

	private static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
	}

	@Test
	public void theManifestApplicationStartsAndTheLauncherOpensTheHomeScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof CoachsEyeApp);
		assertNotNull(RecordingManager.getInstance());
		assertEquals(1, AndroidEyeApplication.getLaunchCount(app));
		assertFalse(AndroidEyeApplication.isBetaBuild(app));
		assertTrue(AndroidEyeApplication.isStoreEnabled(app));

		Activity shown = Host.route(launcher());
		assertTrue(shown instanceof GalleryTabActivity);
		assertEquals(4, ((GalleryTabActivity) shown).getTabWidget().getTabCount());
	}

	@Test
	@Config(application = BetaApp.class)
	public void aBetaPastItsTimeOpensOnlyTheExpiredScreen() throws Exception {
		// Robolectric reports the package as installed at time 0, long past a beta's lifetime.
		assertTrue(AndroidEyeApplication.getInstance().getBetaStatus().isExpired());
		Activity shown = Host.route(launcher());
		assertTrue(shown instanceof BetaExpiredActivity);
		assertTrue(shadowOf(shown).getNextStartedActivity() == null);
	}

	@Test
	@Config(application = BetaApp.class)
	public void aBetaWithinItsTimeOpensTheHomeScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.firstInstallTime = System.currentTimeMillis();
		assertFalse(AndroidEyeApplication.getInstance().getBetaStatus().isExpired());
		assertTrue(Host.route(launcher()) instanceof GalleryTabActivity);
	}
}
