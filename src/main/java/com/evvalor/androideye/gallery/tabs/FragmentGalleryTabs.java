package com.evvalor.androideye.gallery.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.FeatureFlags;
import com.evvalor.androideye.DimenResources;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.account.AccountSettingsMenuButton;
import com.evvalor.androideye.account.AccountSettingsUriLauncher;
import com.evvalor.androideye.account.AccountTabFragment;
import com.evvalor.androideye.account.AccountTabTabletFragment;
import com.evvalor.androideye.account.TutorialFragments$Tagging;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.AnalyticsListener;
import com.evvalor.androideye.analytics.ExploreEvents;
import com.evvalor.androideye.analytics.FragmentTrackerCallback;
import com.evvalor.androideye.cloud.maps.Cluster;
import com.evvalor.androideye.cloud.maps.ClusterListener;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.details.DetailActivity;
import com.evvalor.androideye.encoder.importer.ImporterActivity;
import com.evvalor.androideye.explore.ExploreGridFragment;
import com.evvalor.androideye.explore.ExploreTabFragment;
import com.evvalor.androideye.footage.FootageRecorderActivity;
import com.evvalor.androideye.gallery.GalleryFragment;
import com.evvalor.androideye.gallery.LocalVideoListActivity;
import com.evvalor.androideye.gallery.RateAppDialogFragment;
import com.evvalor.androideye.gallery.TabBadgeLoaderCallbacks;
import com.evvalor.androideye.gallery.alerts.AlertContentProvider;
import com.evvalor.androideye.onboarding.OnboardingArrow;
import com.evvalor.androideye.onboarding.OnboardingCurvedArrow;
import com.evvalor.androideye.onboarding.OnboardingFragment;
import com.evvalor.androideye.onboarding.OnboardingManager;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.androideye.onboarding.OnboardingStep;
import com.evvalor.androideye.onboarding.OnboardingTextStep;
import com.evvalor.androideye.pickers.RecordingPickerListener;
import com.evvalor.androideye.remote.RemoteGalleryActivity;
import com.evvalor.androideye.remote.RemotePlaybackActivity;
import com.evvalor.androideye.store.MoreAppsOnlyListFragment;
import com.evvalor.androideye.store.StoreListFragment;
import com.evvalor.androideye.store.tablet.MoreAppsOnlyGridFragment;
import com.evvalor.androideye.store.tablet.StoreGridFragment;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.DeviceUtils;
import com.evvalor.utilities.FragmentUtils;
import com.evvalor.utilities.Preconditions;
import com.evvalor.utilities.PreferenceStore;
import com.evvalor.utilities.UiRunner;
import com.evvalor.utilities.ViewUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity hosting the main tabs.
 * 
 * Each tab shows its fragment in the content area. Depending on a feature
 * flag, selecting a tab either clears the back stack or pushes the tab's
 * fragment on it, with the back button behaving as a back stack for those
 * actions.
 */
public class FragmentGalleryTabs extends FragmentActivity implements
		FragmentManager.OnBackStackChangedListener, AnalyticsListener,
		ClusterListener, RecordingPickerListener {

	private FragmentTrackerCallback analyticsListener;
	TabBadgeLoaderCallbacks badgeLoader; // Not private; accessed from inner classes.
	private Map<String, Class<? extends Fragment>> tabFragments = new LinkedHashMap<String, Class<? extends Fragment>>();
	private Map<String, View> tabButtons = new LinkedHashMap<String, View>();

	/**
	 * Reloads the badge whenever alert data changes. It is only registered between onResume and
	 * onPause.
	 */
	private ContentObserver alertObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			getLoaderManager().restartLoader(0, null, badgeLoader);
		}
	};

	/**
	 * Set to true when a refresh is requested by another activity.
	 */
	private boolean refreshPending = false;

	/**
	 * Construct an intent to start this activity on the specified tab.
	 */
	public static Intent intentForTab(Context context, String tab) {
		Intent result = createIntent(context);
		result.putExtra("com.evvalor.androideye.gallery.tabs.extras.startTab", tab);
		return result;
	}

	/**
	 * Construct an intent to start this activity on the account tab.
	 */
	public static Intent intentForAccountTab(Context context) {
		return intentForTab(context, "com.evvalor.androideye.gallery.tabs.tab.account");
	}

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, FragmentGalleryTabs.class);

		// Set a flag based on where we are. From an activity, only clear the
		// top; otherwise also start a new task.
		if (context instanceof Activity) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		return intent;
	}

	public static void start(Context context) {
		context.startActivity(createIntent(context));
	}

	/**
	 * Hide the action bar and remove the content offset.
	 */
	public void hideActionBar() {
		getActionBar().hide();
		// An offset of 0 lets the content fill the space the bar occupied.
		setContentOffset(0);
	}

	public void showActionBar() {
		getActionBar().show();
		actionBarOffsetUpdater.run();
	}

	/**
	 * Matches the content offset to the action bar height once it is known.
	 */
	private Runnable actionBarOffsetUpdater = new Runnable() {
		@Override
		public void run() {
			// The height is 0 until the action bar is laid out. The spacer re-posts this runnable
			// until a real height is available, while the bar is showing: a bar hidden before its
			// first layout keeps a height of 0, and hideActionBar has set the offset already.
			if (getActionBar().getHeight() > 0) {
				final int offset = getActionBar().getHeight();
				setContentOffset(offset);
			} else if (getActionBar().isShowing()) {
				// If the height is not available yet, put this back into the
				// message queue and run again later.
				findViewById(ViewIds.action_bar_spacer).post(this);
			}

		}
	};

	/**
	 * Sets the height of the spacer view above the content so that it matches
	 * the provided value.
	 */
	public void setContentOffset(int height) {
		DebugLog.debug(this, "setContentOffset: %d", height);
		View spacer = findViewById(ViewIds.action_bar_spacer);
		// The cast requires the spacer's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spacer.getLayoutParams();
		params.height = height;
		spacer.setLayoutParams(params);
	}

	/**
	 * Associate a Fragment class and view with a specific pushed tag.
	 */
	public void registerTab(String tag, View view,
			Class<? extends Fragment> fragmentClass) {
		// The view's tag lets click handlers and lookups identify which tab a button belongs to.
		tabFragments.put(tag, fragmentClass);
		tabButtons.put(tag, view);
		view.setTag(tag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.fragment_gallery_tabs);
		getSupportFragmentManager().addOnBackStackChangedListener(this);

		// Tabs must be registered before showTab or selectCurrentTab look them up. An explicit
		// start tab wins, then unfinished onboarding opens explore, then a fresh start opens
		// videos. A restored instance only re-highlights the restored fragment's tab.
		setupTabs();
		if (getIntent().hasExtra("com.evvalor.androideye.gallery.tabs.extras.startTab")) {
			showTab(getIntent().getStringExtra("com.evvalor.androideye.gallery.tabs.extras.startTab"), false);
		} else if (!OnboardingPrefs.isGalleryOnboardingCompleted()) {
			showExploreTab(false);
		} else if (savedInstanceState == null) {
			showVideosTab(false);
		} else {
			selectCurrentTab();
		}
		// The extra is dropped after use so a later recreation from the same intent does not jump
		// back to that tab.
		getIntent().removeExtra("com.evvalor.androideye.gallery.tabs.extras.startTab");

		// Load the alert badge count.
		badgeLoader = new TabBadgeLoaderCallbacks(findViewById(ViewIds.tabBadge));
		// badgeLoader must exist before onResume registers the observer that restarts it.
		getLoaderManager().initLoader(0, null, badgeLoader);

		updateHomeButton();

		showActionBar();
	}

	/**
	 * Adds tabs.
	 */
	public void setupTabs() {
		// Clear tabs and refresh
		tabFragments.clear();

		// Common between tablet/phones
		registerTab("com.evvalor.androideye.gallery.tabs.tab.videos", findViewById(ViewIds.tabButtonVideos),
				GalleryFragment.class);

		// Tablets and phones use identical tags and differ only in fragment classes, so tag
		// lookups elsewhere work on both.
		if (DeviceUtils.isTabletSized(this)) {
			// Tablet specific tabs
			registerTab("com.evvalor.androideye.gallery.tabs.tab.explore", findViewById(ViewIds.tabButtonExplore),
					ExploreGridFragment.class);
			registerTab("com.evvalor.androideye.gallery.tabs.tab.account", findViewById(ViewIds.tabButtonAccount),
					AccountTabTabletFragment.class);

			if (AndroidEyeApplication.isStoreEnabled(this)) {
				registerTab("com.evvalor.androideye.gallery.tabs.tab.shared", findViewById(ViewIds.tabButtonStore),
						StoreGridFragment.class);
			} else {
				registerTab("com.evvalor.androideye.gallery.tabs.tab.shared", findViewById(ViewIds.tabButtonStore),
						MoreAppsOnlyGridFragment.class);
			}

		} else {
			// Phone - specific tabs
			registerTab("com.evvalor.androideye.gallery.tabs.tab.explore", findViewById(ViewIds.tabButtonExplore),
					ExploreTabFragment.class);
			registerTab("com.evvalor.androideye.gallery.tabs.tab.account", findViewById(ViewIds.tabButtonAccount),
					AccountTabFragment.class);

			if (AndroidEyeApplication.isStoreEnabled(this)) {
				registerTab("com.evvalor.androideye.gallery.tabs.tab.shared", findViewById(ViewIds.tabButtonStore),
						StoreListFragment.class);
			} else {
				registerTab("com.evvalor.androideye.gallery.tabs.tab.shared", findViewById(ViewIds.tabButtonStore),
						MoreAppsOnlyListFragment.class);
			}
		}

		// Make sure proper tab is selected
		selectCurrentTab();
	}

	/**
	 * Returns true when a request to rate the app is due.
	 * 
	 * @return true when the rating prompt should be shown
	 */
	private boolean isRateAppDue() {
		// This is due only on exactly the fourth launch, and only once the stored timestamp has
		// passed. The default of -1 means no timestamp was stored, so it is never due. For
		// example, launch 4 with a timestamp an hour ago gives true; launch 5 never does.
		boolean result = false;
		final int launchCount = AndroidEyeApplication.getLaunchCount(this);
		if (launchCount == 4) {
			long ms = PreferenceStore.getLong(FragmentGalleryTabs.this,
					"AppPreferences", "rateAppTimestamp", -1L);
			if (ms != -1) {
				result = System.currentTimeMillis() > ms;
			}
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.logEvent(Analytics.GALLERY_SHOWN);

		/*
		 * Show "rate us" dialog?
		 */
		if (isRateAppDue()
				&& getFragmentManager().findFragmentByTag("rateApp") == null) {
			new RateAppDialogFragment().show(getFragmentManager(), "rateApp");
		}

		// Listen for alert updates.
		getContentResolver().registerContentObserver(AlertContentProvider.getAlertsUri(),
				true, alertObserver);
		// Changes made while paused were not observed, so the badge count is reloaded on every
		// resume. Loader id 0 matches initLoader in onCreate.
		getLoaderManager().restartLoader(0, null, badgeLoader);

		if (analyticsListener != null) {
			analyticsListener.onFragmentChanged(getCurrentFragment());
		}

		// onActivityResult runs before onResume, so a flag set there is handled here. The videos
		// tab is shown only if it is not already in the content area.
		if (refreshPending) {
			// Only show the refresh if we're not already on the video tab
			Fragment contentFragment = getSupportFragmentManager()
					.findFragmentById(ViewIds.fragment_content);
			if (!(contentFragment instanceof GalleryFragment)) {
				showVideosTab(!tabClearsBackStack());
			}

			refreshPending = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		getContentResolver().unregisterContentObserver(alertObserver);

		if (analyticsListener != null) {
			// Reporting null tells the tracker no fragment is visible while paused.
			// onResume reports the current one again.
			analyticsListener.onFragmentChanged(null);
		}
	}

	@Override
	public void onPostResume() {
		super.onPostResume();

		// This runs after the fragments have resumed. Onboarding is shown on every resume until
		// its finish listener marks it complete.
		if (!OnboardingPrefs.isGalleryOnboardingCompleted()) {
			showOnboarding();
		}
	}

	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		DebugLog.debug(this, "onActivityResult: %d %d", requestCode, resultCode);

		// Runs whenever data is present, whatever the result code.
		if (requestCode == 1
				&& data != null) {
			ImporterActivity.startImport(this, data.getData(),
					"Gallery");
		}

		// Tag changes are forwarded only when tagsChanged is set and at least one tag is returned.
		if (requestCode == 10000 && resultCode == RESULT_OK
				&& data != null
				&& data.getExtras().getBoolean("com.evvalor.androideye.intents.tagsChanged")) {
			List<String> tags = data.getExtras().getStringArrayList("tags");
			if (tags.size() > 0) {
				long[] recordingIds = data.getExtras().getLongArray(
						"com.evvalor.androideye.intents.recordingIds");
				Fragment galleryFragment = getSupportFragmentManager()
						.findFragmentByTag("com.evvalor.androideye.gallery.tabs.tab.videos");
				if (galleryFragment instanceof GalleryFragment) {
					((GalleryFragment) galleryFragment).onTagsChanged(tags,
							recordingIds);
				}
			}
		}

		// Consumed and reset in onResume.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// See if there is anything to refresh.
			this.refreshPending = true;
		}

		// Forward activity results to the current fragment.
		Fragment currentFragment = getCurrentFragment();
		if (currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode,
					data);
		}
	}

	/**
	 * Shows fragment in the content area, optionally pushing it onto the back
	 * stack.
	 */
	public void showFragment(Fragment fragment, boolean push) {
		showFragmentWithTag(fragment, push, "com.evvalor.androideye.gallery.tabs.tab.child");
	}

	/**
	 * Pushes fragment onto the back stack, using the specified tag which can
	 * later be used to clear a group of fragments from the back stack.
	 */
	public void showFragmentWithTag(Fragment fragment, boolean push, String tag) {
		DebugLog.log(this, "showFragment: %s", fragment.toString());
		Fragment cur = getCurrentFragment();
		
		// A new screen inherits the current fragment's tag, so a child keeps its tab's tag and
		// selectCurrentTab still highlights the owning tab. The back-stack entry name is the
		// separate tag parameter.
		String myTag = "com.evvalor.androideye.gallery.tabs.tab.child";
		if (cur != null) {
			// Keeps the tag from being changed when we go from tabfragment to tabfragment.
			myTag = cur.getTag();
		}
		
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		trans.replace(ViewIds.fragment_content, fragment, myTag);

		if (push) {
			trans.addToBackStack(tag);
		}

		trans.commit();
	}

	/**
	 * Set all checkable views within @layout to NOT selected, and make them
	 * clickable, excluding @except.
	 */
	private void clearSelection(ViewGroup layout, View except) {
		// Only Checkable views are reset, and the excepted view is left alone. Nested groups are
		// searched recursively.
		for (View v : ViewUtils.getChildren(layout)) {
			if ((v instanceof Checkable) && (v != except)) {
				((Checkable) v).setChecked(false);
				v.setSelected(false);
				v.setClickable(true);
			}
			if (v instanceof ViewGroup) {
				clearSelection((ViewGroup) v, except);
			}
		}
	}

	/**
	 * Updates the specified tab, making it appear as the currently selected
	 * tab.
	 */
	private void selectTab(View tab) {
		// The selected tab is made unclickable so tapping it again does nothing. clearSelection
		// makes the others clickable again.
		tab.setSelected(true);
		tab.setClickable(false);
		if (tab instanceof Checkable) {
			((Checkable) tab).setChecked(true);
		}
		clearSelection((LinearLayout) findViewById(ViewIds.tabs), tab);
	}

	/**
	 * Clear the back stack, removing all child stack elements, from any tab.
	 */
	private void clearBackStack() {
		// popBackStackImmediate pops synchronously, so the entry count drops on every pass. The
		// asynchronous popBackStack would leave the count unchanged inside this loop, and the loop
		// would never end.
		while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStackImmediate();
		}
	}

	/**
	 * Clear the back stack if necessary and show a Fragment associated with
	 * the specified tab tag.
	 */
	private void showTab(String tabTag, boolean push) {
		DebugLog.log(this, "showTab: %s", tabTag);

		// Clear any requested orientation.
		if (getRequestedOrientation() !=
				ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {		
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		Class<? extends Fragment> fragmentClass = tabFragments.get(tabTag);
		View tabButton = tabButtons.get(tabTag);
		Preconditions.checkNotNull(fragmentClass,
				String.format("Fragment Class Not Found for tab: %s", tabTag));
		Preconditions.checkNotNull(tabButton, String.format(
				"Tab Button Not Found for Tab: %s", tabTag));

		try {
			if (tabClearsBackStack()) {
				clearBackStack();
			}
			// Tab fragments need a public no-argument constructor. If instantiation fails, the
			// error is printed and the content area and tab selection stay unchanged.
			Fragment fragment = fragmentClass.newInstance();
			// Every tab fragment receives the activity intent's extras as its arguments.
			fragment.setArguments(getIntent().getExtras());

			FragmentTransaction trans = getSupportFragmentManager()
					.beginTransaction();

			// Using the tabTag as the fragment tag is a bit weird. 
			trans.replace(ViewIds.fragment_content, fragment, tabTag);

			if (push) {
				// Tab roots are named tab.root so the home button can pop back to the latest one.
				trans.addToBackStack("com.evvalor.androideye.gallery.tabs.tab.root");
			}

			trans.commit();
			// The commit above runs later, and onBackStackChanged only fires when an entry was
			// pushed, so the button is highlighted here directly.
			selectTab(tabButton);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the back stack if necessary, then pushes the videos tab.
	 */
	private void showVideosTab(boolean push) {
		showTab("com.evvalor.androideye.gallery.tabs.tab.videos", push);
	}

	/**
	 * Clears the back stack if necessary, then pushes the explore tab.
	 */
	private void showExploreTab(boolean push) {
		showTab("com.evvalor.androideye.gallery.tabs.tab.explore", push);
	}

	/**
	 * Clears the back stack if necessary, then pushes the account tab.
	 */
	private void showAccountTab(boolean push) {
		showTab("com.evvalor.androideye.gallery.tabs.tab.account", push);
		selectTab(findViewById(ViewIds.tabButtonAccount));
	}

	/**
	 * Clears the back stack if necessary, then pushes the store tab.
	 */
	private void showStoreTab(boolean push) {
		// Record when the store was last seen and hide its badge.
		PreferenceStore.putLong(this,
				"com.evvalor.androideye.gallery.preferences",
				"store_last_seen_time",
				System.currentTimeMillis());
		TextView badge = (TextView) findViewById(ViewIds.storeTabBadge);
		// Hiding is only scheduled when the badge is actually visible.
		if (badge.getVisibility() == View.VISIBLE) {
			UiRunner.run(new StoreBadgeHider(badge));
		}
		showTab("com.evvalor.androideye.gallery.tabs.tab.shared", push);
	}

	/**
	 * Return TRUE if selecting a tab should clear the back stack.
	 */
	private boolean tabClearsBackStack() {
		return FeatureFlags.isEnabled(this,
				"features.tab_clears_back_stack");
	}

	/**
	 * Click handler for the videos tab button.
	 */
	public void onClickVideos(View view) {
		// When tabs clear the back stack, the stack has just been emptied and the tab becomes the
		// new root without an entry. Otherwise it is pushed so Back returns to the previous
		// screen. The other tab handlers and onResume follow the same rule.
		showVideosTab(!tabClearsBackStack());
	}

	/**
	 * Click handler for the explore tab button.
	 */
	public void onClickExplore(View view) {
		showExploreTab(!tabClearsBackStack());
	}

	/**
	 * Click handler for the account tab button.
	 */
	public void onClickAccount(View view) {
		showAccountTab(!tabClearsBackStack());
	}

	/**
	 * Click handler for the store tab button.
	 */
	public void onClickStore(View view) {
		showStoreTab(!tabClearsBackStack());
	}

	/**
	 * Start the recorder activity.
	 */
	public void onClickRecord(@SuppressWarnings("unused") View view) {
		FootageRecorderActivity.start(this);
    }

	/**
	 * Show tutorial fragment.
	 */
	public void onClickShowTaggingTutorial(@SuppressWarnings("unused") View view) {
		// Dismiss the recording group picker first, so it doesn't float over
		// the top of the tutorial.
		Fragment dialog = getSupportFragmentManager().findFragmentByTag(
				"com.evvalor.androideye.pickers.recordingGroupPicker");
		if (dialog != null && dialog instanceof DialogFragment) {
			((DialogFragment) dialog).dismiss();
		}

		showFragment(new TutorialFragments$Tagging(), true);
	}

	/**
	 * Highlight the tab related to the fragment appearing on top of the stack.
	 */
	private void selectCurrentTab() {
		Fragment top = getCurrentFragment();
		if (top != null) {
			DebugLog.debug(this, "selectCurrentTab: frag: %s", top.getTag());
			// Screens whose tag has no button, such as tab.child, fall through to the warning.
			View btn = tabButtons.get(top.getTag());
			if (btn != null) {
				selectTab(btn);
				return;
			}
		}
		DebugLog.warn(this, "selectCurrentTab: no tab");
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			DebugLog.debug(this, "onOptionsItemSelected: home");
			// Flag 0 pops back to the most recent entry named tab.root and leaves that entry in
			// place. If no such entry exists, the whole back stack is popped back to the base tab.
			if (getSupportFragmentManager().popBackStackImmediate("com.evvalor.androideye.gallery.tabs.tab.root", 0)) {
				DebugLog.debug(this, "returning true");
				return true;
			}
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				clearBackStack();
				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Whenever the back stack changes, we need to make sure the selected tab
	 * button is correct.
	 */
	@Override
	public void onBackStackChanged() {
		updateHomeButton();
		selectCurrentTab();

		if (analyticsListener != null) {
			analyticsListener.onFragmentChanged(getCurrentFragment());
		}
	}

	/**
	 * Show the up icon when a child fragment is on top of the back stack.
	 */
	private void updateHomeButton() {
		getActionBar().setDisplayHomeAsUpEnabled(isChildOnBackStack());
	}

	private boolean isChildOnBackStack() {
		// The up icon depends only on the name of the topmost entry. Entries named tab.child
		// enable it.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			if ("com.evvalor.androideye.gallery.tabs.tab.child".equals(getSupportFragmentManager()
					.getBackStackEntryAt(
							getSupportFragmentManager()
									.getBackStackEntryCount() - 1).getName())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onRecordingsPicked(
			int requestCode,
			String recordingId,
			Collection<Recording> recordings) {
		Fragment top = getCurrentFragment();
		if (top instanceof RecordingPickerListener) {
			((RecordingPickerListener) top).onRecordingsPicked(requestCode, recordingId, recordings);
		}
	}

	@Override
	public void setFragmentTrackerCallback(FragmentTrackerCallback callback) {
		this.analyticsListener = callback;
	}

	@Override
	public void onMapOpened() {
		Analytics.logEvent(Analytics.MAP_OPENED, new String[0]);
	}

	@Override
	public void onMapClosed() {
		Analytics.logEvent(Analytics.MAP_CLOSED, new String[0]);
	}

	/**
	 * Opens the videos in the given cluster.
	 */
	@Override
	public void onClusterReady(final Cluster c) {
        Analytics.logEvent(ExploreEvents.explorePinDetailsChosen, "Video Count",
				"" + c.size());
		// A single item opens directly, and larger clusters open a list. Local or remote is
		// decided by the first item alone.
		if (c.size() == 1) {
			ParcelableVideoItem item = c.getHeadVideoItem();
			if (item.getIsLocalVideo()) {
				DetailActivity.startForFile(this, item.getContentUrl());
			} else {
				RemotePlaybackActivity.launch(this, getClass(), item,
						"Map");
			}
		} else {
			if (c.getHeadVideoItem().getIsLocalVideo()) {
				LocalVideoListActivity.start(this, c);
			} else {
				RemoteGalleryActivity.start(this, getClass(), c);
			}
		}
	}
	
	private void showOnboarding() {
		/* We want to post this to the message loop so layout can happen first. */
		findViewById(ViewIds.fragment_content).post(new Runnable() {
			@Override
			public void run() {
				OnboardingFragment fragment = new OnboardingFragment();
				OnboardingManager seq = new OnboardingManager(
						getApplicationContext());
				float width = 0;
				float h = 0.2F;
				OnboardingTextStep title = new OnboardingTextStep(
						FragmentGalleryTabs.this,
						getString(ResourceIds.onboarding_gallery_getting_started))
						.setPosition(0.5F, h).setBold(true).setTextSize(
								getResources().getDimension(
										DimenResources.onboarding_text_size))
						.setSubtitle("fonts/liberator.ttf");
				seq.addStep(title);
				OnboardingStep lastTarget = title;
				if (DeviceUtils.isLargeScreen(getApplicationContext())
						|| DeviceUtils.isXLargeScreen(getApplicationContext())) {
					if (DeviceUtils.isXLargeScreen(getApplicationContext())) {
						width = 0.35F;
					} else {
						width = 0.5F;
					}
					OnboardingCurvedArrow r = new OnboardingCurvedArrow(
							getApplicationContext());
					// Worked numbers: on an xlarge screen width is 0.35, so the first circle runs
					// from x 0.325 to 0.675. The second circle is shifted left, running from 0.315
					// to 0.655.
					r.setStartPoint(0.5F - width / 2 + 0F, h + 0.07F).setControlPoint(0.5F, h)
							.setEndPoint(0.5F + width / 2, h + 0.05F);
					r.attachTo(title, OnboardingArrow.Direction.BOTTOM, 15);
					// Each piece starts 100 after the previous one ends. The arrows below wait
					// 200.
					r.setStartTime(title.getEndTime() + 100L);
					seq.addStep(r);

					OnboardingCurvedArrow r2 = new OnboardingCurvedArrow(
							getApplicationContext());

					r2.setStartPoint(0.5F - width / 2 + -0.01F, h + 0.08F)
							.setControlPoint(0.5F - 0.02F, h)
							.setEndPoint(0.5F + width / 2 - .02F, h + 0.04F);
					r2.attachTo(r, OnboardingArrow.Direction.BOTTOM, -20);
					r2.setStartTime(r.getEndTime() + 100L);
					seq.addStep(r2);
					lastTarget = r2;
				}

				OnboardingArrow top = new OnboardingArrow(
						FragmentGalleryTabs.this, ViewIds.tabButtonVideos)
						.setOffset(OnboardingArrow.Direction.TOP, 4)
						.setOffset(OnboardingArrow.Direction.RIGHT, 1)
						.withLabel(getString(ResourceIds.onboarding_gallery_videos),
								OnboardingArrow.Direction.TOP);

				OnboardingArrow top2 = new OnboardingArrow(
						FragmentGalleryTabs.this, ViewIds.tabButtonExplore)
						.setOffset(OnboardingArrow.Direction.TOP, 4)
						.setOffset(OnboardingArrow.Direction.RIGHT, 1)
						.withLabel(getString(ResourceIds.onboarding_gallery_explore),
								OnboardingArrow.Direction.RIGHT);
				// Short arrows apply only on small screens that are not also xlarge.
				if (DeviceUtils.isSmallScreen(getApplicationContext())
						&& !DeviceUtils.isXLargeScreen(getApplicationContext())) {
					top.setArrowLength(getResources().getDimensionPixelSize(
							DimenResources.onboarding_arrow_length_short));
					top2.setArrowLength(getResources().getDimensionPixelSize(
							DimenResources.onboarding_arrow_length_short));
				}
				top.setStartTime(lastTarget.getEndTime() + 200L);
				top2.setStartTime(top.getEndTime() + 200L);
				seq.addStep(top);
				seq.addStep(top2);

				fragment.addSlide(seq);
				fragment.setDismissCallback(new Runnable() {
					@Override
					public void run() {
						// Completion is stored only when the sequence finishes. Leaving it early
						// means it is shown again on the next resume.
						OnboardingPrefs.setGalleryOnboardingCompleted();
					}
				});
				FragmentUtils.addFragment(getFragmentManager(), fragment,
						"onboarding");
			}
		});
	}
	

	public void onClickMenuItem(View view) {
		Fragment topFrag = getCurrentFragment();
		// On the tablet account screen the menu highlight moves to the clicked view before it
		// opens.
		if (topFrag instanceof AccountTabTabletFragment &&
				view instanceof AccountSettingsMenuButton) {
			AccountTabTabletFragment accountFrag =
					(AccountTabTabletFragment) topFrag;
			accountFrag.clearMenuSelection();
			accountFrag.selectMenuView(view);
		}
		
		// Views of any other type are ignored.
		if (view instanceof AccountSettingsMenuButton) {
			((AccountSettingsMenuButton) view).openFragment(view);
		} else if (view instanceof AccountSettingsUriLauncher) {
			((AccountSettingsUriLauncher) view).launchUri(view);
		}
	}
	
	private Fragment getCurrentFragment() {
		return getSupportFragmentManager().findFragmentById(
				ViewIds.fragment_content);
	}
}
