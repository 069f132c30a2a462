/*
 * Robolectric tests of signing in to the cloud and out again around ShareActivity. Before each
 * test, CloudSteps.freshProcess() and Host.cloud() start from a new cloud server. Tokens are saved
 * in "upload-service-store.dat" in the files directory, and the tests check that file and
 * CloudAuthorizationProvider's token set. The tests cover three paths. The first signs in through
 * the pages, then signs out from the menu and backs out. The second has an upload refused as
 * unauthorized. The third has a token close to expiry refreshed and then a refresh refused.
 */
package com.evvalor.androideye.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.evvalor.androideye.Host;
import com.evvalor.androideye.ViewIds;
import com.evvalor.cloudsdk.SerialFileStore;
import com.evvalor.cloudsdk.authenticator.AccessTokenSet;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in to the cloud and out again, from the share screen, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void cloud() throws Exception {
		CloudSteps.freshProcess();
		Host.cloud();
	}

	@Test
	public void shareScreenSignsInThroughThePagesAndSignsOutAndBackingOutCloses() throws Exception {
		// The gallery's share action.
		CloudSteps.exported("Clip", 1000).share(Robolectric.setupActivity(Activity.class));
		ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		Host.settle();
		// Setting up the share screen while signed out makes it ask for sign-in at once.
		Intent signIn = shadowOf(app).getNextStartedActivity();
		assertEquals(AuthenticationActivity.class.getName(), signIn.getComponent().getClassName());

		CloudSteps.signIn(signIn);
		// Sign-in saves the tokens to this file.
		File tokens = new File(app.getFilesDir(), "upload-service-store.dat");
		assertTrue(tokens.exists());
		shadowOf(share.get()).receiveResult(signIn, Activity.RESULT_OK, null);
		// After the OK result, a pause and resume make the screen show the signed-in state.
		share.pause().resume();
		Host.settle();
		// The subtitle names the account that the server signed in.
		assertEquals("user@localhost", share.get().getActionBar().getSubtitle().toString());
		assertEquals(View.GONE, share.get().findViewById(ViewIds.progressOverlay).getVisibility());

		// Sign out forgets the tokens and asks for a sign-in again; backing out of it closes the
		// share screen.
		RoboMenu menu = new RoboMenu(share.get());
		// Fills the menu as the screen would; item 0 is the sign-out action, as the checks after
		// the click show.
		share.get().onPrepareOptionsMenu(menu);
		((RoboMenuItem) menu.getItem(0)).click();
		Host.settle();
		assertFalse(tokens.exists());
		assertEquals(null, CloudAuthorizationProvider.getInstance().getTokenSet());
		signIn = shadowOf(app).getNextStartedActivity();
		AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, signIn).setup().get();
		// Backing out of the sign-in finishes it with RESULT_CANCELED.
		auth.onBackPressed();
		assertTrue(auth.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(auth).getResultCode());
		// Given that cancel, the share screen gives up and finishes.
		shadowOf(share.get()).receiveResult(signIn, Activity.RESULT_CANCELED, null);
		assertTrue(share.get().isFinishing());
	}

	@Test
	public void anUploadRefusedAsUnauthorizedForgetsTheTokensAndAsksForANewSignIn() throws Exception {
		ShareActivity share = CloudSteps.signedInShareScreen(CloudSteps.exported("Clip", 1000)).get();
		// A new service that knows nothing of this session answers 401.
		Host.cloud();
		// Starts an upload service that then meets the new server, which does not know the
		// session.
		share.onClickShareLinkEmail(null);
		CloudSteps.runNextService();
		// The refusal is handled off the main thread, so the looper is run until an activity has
		// been started.
		CloudSteps.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Host.settle();
		assertEquals(AuthenticationActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(new File(app.getFilesDir(), "upload-service-store.dat").exists());
	}

	@Test
	public void tokensCloseToExpiryAreRefreshedAndARefusedRefreshAsksForSignIn() throws Exception {
		ActivityController<ShareActivity> share = CloudSteps.signedInShareScreen(CloudSteps.exported("Clip", 1000));
		CloudAuthorizationProvider provider = CloudAuthorizationProvider.getInstance();
		AccessTokenSet first = provider.getTokenSet();
		// Later, four minutes before the access token runs out, the share screen comes back.
		first.expires_at = System.currentTimeMillis() + 4 * 60 * 1000;
		share.pause().resume();
		Host.settle();
		AccessTokenSet refreshed = provider.getTokenSet();
		// The refresh gives a new access token, keeps the same refresh token and moves expiry more
		// than 50 minutes ahead.
		assertNotEquals(first.access_token, refreshed.access_token);
		assertEquals(first.refresh_token, refreshed.refresh_token);
		assertTrue(refreshed.expires_at > System.currentTimeMillis() + 50 * 60 * 1000);
		// The refreshed tokens are also written back to the token file.
		assertEquals(refreshed.access_token,
				((AccessTokenSet) new SerialFileStore().readSerialObject(app.getFilesDir() + "/upload-service-store.dat")).access_token);
		// A successful refresh asks for no sign-in.
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		// Next time, when the saved tokens are close to expiry again, a service that does not
		// know the refresh token refuses it: sign in again.
		refreshed.expires_at = System.currentTimeMillis();
		// Saves the expired tokens so that the next resume reads them.
		provider.persistTokens();
		Host.cloud();
		share.pause().resume();
		Host.settle();
		assertEquals(AuthenticationActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
