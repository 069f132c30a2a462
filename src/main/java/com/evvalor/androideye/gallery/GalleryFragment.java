/*
 * Hosts the recordings gallery: a grid page, selected tags shown as bubbles, a search action, a
 * tags control, and two timed onboarding overlays. The tags control toggles a side tagging panel
 * on tablet-sized screens and opens a picker dialog elsewhere. Selected tags live in a TagFilter
 * created in onCreateView. onActivityCreated seeds it from saved state and from the arguments, and
 * onSaveInstanceState writes it back under the same "_selected_tags" key. The panel's visibility
 * is stored in preferences and sets the grid's column count. onResume prunes tags no recording
 * still carries and decides whether either onboarding overlay is due.
 */
package com.evvalor.androideye.gallery;

import static com.evvalor.androideye.onboarding.OnboardingArrow.Direction.BOTTOM;
import static com.evvalor.androideye.onboarding.OnboardingArrow.Direction.LEFT;
import static com.evvalor.androideye.onboarding.OnboardingArrow.Direction.TOP;

import android.animation.LayoutTransition;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SearchView;

import com.evvalor.android.cloudsdk.common.DeviceCapabilities;
import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.DimenResources;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.AnalyticsEvents;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingList;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.gallery.filter.TabletTaggingPanel;
import com.evvalor.androideye.gallery.tabs.FragmentGalleryTabs;
import com.evvalor.androideye.onboarding.AngleTarget;
import com.evvalor.androideye.onboarding.OnboardingArrow;
import com.evvalor.androideye.onboarding.OnboardingFragment;
import com.evvalor.androideye.onboarding.OnboardingManager;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.androideye.onboarding.OnboardingStep;
import com.evvalor.androideye.onboarding.OnboardingTextStep;
import com.evvalor.androideye.onboarding.SpotlightTarget;
import com.evvalor.androideye.onboarding.TimerTarget;
import com.evvalor.androideye.pickers.RecordingGroupPicker;
import com.evvalor.androideye.tagpopup.TagBubblePopup;
import com.evvalor.androideye.views.TagBubbles;
import com.evvalor.androideye.views.TagBubblesListener;
import com.evvalor.utilities.DisplayUtils;
import com.evvalor.utilities.DeviceUtils;
import com.evvalor.utilities.FragmentUtils;
import com.evvalor.utilities.ImportUtils;
import com.evvalor.utilities.KeyboardUtils;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.PreferenceStore;
import com.evvalor.utilities.StringArrays;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A fragment that encompasses the entire gallery UI.
 */
public class GalleryFragment extends Fragment implements SearchView.OnQueryTextListener, TagBubblesListener {

    /**
     * Action view of the tags menu item. It exists only after onCreateOptionsMenu and is the view
     * the tagging onboarding arrow points at.
     */
    ImageButton tagsButton;
    TagBubbles tagBubbles;
    GalleryPage galleryPage;
    private RecordingSearchView searchView;
    private TagFilter tagFilter;
    /**
     * Set only on tablet-sized screens and null elsewhere; each use either checks for null or is
     * reached only on the tablet path.
     */
    private TabletTaggingPanel taggingPanel;
    /**
     * Row holding the selected-tag bubbles; updateTagsVisibility decides whether it shows.
     */
    private View tagsContainer;

    /**
     * Both listeners lead to toggleTagging: this one fires when the menu item itself is chosen,
     * and the one below fires when the button set as the item's action view is tapped.
     */
    private final MenuItem.OnMenuItemClickListener tagsMenuListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            toggleTagging();
            return true;
        }
    };

    private final View.OnClickListener tagsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleTagging();
        }
    };

    /**
     * The bubble row shows only when at least one tag is selected and no tablet panel is visible.
     * The null check covers calls made before onCreateView has found the container.
     */
    final void updateTagsVisibility() {
        if (tagsContainer != null) {
            if (!tagFilter.getTags().isEmpty() && (taggingPanel == null || taggingPanel.getVisibility() != View.VISIBLE)) {
                tagsContainer.setVisibility(View.VISIBLE);
            } else {
                tagsContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Make sure the action bar is visible while the gallery is shown.
        if (getActivity() instanceof FragmentGalleryTabs) {
            if (!getActivity().getActionBar().isShowing()) {
                ((FragmentGalleryTabs) getActivity()).showActionBar();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework would not call onCreateOptionsMenu, which builds the search
        // and tags actions.
        setHasOptionsMenu(true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onCreateView runs before this method, so tagFilter already exists. Tags restored from
        // saved state and tags preset in the arguments, as the Critiques and Originals subclasses
        // supply, are both added, so a recreated fragment receives both sets.
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("_selected_tags")) {

                String[] tags = savedInstanceState.getStringArray("_selected_tags");
                for (String tag : tags) {
                    tagFilter.addTag(tag);
                }
            }
        }

        if (getArguments() != null) {
            if (getArguments().containsKey("_selected_tags")) {
                String[] tags = getArguments().getStringArray("_selected_tags");
                for (String tag : tags) {
                    tagFilter.addTag(tag);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view.
        View v = inflater.inflate(LayoutRes.gallery, null);
        galleryPage = (GalleryPage) v.findViewById(ViewIds.galleryPage);
        tagBubbles = (TagBubbles) v.findViewById(ViewIds.tags);
        // Created before the tablet panel is wired, because the panel is given this filter as its
        // listener.
        tagFilter = new TagFilter(this);

        if (DeviceUtils.isTabletSized(getActivity())) {
            taggingPanel = (TabletTaggingPanel) v.findViewById(ViewIds.tabletTaggingPanel);
            taggingPanel.setListener(tagFilter);
            // The panel's tag adapter is registered as a listener on the grid's adapter.
            galleryPage.getAdapter().addListener(taggingPanel.getTagAdapter());
            // Restores the panel's last visibility, hidden when nothing was stored;
            // setTaggingPanelVisible also applies the matching column count.
            boolean show = PreferenceStore.getBoolean(getActivity(), "com.evvalor.androideye.gallery.preferences", "showTaggingPanel", false);
            setTaggingPanelVisible(show);
        }

        tagBubbles.setListener(this);
        tagsContainer = v.findViewById(ViewIds.tagsContainer);

        // Animates layout changes among the gallery root's children when views inside it are shown
        // or hidden.
        final LayoutTransition transitioner = new LayoutTransition();
        ViewGroup galleryRoot = (ViewGroup) v.findViewById(ViewIds.galleryRoot);
        galleryRoot.setLayoutTransition(transitioner);

        return v;
    }

    /**
     * Picks grid columns from screen class, orientation and whether the tagging panel is showing,
     * and every branch assigns a value. With the panel visible, an extra-large screen gets 5
     * columns in landscape or 3 in portrait, a tablet-sized one 4 or 2, and a smaller one 3 or 2.
     * With it hidden the same screens get 6 or 4, 5 or 3, and 3 or 2. For example, a tablet-sized
     * portrait screen drops from 3 to 2 columns when the panel opens, while a phone keeps the same
     * count either way.
     */
    public int columnCountFor(boolean taggingVisible) {
        int columnCount = 5;
        final FragmentActivity activity = getActivity();
        if (taggingVisible) {
            if (DeviceUtils.isXLargeScreen(activity)) {
                // XL Baby! but taggin' is on.
                if (DeviceUtils.isLandscape(activity)) {
                    // landscape 5
                    columnCount = 5;
                } else {
                    // portrait 3
                    columnCount = 3;
                }
            } else {
                if (DeviceUtils.isTabletSized(activity)) {
                    if (DeviceUtils.isLandscape(activity)) {
                        // Landscape 4
                        columnCount = 4;
                    } else {
                        // Portrait 2
                        columnCount = 2;
                    }
                } else {
                    // not even a tablet
                    if (DeviceUtils.isLandscape(activity)) {
                        // Landscape 3
                        columnCount = 3;
                    } else {
                        // Portrait 2
                        columnCount = 2;
                    }
                }
            }
        } else {
            if (DeviceUtils.isXLargeScreen(activity)) {
                if (DeviceUtils.isLandscape(activity)) {
                    // landscape 6
                    columnCount = 6;
                } else {
                    // portrait 4
                    columnCount = 4;
                }
            } else {
                if (DeviceUtils.isTabletSized(activity)) {
                    // Landscape 5
                    if (DeviceUtils.isLandscape(activity)) {
                        columnCount = 5;
                    } else {
                        // Portrait 3
                        columnCount = 3;
                    }
                } else {
                    // not even a tablet
                    if (DeviceUtils.isLandscape(activity)) {
                        // Landscape 3
                        columnCount = 3;
                    } else {
                        // Portrait 2
                        columnCount = 2;
                    }
                }
            }
        }
        return columnCount;
    }

    /**
     * Called only on the tablet path, where taggingPanel is set. The panel's visibility is changed
     * first because updateTagsVisibility reads it to decide whether the bubble row shows.
     */
    private void setTaggingPanelVisible(boolean visible) {
        if (visible) {
            taggingPanel.setVisibility(View.VISIBLE);
        } else {
            taggingPanel.setVisibility(View.GONE);
        }

        updateTagsVisibility();
        // The column count is recomputed on every toggle so the grid matches the panel state.
        galleryPage.getGridView().setNumColumns(columnCountFor(visible));
        // Save the user preference so that it is opened the same way even between launches.
        PreferenceStore.putBoolean(getActivity(), "com.evvalor.androideye.gallery.preferences", "showTaggingPanel", visible);
    }


    /**
     * Show or hide the sorting tags options depending on screen size and orientation
     * Don't have a flag to know if the panel is showing because we just ask the View if is showing or not
     */
    public void toggleTagging() {
        galleryPage.clearSelection();
        if (taggingPanel != null) {
            setTaggingPanelVisible(!(taggingPanel.getVisibility() == View.VISIBLE));
        } else {
            // Screens without a panel get a picker dialog, seeded with the gallery's current
            // recordings and the tags already shown as bubbles.
            RecordingGroupPicker picker = RecordingGroupPicker.newInstance(getRecordings(), tagBubbles.getTags());
            // The picked tag comes back through onTagPicked.
            picker.setTargetFragment(this, 0);
            picker.show(getFragmentManager(), "com.evvalor.androideye.pickers.recordingGroupPicker");
        }
    }

    public void onClickImport() {
        ImportUtils.importVideo(getActivity(), ResourceIds.import_video_title, 1);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        DebugLog.debug(this, "onCreateOptionsMenu");

        // The search item collapses to an icon; collapsing it clears the grid filter through the
        // onActionViewCollapsed override below.
        MenuItem search = menu.add(ResourceIds.search_title)
                .setIcon(android.R.drawable.ic_menu_search)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = new RecordingSearchView(getActivity(), search) {
            @Override
            public void onActionViewCollapsed() {
                super.onActionViewCollapsed();
                galleryPage.setFilterText("");
            }
        };
        // Typed text reaches onQueryTextChange and onQueryTextSubmit on this fragment.
        searchView.setOnQueryTextListener(this);
        searchView.hideSearchIcon();
        search.setActionView(searchView);

        if (DeviceUtils.isAmazonDevice()) {
            menu.add(ResourceIds.import_video_title)
                    .setIcon(DrawableIds.collection_import_btn)
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            onClickImport();
                            return false;
                        }
                    });
        }

        MenuItem tagsPicker = menu.add(ResourceIds.tagging_picker_title);
        tagsPicker.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // An ImageButton styled like an action button serves as the item's view, which gives
        // tagsButton a real view for the onboarding arrow to target.
        tagsButton = new ImageButton(getActivity(), null, android.R.attr.actionButtonStyle);
        tagsButton.setImageResource(DrawableIds.tags_button);
        tagsButton.setOnClickListener(tagsClickListener);
        tagsPicker.setOnMenuItemClickListener(tagsMenuListener);
        tagsPicker.setActionView(tagsButton);
    }

    /**
     * Tags are gathered first and removed in a second pass, so removeTag never runs while the
     * collection from getTags is still being iterated. For example, with "analysis" and "trip"
     * selected and only "analysis" left on any recording, only "trip" is removed.
     */
    private void removeMissingTags() {
        Collection<String> allTags = RecordingManager.getInstance().getAllTags();
        Collection<String> toRemove = new ArrayList<String>();
        Collection<String> selected = tagFilter.getTags();
        for (String tag : selected) {
            if (!allTags.contains(tag)) {
                toRemove.add(tag);
            }
        }
        for (String tag : toRemove) {
            tagFilter.removeTag(tag);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tagging hint shows only after the user has tagged something, and never again once
        // its dismiss callback marks it viewed.
        if (!OnboardingPrefs.isTaggingSortViewed()) {
            if (OnboardingPrefs.isTaggingHaveTagged()) {
                showTaggingOnboarding();
            }
        }

        // The store hint needs the Play Services and store checks to pass, the stored timestamp to
        // have passed, and the hint not yet viewed.
        if (DeviceCapabilities.shouldHaveGooglePlayServices(getActivity())
                && AndroidEyeApplication.isStoreEnabled(getActivity())) {
            if (isOnboardingDue() && !OnboardingPrefs.isStoreOnboardingViewed()) {
                showStoreOnboarding();
            }
        }

        // Drop selected tags that no longer exist on any recording.
        removeMissingTags();
    }

    /**
     * With no stored timestamp the default 0 is earlier than any current time, so onboarding
     * counts as due.
     */
    private boolean isOnboardingDue() {
        long onboardingTime = PreferenceStore.getLong(getActivity(),
                "AppPreferences",
                "storeOnboardingTimestamp",
                0L);

        return System.currentTimeMillis() > onboardingTime;
    }

    /**
     * Builds a tag popup anchored to the gallery root and the grid for the given tags and
     * recording ids. It is posted to the grid page so it runs on a later pass of the UI thread.
     */
    public void onTagsChanged(final List<String> tags, long[] recordingIds) {
        TagBubblePopup f = null;
        f = new TagBubblePopup(getActivity(), getView().findViewById(ViewIds.galleryRoot), galleryPage.getGridView(), tags, new RecordingList(recordingIds));

        if (f != null) {
            galleryPage.post(f);
        }
    }

    @Override
    public void onPause() {
        // The gallery page's selection is cleared before the fragment's own pause handling.
        galleryPage.clearSelection();
        super.onPause();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // tagFilter is null if state is saved before onCreateView ran. The key matches the one
        // onActivityCreated reads back.
        if (tagFilter != null) {
            outState.putStringArray("_selected_tags", StringArrays.toArray(tagFilter.getTags()));
        }

    }

    /**
     * Recordings the grid page currently holds; toggleTagging also seeds the picker with them.
     */
    public Collection<Recording> getRecordings() {
        return galleryPage.getRecordings();
    }


    @Override
    public void onTagPicked(int id, String tag, Collection<Recording> touchedRecordings) {
        // Adds the picked tag and refreshes the filter using the recordings the picker touched.
        tagFilter.addTagAndRefresh(tag, touchedRecordings);
    }

    @Override
    public void onTagClicked(String tag) {
        // Tapping a bubble deselects its tag.
        tagFilter.removeTag(tag);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        DebugLog.debug(this, "onQueryTextChange: %s", newText);

        galleryPage.clearSelection();

        galleryPage.setFilterText(newText);

        if (taggingPanel != null) {
            // Any non-empty query marks search as active on the tablet panel, and an empty query
            // clears that state.
            taggingPanel.setSearchIsActive(!newText.isEmpty());
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Submitting hides the keyboard and applies the same filter text that typing already set.
        KeyboardUtils.hideKeyboard(galleryPage);

        galleryPage.setFilterText(query);
        return true;
    }

    private void showTaggingOnboarding() {
        // Posted to the view so the overlay is built on a later pass of the UI thread. isAdded
        // guards against the fragment having been detached before the runnable runs.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    OnboardingFragment fragment = new OnboardingFragment();
                    OnboardingManager sequence = new OnboardingManager(getActivity());

                    // 4 dp converted to pixels, used as the arrow label's padding.
                    int textSize = DisplayUtils.dpToPx(getActivity(), 4F);

                    final OnboardingArrow tagArrow = new OnboardingArrow(
                            getActivity(), tagsButton)
                            .setOffset(BOTTOM, 1)
                            .setOffset(LEFT, 1)
                            .withLabel(getString(ResourceIds.onboarding_tagging_sort_by_tags), BOTTOM)
                            .setPadding((float) textSize);

                    // A centred, bold prompt that starts 200 ms after the arrow ends, so the two
                    // appear one after the other.
                    OnboardingTextStep tapToContinue = new OnboardingTextStep(
                            getActivity(),
                            getActivity().getString(ResourceIds.onboarding_tagging_tap_to_continue))
                            .setPosition(0.5f, 0.5f).setBold(true)
                            .setTextSize(getActivity().getResources().getDimension(DimenResources.onboarding_arrow_text_size));
                    tapToContinue.setStartTime(tagArrow.getEndTime() +
                            200L);

                    sequence.addStep(tagArrow);
                    sequence.addStep(tapToContinue);
                    fragment.addSlide(sequence);

                    // Marking the hint viewed keeps onResume from showing it again.
                    fragment.setDismissCallback(new Runnable() {
                        @Override
                        public void run() {
                            OnboardingPrefs.setTaggingSortViewed();
                        }
                    });

                    // The onboarding dialog is a framework fragment, so the activity's framework
                    // manager shows it.
                    FragmentUtils.addFragment(getActivity().getFragmentManager(), fragment, "onboarding");
                }
            }
        });
    }

    private void showStoreOnboarding() {
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    OnboardingFragment fragment = new OnboardingFragment();
                    // The background mask is turned off for this slide only; the tagging hint does
                    // not change it.
                    fragment.setMaskEnabled(false);

                    OnboardingManager sequence = new OnboardingManager(getActivity());

                    final float textSize = getResources().getDimension(DimenResources.onboarding_arrow_text_size);
                    // The headline sits higher in landscape, at 0.1 instead of 0.15.
                    float topOffset = DeviceUtils.isLandscape(getActivity()) ? 0.1f : 0.15f;

                    final OnboardingTextStep inspiringText = new OnboardingTextStep(
                            getActivity(),
                            getString(ResourceIds.onboarding_store_up_your_game))
                            .setPosition(0.5f, topOffset)
                            .setBold(true)
                            .setTextSize(textSize * 2f)
                            .setSubtitle("fonts/liberator.ttf");

                    // Target rectangles use the same fractional values as setPosition, and
                    // landscape replaces all four. The angle rectangle's bottom value is smaller
                    // than its top, which the angle label below accounts for.
                    RectF spotlightDestination = new RectF(0.1f, 0.5f, 0.3f, 0.6f);
                    RectF angleDestination = new RectF(0.35f, 0.45f, 0.50f, 0.3f);
                    RectF angleSliderDestination = new RectF(0.35f, 0.45f, 0.65f, 0.45f);
                    RectF timerDestination = new RectF(0.7f, 0.5f, 0.9f, 0.6f);

                    if (DeviceUtils.isLandscape(getActivity())) {
                        spotlightDestination = new RectF(0.1f, 0.4f, 0.3f, 0.6f);
                        angleDestination = new RectF(0.35f, 0.65f, 0.50f, 0.3f);
                        angleSliderDestination = new RectF(0.35f, 0.65f, 0.6f, 0.65f);
                        timerDestination = new RectF(0.7f, 0.4f, 0.9f, 0.6f);
                    }

                    // Timeline: the spotlight runs from 0 to 800 ms and its label appears at 800.
                    // The angle target starts at 1600 and its slider 100 ms after the angle ends.
                    // The timer starts 500 ms after that, and the store arrow 1000 ms after the
                    // timer starts.
                    final OnboardingStep spotlight = new SpotlightTarget(getActivity())
                            .setDuration(800L)
                            .setDestination(spotlightDestination)
                            .setStartTime(0L);

                    final OnboardingStep angle = new AngleTarget(getActivity())
                            .setDestination(angleDestination)
                            .setStartTime(1600L);

                    final OnboardingStep angleAdjust = new AngleTarget(getActivity())
                            .setDestination(angleSliderDestination)
                            .setStartTime(angle.getEndTime() + 100L);

                    final OnboardingStep timer = new TimerTarget(getActivity())
                            .setDestination(timerDestination)
                            .setStartTime(angleAdjust.getEndTime() + 500L);


                    // Gap between a target and its label: 0.1 in landscape, 0.05 in portrait.
                    float margin = DeviceUtils.isLandscape(getActivity()) ? 0.1f : 0.05f;

                    // In portrait the label sits at 0.6 + 0.05 = 0.65.
                    OnboardingStep spotlightLabel = new OnboardingTextStep(getActivity(), getString(ResourceIds.spotlight))
                            .setPosition(0.2f, spotlightDestination.bottom + margin)
                            .setBold(true)
                            .setTextSize(textSize)
                            .setStartTime(800L);

                    // Taking the larger of top and bottom puts the label under whichever edge is
                    // lower. Portrait gives max(0.3, 0.45) + 0.05 = 0.5, and landscape gives
                    // max(0.3, 0.65) + 0.1 = 0.75.
                    OnboardingStep angleLabel = new OnboardingTextStep(getActivity(), getString(ResourceIds.angle))
                            .setPosition(0.5f, Math.max(angleDestination.bottom, angleDestination.top) + margin)
                            .setBold(true)
                            .setTextSize(textSize)
                            .setStartTime(angle.getStartTime());

                    OnboardingStep timerLabel = new OnboardingTextStep(getActivity(), getString(ResourceIds.timer))
                            .setPosition(0.8f, timerDestination.bottom + margin)
                            .setBold(true)
                            .setTextSize(textSize)
                            .setStartTime(timer.getStartTime());

                    // Arrow offsets toward the store tab button; landscape changes them to 1 and
                    // 9.
                    int verticalOffset = 2;
                    int horizontalOffset = 3;

                    if (DeviceUtils.isLandscape(getActivity())) {
                        verticalOffset = 1;
                        horizontalOffset = 9;
                    }

                    // Anchored by view id to the store tab button, with its label placed at the
                    // top.
                    final OnboardingStep storeArrow = new OnboardingArrow(
                            getActivity(), ViewIds.tabButtonStore)
                            .setOffset(TOP, verticalOffset)
                            .setOffset(LEFT, horizontalOffset)
                            .withLabel(getString(ResourceIds.onboarding_store_buy_now), TOP)
                            .setStartTime(timer.getStartTime() + 1000L);

                    sequence.addStep(spotlight);
                    sequence.addStep(angle);
                    sequence.addStep(angleAdjust);
                    sequence.addStep(timer);


                    sequence.addStep(spotlightLabel);
                    sequence.addStep(angleLabel);
                    sequence.addStep(timerLabel);

                    sequence.addStep(inspiringText);

                    sequence.addStep(storeArrow);
                    // The slide lasts until the store arrow finishes, since that arrow starts last
                    // and the playback length is the latest end of the drawn steps.

                    fragment.addSlide(sequence);
                    // Dismissing records the hint as viewed, so onResume skips it later, and logs
                    // the finish event.
                    fragment.setDismissCallback(new Runnable() {
                        @Override
                        public void run() {
                            OnboardingPrefs.setStoreOnboardingViewed();
                            Analytics.logEvent(AnalyticsEvents.STORE_ONBOARDING_FINISHED);
                        }
                    });

                    // Added through the activity's framework fragment manager, the same way as the
                    // tagging hint.
                    FragmentUtils.addFragment(getActivity().getFragmentManager(), fragment, "onboarding");
                }
            }
        });
    }
}
