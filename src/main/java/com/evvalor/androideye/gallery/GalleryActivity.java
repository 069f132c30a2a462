/*
 * Hosts the recording gallery inside a tabbed parent: a grid of recordings filtered by a search
 * query and by a set of selected tags, plus a side tagging panel on tablet-sized screens. onCreate
 * registers the activity with GalleryTabActivity as tab listener and action-menu provider, then
 * wires TagFilter to the panel and the panel's tag adapter to the grid adapter. addMenuItems
 * builds the search view and tags button that later callbacks and the onboarding arrow rely on.
 * The selected tag set is pruned on resume and saved and restored with instance state. Activity
 * results either start a video import or post a tag popup over the grid.
 */
package com.evvalor.androideye.gallery;

import android.animation.LayoutTransition;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TabHost;

import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.DimenResources;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingList;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.encoder.importer.ImporterActivity;
import com.evvalor.androideye.gallery.filter.TabletTaggingPanel;
import com.evvalor.androideye.onboarding.OnboardingArrow;
import com.evvalor.androideye.onboarding.OnboardingFragment;
import com.evvalor.androideye.onboarding.OnboardingManager;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.androideye.onboarding.OnboardingTextStep;
import com.evvalor.androideye.pickers.TagPickerDialog;
import com.evvalor.androideye.pickers.TagSelectionListener;
import com.evvalor.androideye.tagpopup.TagBubblePopup;
import com.evvalor.androideye.views.OnTagClickListener;
import com.evvalor.androideye.views.TagBubbles;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.DeviceUtils;
import com.evvalor.utilities.DisplayUtils;
import com.evvalor.utilities.KeyboardUtils;
import com.evvalor.utilities.PreferenceStore;
import com.evvalor.utilities.StringArrays;
import com.evvalor.utilities.ImportUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Exposed through the static getInstance so other gallery code can reach it; sInstance is assigned
 * in onCreate and never cleared here.
 */
public class GalleryActivity extends Activity implements
		SearchView.OnQueryTextListener, TabHost.OnTabChangeListener,
		ActionMenuProvider, TagSelectionListener, OnTagClickListener {

	GalleryPage galleryPage;
	TagBubbles tagBubbles;

	ImageButton tagsButton;
	TabletTaggingPanel taggingPanel;
	private TagFilter tagFilter;
	private RecordingSearchView searchView;
	private View tagsContainer;
	/**
	 * Hides the tag strip when no tag is selected or when the tablet panel is open. tagsContainer
	 * is only assigned near the end of onCreate, so the call made earlier through
	 * setTaggingPanelVisible does nothing.
	 */
	final void updateTagsVisibility() {
		if (tagsContainer != null) {
			if (tagFilter.getTags().isEmpty()
					|| (taggingPanel != null && taggingPanel.getVisibility() == View.VISIBLE)) {
				tagsContainer.setVisibility(View.GONE);
			} else {
				tagsContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	private static GalleryActivity sInstance;

	public static GalleryActivity getInstance() {
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.gallery);
		sInstance = this;
		// GalleryTabActivity must already exist when this activity is created, because its
		// singleton is used here without a null check.
		GalleryTabActivity.getInstance().addTabListener((TabHost.OnTabChangeListener) this);
		GalleryTabActivity.getInstance().setActionMenuProvider((ActionMenuProvider) this);
		galleryPage = (GalleryPage) findViewById(ViewIds.galleryPage);
		tagBubbles = (TagBubbles) findViewById(ViewIds.tags);
		tagFilter = new TagFilter(this);
		// Only tablet-sized screens get the panel; on other screens taggingPanel stays null, which
		// later code checks before using it.
		if (DeviceUtils.isTabletSized(this)) {
			taggingPanel = (TabletTaggingPanel) findViewById(ViewIds.tabletTaggingPanel);
			taggingPanel.setListener(tagFilter);
			galleryPage.getAdapter().addListener(taggingPanel.getTagAdapter());
			// Restores the last saved panel state, defaulting to hidden; this also sets the grid's
			// column count.
			setTaggingPanelVisible(PreferenceStore.getBoolean(this,
					"com.evvalor.androideye.gallery.preferences",
					"showTaggingPanel", false));
		}
		tagBubbles.setListener(this);
		tagsContainer = findViewById(ViewIds.tagsContainer);
		((ViewGroup) findViewById(ViewIds.galleryRoot))
				.setLayoutTransition(new LayoutTransition());
	}

	/**
	 * Chooses grid columns from screen class, orientation and panel visibility. On extra-large and
	 * large screens an open panel costs exactly one column, e.g. a large portrait screen gets 3
	 * columns, or 2 with the panel; smaller screens ignore showTaggingPanel and get 3 in
	 * landscape, 2 in portrait.
	 */
	public int columnCountFor(boolean showTaggingPanel) {
		int result;
		if (DeviceUtils.isXLargeScreen(this)) {
			if (showTaggingPanel) {
				if (DeviceUtils.isLandscape(this)) {
					result = 5;
				} else {
					result = 3;
				}
			} else {
				if (DeviceUtils.isLandscape(this)) {
					result = 6;
				} else {
					result = 4;
				}
			}
		} else if (DeviceUtils.isLargeScreen(this)) {
			if (showTaggingPanel) {
				if (DeviceUtils.isLandscape(this)) {
					result = 4;
				} else {
					result = 2;
				}
			} else {
				if (DeviceUtils.isLandscape(this)) {
					result = 5;
				} else {
					result = 3;
				}
			}
		} else {
			// normal mode
			if (DeviceUtils.isLandscape(this)) {
				result = 3;
			} else {
				result = 2;
			}
		}
		return result;
	}

	/**
	 * Needs taggingPanel, so it is only reached on tablet-sized screens. It also refreshes the tag
	 * strip, recomputes columns, and stores the choice that onCreate reads back on the next
	 * launch.
	 */
	final void setTaggingPanelVisible(boolean visible) {

		if (visible) {
			taggingPanel.setVisibility(View.VISIBLE);
		} else {
			taggingPanel.setVisibility(View.GONE);
		}
		updateTagsVisibility();
		galleryPage.getGridView().setNumColumns(columnCountFor(visible));
		PreferenceStore.putBoolean(this,
				"com.evvalor.androideye.gallery.preferences",
				"showTaggingPanel", visible);
	}

	@Override
	public void addMenuItems(Menu menu) {
		// The menu is rebuilt from scratch on each call, so searchView and tagsButton are replaced
		// by fresh instances every time.
		menu.clear();
		MenuItem item = menu.add(ResourceIds.search_title)
				.setIcon(android.R.drawable.ic_menu_search)
				.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS
						| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// Collapsing the search action clears the grid filter so the unfiltered list returns.
		searchView = new RecordingSearchView(GalleryTabActivity.getInstance(), item) {
			@Override
			public void onActionViewCollapsed() {
				super.onActionViewCollapsed();
				galleryPage.setFilterText("");
			}
		};
		searchView.setOnQueryTextListener(this);
		searchView.hideSearchIcon();
		item.setActionView(searchView);

		// The import action is added only when this DeviceUtils check passes.
		if (DeviceUtils.isAmazonDevice()) {
			MenuItem importVideo = menu.add(ResourceIds.import_video_title);
			importVideo
					.setIcon(DrawableIds.collection_import_btn)
					.setOnMenuItemClickListener(importVideoListener)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		MenuItem taggingPickerMenuItem = menu
				.add(ResourceIds.tagging_picker_title);

		taggingPickerMenuItem
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// A custom action view is used so showTaggingOnboarding can anchor its arrow to it.
		// Tablet-sized screens toggle the side panel; other screens open the picker dialog.
		tagsButton = new ImageButton(getApplicationContext(), null,
				android.R.attr.actionButtonStyle);
		tagsButton.setImageResource(DrawableIds.tags_button);
		tagsButton
				.setOnClickListener(DeviceUtils.isTabletSized(this) ? tagsButtonListener
						: tagPickerListener);
		taggingPickerMenuItem.setActionView(tagsButton);
	}

	private MenuItem.OnMenuItemClickListener importVideoListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(final MenuItem item) {
			// Request code 1 is handled in onActivityResult
			ImportUtils.importVideo(GalleryActivity.this,
					ResourceIds.import_video_title, 1);
			// Returns false, leaving the click unconsumed.
			return false;
		}
	};

	private View.OnClickListener tagsButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			galleryPage.clearSelection();
			setTaggingPanelVisible(!(taggingPanel.getVisibility() == View.VISIBLE));
		}
	};

	private View.OnClickListener tagPickerListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			galleryPage.clearSelection();
			TagPickerDialog.newInstance(getRecordings(),
					tagBubbles.getTags()).show(getFragmentManager(),
					"tagPicker");
		}
	};

	/**
	 * Stale tags are collected first and removed in a second pass, so the collection returned by
	 * tagFilter.getTags() is not changed while it is being iterated.
	 */
	private void removeStaleTags() {
		Collection<String> allTags = RecordingManager.getInstance()
				.getTagNames();
		Collection<String> staleTags = new ArrayList<String>();
		for (String tag : tagFilter.getTags()) {
			if (!allTags.contains(tag)) {
				staleTags.add(tag);
			}
		}
		for (String tag : staleTags) {
			tagFilter.removeTag(tag);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Drops selected tags that RecordingManager no longer lists, before anything else runs on
		// resume.
		removeStaleTags();
		// The fragment-tag lookup stops a second dialog being added when the activity resumes
		// while one is already showing.
		if (shouldShowRateApp()
				&& (getFragmentManager().findFragmentByTag("rateApp") == null)) {
			RateAppDialogFragment fragment = new RateAppDialogFragment();
			fragment.show(getFragmentManager(), "rateApp");
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// The sort tip appears only after the user has tagged something and before it has been
		// seen; the dismiss callback set in showTaggingOnboarding records that it was seen.
		if (!OnboardingPrefs.isTaggingSortViewed()
				&& OnboardingPrefs.isTaggingHaveTagged()) {
			showTaggingOnboarding();
		}

	}

	/**
	 * True only on exactly the fourth launch and once the stored time has passed. The default of
	 * -1 means no time is stored, so nothing is offered. E.g. launch count 4 with a timestamp in
	 * the past gives true, while launch count 5 gives false.
	 */
	private boolean shouldShowRateApp() {
		long rateAppTimestamp = PreferenceStore.getLong(this, "AppPreferences",
				"rateAppTimestamp", -1L);
		boolean launchCountReached = AndroidEyeApplication.getLaunchCount(this) == 4;
		boolean timerExpired = rateAppTimestamp != -1
				&& System.currentTimeMillis() > rateAppTimestamp;

		return launchCountReached && timerExpired;
	}

	@Override
	public String getTabTitle() {
		return getString(ResourceIds.app_name);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.debug(this, "onActivityResult: %d %d", requestCode, resultCode);
		// Request code 1 is the one importVideoListener passes; the returned data URI goes to the
		// importer.
		if (requestCode == 1 && data != null) {
			ImporterActivity.startImport(this, data.getData(), "Gallery");
		}
		// This result must carry the tagsChanged flag, a tag list and recording ids. The popup is
		// posted to the grid so it runs later on the UI thread rather than during result delivery.
		if (requestCode == 10000
				&& resultCode == Activity.RESULT_OK && data != null
				&& data.getExtras().getBoolean(
						"com.evvalor.androideye.intents.tagsChanged")) {
			List<String> tags = data.getExtras().getStringArrayList("tags");
			if (tags.size() > 0) {
				long[] ids = data.getExtras().getLongArray(
						"com.evvalor.androideye.intents.recordingIds");
				TagBubblePopup popup = new TagBubblePopup(this,
						findViewById(ViewIds.galleryRoot),
						galleryPage.getGridView(), tags, new RecordingList(ids));
				if (popup != null) {
					galleryPage.post(popup);
				}
			}
		}
	}

	@Override
	public void onPause() {
		// Clears any selection before pausing, so the grid starts unselected when the activity
		// returns.
		this.galleryPage.clearSelection();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back first collapses an open search, then clears a selection; only when clearSelection
		// returns false does the activity handle back normally. searchView is set by addMenuItems.
		if (searchView.isShown()) {
			searchView.collapse();
		} else if (!galleryPage.clearSelection()) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return false;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Reads the tag array that onSaveInstanceState stores under the same key and re-adds each
		// tag to the filter.
		String[] tags = savedInstanceState.getStringArray("_selected_tags");
		for (String tag : tags) {
			tagFilter.addTag(tag);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putStringArray(
				"_selected_tags",
				StringArrays.toArray(tagFilter.getTags()));
	}

	/**
	 * Takes a View so it can act as a layout click handler. It dismisses an open tag picker before
	 * marking the tutorial viewed and switching the tab host to another tab.
	 */
	public void onClickShowTaggingTutorial(final View view) {
		final Fragment frag = getFragmentManager().findFragmentByTag(
				"tagPicker");
		if ((frag != null) && frag instanceof DialogFragment) {
			DialogFragment dialogFrag = (DialogFragment) frag;
			dialogFrag.dismiss();
		}
		OnboardingPrefs.setTaggingTutorialViewed();
		GalleryTabActivity.getInstance().showResourcesTab(9);
	}

	@Override
	public void onTabChanged(final String tabId) {
		// When this tab is selected, the action bar shows the logo and this activity takes over
		// menu building again; other tabs show the title instead.
		if (GalleryTabActivity.isTabSelected(this, tabId)) {
			GalleryTabActivity.getInstance().getActionBar()
					.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO
							| ActionBar.DISPLAY_SHOW_HOME);
			GalleryTabActivity.getInstance().setActionMenuProvider((ActionMenuProvider) this);
		} else {
			GalleryTabActivity.getInstance().getActionBar()
					.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
							| ActionBar.DISPLAY_SHOW_TITLE);
		}
	}

	public Collection<Recording> getRecordings() {
		return galleryPage.getRecordings();
	}

	@Override
	public void onTagPicked(final int which, final String tag,
			final Collection<Recording> recordings) {
		// The picked tag is added and the filter is refreshed with the given recordings.
		tagFilter.addTagAndRefresh(tag, recordings);
	}

	@Override
	public void onTagClicked(final String tag) {
		// Clicking a tag bubble removes that tag from the filter.
		tagFilter.removeTag(tag);
	}

	@Override
	public boolean onQueryTextChange(final String query) {
		DebugLog.debug(this, "onQueryTextChange: %s", query);
		// Each keystroke clears the selection and re-filters the grid; the panel, if present, is
		// told whether a non-empty query is active.
		this.galleryPage.clearSelection();
		this.galleryPage.setFilterText(query);
		if (taggingPanel != null) {
			taggingPanel.setSearchIsActive(!query.isEmpty());
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		KeyboardUtils.hideKeyboard(this);
		galleryPage.setFilterText(query);
		return true;
	}

	public void clearSearch() {
		if (searchView != null) {
			// Setting an empty query fires onQueryTextChange, which clears the filter and the
			// panel's search state.
			searchView.setQuery("", true);
		}
	}

	public void reloadRecordings() {
		galleryPage.selectAll();
	}

	private void showTaggingOnboarding() {
		// Posted to the content view so the overlay is built after the pending UI work, when
		// tagsButton can serve as the arrow's anchor.
		findViewById(android.R.id.content).post(new Runnable() {
			@Override
			public void run() {
				final FragmentManager fragMan = getFragmentManager();
				if (fragMan != null) {
					final OnboardingFragment onboardingDialogFragment = new OnboardingFragment();
					final OnboardingManager manager = new OnboardingManager(
							getApplicationContext());
					// A 4dp stroke width, converted to pixels, is used as the arrow's padding.
					final float strokeWidth = (float) DisplayUtils.dpToPx(
							GalleryActivity.this, 4.0F);

					final OnboardingArrow arrow = new OnboardingArrow(
					/** activity **/
					GalleryActivity.this,
					/** anchorView * */
					tagsButton)
					.setOffset(OnboardingArrow.Direction.BOTTOM, 1)
							.setOffset(OnboardingArrow.Direction.LEFT, 1)
							.withLabel(
									getString(ResourceIds.onboarding_tagging_sort_by_tags),
									OnboardingArrow.Direction.BOTTOM)
							.setPadding(strokeWidth);
					OnboardingTextStep textStep = new OnboardingTextStep(
							getApplicationContext(),
							getApplicationContext().getString(
									ResourceIds.onboarding_tagging_tap_to_continue))
							.setPosition(0.5f, 0.5f).setBold(true)
							.setTextSize(getApplicationContext()
									.getResources()
									.getDimension(
											DimenResources.onboarding_arrow_text_size));

					// Delay appearance of text for a moment
					textStep.setStartTime(arrow.getEndTime() + 200);
					// The arrow step is added before the text step, whose start time is derived
					// from the arrow's end time.
					manager.addStep(arrow);
					manager.addStep(textStep);
					onboardingDialogFragment.addSlide(manager);

					onboardingDialogFragment
							.setDismissCallback(new Runnable() {
								@Override
								public void run() {
									// Marking the tip viewed on dismiss stops onPostResume from
									// showing it again.
									OnboardingPrefs.setTaggingSortViewed();
								}
							});
					onboardingDialogFragment.show(fragMan, "dialog");
				}
			}
		});
	}
}
