/*
 * Drives the account tab of the fragment shell as a user would. A test first opens the shell by a
 * link and taps its account tab, then one of the account tab's own tabs. After that it taps
 * buttons, menu rows and the back key, and checks texts, list counts and the activities the shell
 * was asked to start. The shell field set by accountTab is the shared state that menu, choose and
 * back all act on. Host.settle follows each tap so that looper and AsyncTask work finish before
 * anything is read.
 */
package com.evvalor.androideye.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evvalor.androideye.Host;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.encoder.importer.ImporterActivity;
import com.evvalor.androideye.gallery.alerts.Alert;
import com.evvalor.androideye.gallery.alerts.DetailAlert;
import com.evvalor.androideye.gallery.tabs.FragmentGalleryTabs;
import com.evvalor.androideye.gallery.tabs.TabLauncherActivityTest;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.androideye.share.AuthenticationActivity;
import com.evvalor.androideye.share.CloudSteps;
import com.evvalor.androideye.store.InAppPurchaseService;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.widget.ScrollingCardDeck;
import com.facebook.Session;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account tab of the fragment shell.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTabFragmentTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by accountTab; a tab helper must run before menu, choose or back.
	 */
	private FragmentGalleryTabs shell;
	private CloudServer cloud;

	@Before
	public void cloud() throws Exception {
		// Runs before each test: first kept process state is dropped, then a new cloud server is
		// started, so each test signs in and lists from nothing.
		CloudSteps.freshProcess();
		cloud = Host.cloud();
	}

	@Test
	public void settingsSignInThroughTheSignInScreenAndSignOutForgetsTheTokens() throws Exception {
		// Index 1 of the account tab's own tabs is the settings page; index 0 is the alerts page.
		AccountSettingsFragment settings = (AccountSettingsFragment) tab(1);
		assertEquals("Not signed in", text(settings, ViewIds.accountNameTextView));

		settings.getView().findViewById(ViewIds.loginButton).performClick();
		// The sign-in screen is only recorded as started, not built; CloudSteps.signIn plays its
		// part against that intent.
		Intent signIn = shadowOf(shell).getNextStartedActivity();
		assertEquals(AuthenticationActivity.class.getName(), signIn.getComponent().getClassName());
		CloudSteps.signIn(signIn);
		// The token file is already written by the sign-in, before the shell has the result.
		File tokens = new File(app.getFilesDir(), "upload-service-store.dat");
		assertTrue(tokens.exists());
		// The page shows the signed-in account only after the result is delivered and the shell
		// has been paused, resumed and settled.
		shadowOf(shell).receiveResult(signIn, Activity.RESULT_OK, null);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(shell);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(shell);
		Host.settle();
		assertEquals("user@localhost", text(settings, ViewIds.accountNameTextView));
		assertEquals("Sign out", text(settings, ViewIds.loginButton));

		// An open Session is made active so the check below can show that signing out closes it
		// too.
		Session facebook = new Session.Builder(app).setApplicationId("1").build();
		Session.setActiveSession(facebook);
		// The same button, which now reads Sign out.
		settings.getView().findViewById(ViewIds.loginButton).performClick();
		Host.settle();
		assertFalse(tokens.exists());
		assertNull(CloudAuthorizationProvider.getInstance().getTokenSet());
		assertTrue(facebook.isClosed());
		assertEquals("Not signed in", text(settings, ViewIds.accountNameTextView));
		assertEquals("Sign in", text(settings, ViewIds.loginButton));
		// The active Session is process-wide state, so it is cleared for the tests after this one.
		Session.setActiveSession(null);
	}

	@Test
	public void settingsMenuOpensRateFeedbackTellFriendsHelpTutorialsAndDiagnostics() throws Exception {
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		// Registers one app for text/plain ACTION_SEND, which is where the invitation below is
		// expected to go.
		Host.installChatApp();
		Fragment settings = tab(1);

		// The Play build offers the rating; both links open in the browser or store.
		assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), menu(settings, ViewIds.rateButton).getData());
		assertEquals(Uri.parse(app.getString(ResourceIds.feedback_url)), menu(settings, ViewIds.feedbackButton).getData());

		// Tell-friends opens a page inside the shell, not an activity, so the returned intent is
		// not used.
		menu(settings, ViewIds.tellFriendsButton);
		ShareAppFragment tellFriends = (ShareAppFragment) TabLauncherActivityTest.content(shell);
		tellFriends.getListView().performItemClick(null, 0, 0);
		Intent invitation = shadowOf(shell).getNextStartedActivity();
		assertEquals("com.example.chat.Send", invitation.getComponent().getClassName());
		assertEquals(app.getString(ResourceIds.sharing_tellafriend_body), invitation.getStringExtra(Intent.EXTRA_TEXT));
		// Back takes tell-friends off the screen. Settings is then looked up again through
		// tab(shell, 1), not reused.
		back();

		// Help, then its tutorials, then the tagging tutorial's cards.
		menu(tab(shell, 1), ViewIds.helpButton);
		// Help row 3 opens the tutorials list, and tutorials row 5 opens the tagging tutorial,
		// shown as a card deck whose pager holds five pages.
		choose(3);
		assertTrue(TabLauncherActivityTest.content(shell) instanceof ResourceListFragments$Tutorials);
		choose(5);
		ScrollingCardDeck deck = (ScrollingCardDeck) TabLauncherActivityTest.content(shell).getView();
		assertEquals(5, deck.getViewPager().getAdapter().getCount());
		// Showing the tutorial marks it as viewed in the onboarding preferences.
		assertTrue(OnboardingPrefs.isTaggingTutorialViewed());
		// The three backs undo the tutorial, the tutorials list and help, in that order, which
		// leaves settings on top.
		back();
		back();
		back();

		menu(tab(shell, 1), ViewIds.diagnosticsButton);
		assertTrue(TabLauncherActivityTest.content(shell) instanceof DiagnosticsFragment);
	}

	@Test
	public void diagnosticsImportExploreVideosAndItsTestPurchaseEndsUnbought() throws Exception {
		// Three videos on the server, of which the form below asks for two.
		for (int i = 0; i < 3; i++) {
			cloud.addVideo("video " + i, Arrays.asList("golf"), null, null, false, true, new byte[] { 1 });
		}
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		menu(tab(1), ViewIds.diagnosticsButton);
		View form = TabLauncherActivityTest.content(shell).getView();

		((EditText) form.findViewById(ViewIds.diagnosticExploreListNumber)).setText("2");
		form.findViewById(ViewIds.diagnosticExploreListButton).performClick();
		Host.settle();
		// One import screen is started for each video asked for, each on a content URL of this
		// test's server. The null check after the loop shows that no third one was started.
		for (int i = 0; i < 2; i++) {
			Intent importing = shadowOf(shell).getNextStartedActivity();
			assertEquals(ImporterActivity.class.getName(), importing.getComponent().getClassName());
			assertTrue(importing.getData().toString().startsWith(cloud.getBaseUrl() + "/content/"));
		}
		assertNull(shadowOf(shell).getNextStartedActivity());

		// android.test.purchased: the billing stand-in answers unpaid.
		form.findViewById(ViewIds.diagnosticIAPButton).performClick();
		// The purchase runs in the background; the owned items are read only after it settles.
		Host.settle();
		assertEquals(0, InAppPurchaseService.getInstance().getOwnedSkus().length);
		assertEquals(0, ((ViewGroup) form.findViewById(ViewIds.diagnosticIAPList)).getChildCount());
		// With nothing owned, consume reports its failure in a toast.
		form.findViewById(ViewIds.consumeButton).performClick();
		assertEquals("Consume Failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharedTabFiltersTheAlertsAndDismissesThemAll() throws Exception {
		// Written before the tab opens, so the alerts page has the preference when it is created.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("features.alerts_filter", true).commit();
		String[] texts = { "Swing drill", "Putting drill", "Welcome" };
		for (int i = 0; i < texts.length; i++) {
			DetailAlert alert = new DetailAlert();
			alert.alertText = texts[i];
			alert.alertType = Alert.Type.push_no_action;
			// Delivery times 1, 2 and 3 give each alert its own time.
			alert.deliveryTime = i + 1;
			alert.insert(app);
		}
		AlertsFragment alerts = (AlertsFragment) tab(0);
		// rows waits for the loader to deliver 3 rows before the count is compared.
		assertEquals(3, rows(alerts, 3));

		EditText filter = (EditText) alerts.getView().findViewById(ViewIds.searchEditText);
		filter.setText("drill");
		// The filter runs on the search action, not on every change of the text.
		filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.settle();
		assertEquals(2, rows(alerts, 2));
		filter.setText("serve");
		filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.settle();
		// No alert matches serve, so the list is empty and the no-results text is shown.
		assertEquals(0, rows(alerts, 0));
		assertEquals(View.VISIBLE, alerts.getView().findViewById(ViewIds.noResultsFoundText).getVisibility());
		// Clearing the box needs no search action: emptying it alone brings all three rows back.
		filter.setText("");
		Host.settle();
		assertEquals(3, rows(alerts, 3));

		// Dismiss all asks first; the positive button of the latest dialog confirms it.
		shadowOf(shell).clickMenuItem(ViewIds.dismiss_all);
		Host.settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals(0, rows(alerts, 0));
	}

	/** A new alert arriving while a filter is set reloads the list with the filter still applied. */
	@Test
	public void alertArrivingWhileFilteredKeepsTheFilter() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("features.alerts_filter", true).commit();
		alert("Swing drill", 1);
		alert("Welcome", 2);
		AlertsFragment alerts = (AlertsFragment) tab(0);
		EditText filter = (EditText) alerts.getView().findViewById(ViewIds.searchEditText);
		filter.setText("drill");
		filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.settle();
		assertEquals(1, rows(alerts, 1));

		// One of the two new alerts contains drill.
		alert("Putting drill", 3);
		alert("Welcome back", 4);
		Host.settle();
		// Two of the four alerts are shown, so the reload kept the drill filter.
		assertEquals(2, rows(alerts, 2));
	}

	@Test
	@Config(qualifiers = "large")
	public void onATabletTheMenuShowsItsPagesBesideIt() throws Exception {
		// The large qualifier makes the account tab a tablet fragment, with its menu beside a
		// child content pane. The shared page is shown first, and its button is the activated one.
		AccountTabTabletFragment account = (AccountTabTabletFragment) accountTab();
		assertTrue(account.getChildFragmentManager().findFragmentById(ViewIds.content) instanceof AlertsFragment);
		View shared = account.getView().findViewById(ViewIds.sharedButton);
		View settingsButton = account.getView().findViewById(ViewIds.accountSettingsButton);
		assertTrue(shared.isActivated());

		// Tapping settings swaps the child content and moves the activated mark from shared to
		// settings.
		settingsButton.performClick();
		Host.settle();
		Fragment settings = account.getChildFragmentManager().findFragmentById(ViewIds.content);
		assertTrue(settings instanceof AccountSettingsFragment);
		assertEquals("Not signed in", text(settings, ViewIds.accountNameTextView));
		assertTrue(settingsButton.isActivated());
		assertFalse(shared.isActivated());
		// The swap happens inside the account fragment, so the shell's own content is still that
		// same fragment.
		assertSame(account, TabLauncherActivityTest.content(shell));
	}

	/** Stores a plain alert, as a push delivers it. */
	private void alert(String text, long deliveryTime) {
		DetailAlert alert = new DetailAlert();
		alert.alertText = text;
		alert.alertType = Alert.Type.push_no_action;
		alert.deliveryTime = deliveryTime;
		alert.insert(app);
	}

	/** Opens the shell by a link and taps its account tab. */
	private Fragment accountTab() throws Exception {
		// Sets the shell field that the other helpers use.
		shell = (FragmentGalleryTabs) TabLauncherActivityTest.open("androideye://explore");
		shell.findViewById(ViewIds.tabButtonAccount).performClick();
		Host.settle();
		return TabLauncherActivityTest.content(shell);
	}

	/** Opens the account tab, then its own tab at index. */
	private Fragment tab(int index) throws Exception {
		accountTab();
		return tab(shell, index);
	}

	/** The account tab's own tab at index, in the shell on screen. */
	private static Fragment tab(FragmentGalleryTabs shell, int index) throws Exception {
		// The cast needs the account tab to be the shell's content already, as accountTab leaves
		// it.
		AccountTabFragment account = (AccountTabFragment) TabLauncherActivityTest.content(shell);
		FragmentTabHost tabs = (FragmentTabHost) account.getView().findViewById(ViewIds.account_tabhost);
		// The tab widget's children are the tab indicators in tab order; tapping one loads its
		// page into realtabcontent.
		tabs.getTabWidget().getChildAt(index).performClick();
		Host.settle();
		return account.getChildFragmentManager().findFragmentById(ViewIds.realtabcontent);
	}

	/** Taps a menu button of the settings; returns the activity it started, if any. */
	private Intent menu(Fragment settings, int id) throws Exception {
		settings.getView().findViewById(id).performClick();
		Host.settle();
		// Each call takes the next started intent off the queue, and gives null when there is
		// none.
		return shadowOf(shell).getNextStartedActivity();
	}

	/** Taps the entry at position of the resource list on screen. */
	private void choose(int position) throws Exception {
		((ResourceListFragment) TabLauncherActivityTest.content(shell)).getListView().performItemClick(null, position, position);
		Host.settle();
	}

	private void back() throws Exception {
		shell.onBackPressed();
		Host.settle();
	}

	/** The rows the alerts list shows once its loader (on the support library's own threads) delivers n. */
	private static int rows(AlertsFragment alerts, int n) throws Exception {
		ListView list = (ListView) alerts.getView().findViewById(android.R.id.list);
		// Settles up to 500 times, until the adapter holds n rows, because the loader delivers on
		// threads that settle does not watch. On timeout the last count is returned, so the
		// caller's assert fails with that number.
		for (int i = 0; i < 500 && list.getAdapter().getCount() != n; i++) {
			Host.settle();
		}
		return list.getAdapter().getCount();
	}

	private static String text(Fragment fragment, int id) {
		// A view of another type under that id makes the cast throw.
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}
}
