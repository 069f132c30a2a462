/*
 * Hosts the gallery's tabs in a TabHost, where each tab runs its own activity from the intent
 * addTab builds, and a camera tab is inserted only when CameraUtils reports a camera, which shifts
 * the resources and alerts tab indexes. onCreate builds the tabs in a fixed order, binds a loader
 * to the alerts tab's indicator view and applies the launch extras; onNewIntent applies extras
 * again for a running instance. While resumed, a content observer on the alerts URI restarts that
 * loader on each change. Tab changes go first to registered listeners, then adjust the action bar
 * and the content's top margin. The options menu is delegated to whatever ActionMenuProvider is
 * registered, and a static instance lets other code reach the activity.
 */
package com.evvalor.androideye.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.DimenResources;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.explore.ExploreTabActivity;
import com.evvalor.androideye.footage.FootageRecorderActivity;
import com.evvalor.androideye.gallery.alerts.AlertActivity;
import com.evvalor.androideye.gallery.alerts.AlertContentProvider;
import com.evvalor.androideye.gallery.resources.ResourcesActivity;
import com.evvalor.androideye.onboarding.OnboardingArrow;
import com.evvalor.androideye.onboarding.OnboardingArrow.Direction;
import com.evvalor.androideye.onboarding.OnboardingCurvedArrow;
import com.evvalor.androideye.onboarding.OnboardingFragment;
import com.evvalor.androideye.onboarding.OnboardingManager;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.androideye.onboarding.OnboardingStep;
import com.evvalor.androideye.onboarding.OnboardingTextStep;
import com.evvalor.utilities.CameraUtils;
import com.evvalor.utilities.DeviceUtils;
import com.evvalor.utilities.DisplayUtils;

import java.util.ArrayList;

/**
 * Tab container activity for the gallery: videos, explore, camera (when the
 * device has one), resources and alerts tabs.
 */
public class GalleryTabActivity extends TabActivity implements
        OnTabChangeListener {
    /**
     * Set in onCreate to the most recently created activity and read by getInstance and
     * showResourcesTab; it stays null until the first onCreate.
     */
    private static GalleryTabActivity instance;
    /**
     * Loader callbacks built on the alerts tab view in onCreate, so onResume and the observer
     * depend on onCreate having run first.
     */
    TabBadgeLoaderCallbacks alertLoader;
    /**
     * True when a camera is found; first evaluated from the application context when the class
     * loads, then evaluated again from the activity in addCameraTab.
     */
    private static boolean tabletMode = CameraUtils.hasCamera(AndroidEyeApplication.getContext());
    /**
     * Tab order is videos 0, explore 1, camera 2 when present, resources, alerts; with a camera
     * this gives 3 and 4, without one 2 and 3. addCameraTab sets them again for the tabs it makes.
     */
    public static int resourcesTabIndex = (tabletMode ? 3 : 2);
    public static int alertsTabIndex = (tabletMode ? 4 : 3);
    /**
     * Supplies the menu items and title for the current tab; null until setActionMenuProvider is
     * called.
     */
    private ActionMenuProvider menuController;
    /**
     * Registered in onResume and unregistered in onPause, so alert changes restart the badge
     * loader only while the activity is in the foreground; the Handler delivers onChange on the
     * looper of the thread that constructs the activity.
     */
    private ContentObserver alertObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            getLoaderManager().restartLoader(0, null, alertLoader);
        }
    };
    private ArrayList<OnTabChangeListener> tabListeners = new ArrayList<OnTabChangeListener>();
    /**
     * Posted to the TabHost in onResume so the action bar update runs from the UI queue after
     * onResume returns, not during it.
     */
    private Runnable tabSelectionTask = new Runnable() {
        @Override
        public void run() {
            updateActionBar(getTabHost().getCurrentTabTag());
        }
    };

    public static GalleryTabActivity getInstance() {
        return instance;
    }

    /**
     * Matches the "_tab_id" extra that addTab puts on each tab's intent, which is the tab label;
     * a null tabName throws.
     */
    public static boolean isTabSelected(Activity callingActivity,
            String tabName) {
        return tabName.equals(callingActivity.getIntent().getStringExtra(
                "_tab_id"));
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only for non-activity contexts, because the platform requires it
     * when starting an activity from those; CLEAR_TOP in both cases clears activities stacked
     * above an existing gallery.
     */
    public static Intent createIntent(Context packageContext) {
        Intent i = new Intent(packageContext, GalleryTabActivity.class);
        if (packageContext instanceof Activity) {
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return i;
    }

    /**
     * The tab index goes in the extra that applyExtras reads, so launch(context,
     * GalleryTabActivity.alertsTabIndex) opens the alerts tab.
     */
    public static Intent createTabIntent(Context packageContext, int tabIndex) {
        Intent intent = createIntent(packageContext);
        intent.setType("video/eye");
        intent.putExtra("com.evvalor.androideye.gallery.tab", tabIndex);
        return intent;
    }

    public static void launch(Context packageContext) {
        packageContext.startActivity(createIntent(packageContext));
    }

    public static void launch(Context packageContext, int tabIndex) {
        packageContext.startActivity(createTabIntent(packageContext, tabIndex));
    }

    /**
     * Selects the tab from the extras, falling back to tab 0 (videos) when the key is missing, and
     * shows a one-button dialog only when dialog text is present; the title and button text may be
     * absent and are passed on as null. Removing the four keys afterwards stops the same bundle
     * from being applied twice.
     */
    private void applyExtras(Bundle extras) {
        if (extras != null) {
            getTabHost()
                    .setCurrentTab(extras.getInt("com.evvalor.androideye.gallery.tab", 0));

            String text = extras
                    .getString("com.evvalor.androideye.gallery.dialog_text");
            if (text != null) {
                String dialogTitle = extras
                        .getString("com.evvalor.androideye.gallery.dialog_title");
                String buttonText = extras
                        .getString("com.evvalor.androideye.gallery.dialog_close");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(dialogTitle);
                builder.setMessage(text);
                builder.setNegativeButton(buttonText, null);
                builder.show();
            }
            // Clear the extras that have been handled.
            extras.remove("com.evvalor.androideye.gallery.tab");
            extras.remove("com.evvalor.androideye.gallery.dialog_text");
            extras.remove("com.evvalor.androideye.gallery.dialog_close");
            extras.remove("com.evvalor.androideye.gallery.dialog_title");
        }
    }

    /**
     * Invalidating the menu makes the framework rebuild it, so the new provider's items and title
     * show at once.
     */
    public void setActionMenuProvider(ActionMenuProvider controller) {
        menuController = controller;
        invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        instance = this;
        // The window feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(LayoutRes.gallery_tabs);
        setProgressBarIndeterminateVisibility(false);

        // Tabs are added in the order the static indexes assume: videos, explore, optional camera,
        // resources, alerts.
        addTab(this,
                ResourceIds.gallery_tab_videos,
                DrawableIds.gallery_video_tab_selector,
                GalleryActivity.class);
        addTab(this,
                ResourceIds.gallery_tab_explore,
                DrawableIds.gallery_explore_tab_selector,
                ExploreTabActivity.class);

        // This call must come between explore and resources: it puts the camera at index 2 and
        // sets the index fields before alertsTabIndex is read below.
        addCameraTab();
        addTab(this,
                ResourceIds.gallery_tab_resources,
                DrawableIds.gallery_resources_tab_selector,
                ResourcesActivity.class);

        addTab(this,
                ResourceIds.gallery_tab_shares,
                DrawableIds.gallery_alert_tab_selector,
                AlertActivity.class);

        // Because addCameraTab has just set alertsTabIndex, this reaches the alerts tab's
        // indicator whether or not the camera tab exists.
        View alertsTabImage = getTabWidget().getChildTabViewAt(alertsTabIndex);
        alertLoader = new TabBadgeLoaderCallbacks(alertsTabImage);
        // Loader id 0 is the same id that onResume and the observer restart.
        getLoaderManager().initLoader(0, null, alertLoader);
        // Set only after every tab exists, so the automatic selection of the first added tab does
        // not reach onTabChanged.
        getTabHost().setOnTabChangedListener(this);
        // getExtras returns a copy, so the removals made in applyExtras are written back with
        // replaceExtras; without this, a recreated activity would apply the same tab and dialog
        // again.
        Bundle extras = getIntent().getExtras();
        applyExtras(extras);
        if (extras != null) {
            getIntent().replaceExtras(extras);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the badge on every return to the foreground, which covers alert changes made
        // while the observer was unregistered.
        getLoaderManager().restartLoader(0, null, alertLoader);
        // Passing true also reports changes to URIs below the alerts URI.
        getContentResolver().registerContentObserver(AlertContentProvider.getAlertsUri(),
                true,
                alertObserver);
        getTabHost().post(tabSelectionTask);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // show onboarding
        if (!OnboardingPrefs.isGalleryOnboardingCompleted()) {
            getTabHost().setCurrentTab(1);// Show Explore tab
            showOnboarding();
        }
    }

    /**
     * Posts to the content view so the fragment is built from the UI queue after the current
     * layout work, not inside onPostResume. It builds a single slide whose steps play in a chain:
     * the title, then two curved arrows under it in portrait or on large screens, then arrows to
     * the videos and explore tabs, each step starting a fixed delay after the previous step's end
     * time.
     */
    private void showOnboarding() {
        findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    OnboardingFragment onboarding = new OnboardingFragment();
                    OnboardingManager firstSlide = new OnboardingManager(getApplicationContext());
                    OnboardingTextStep titleStep = new OnboardingTextStep(getApplicationContext(),
                            getApplicationContext().getString(ResourceIds.onboarding_gallery_getting_started))
                            .setPosition(.5f, .2f)
                            .setBold(true)
                            .setTextSize(getApplicationContext().getResources()
                                    .getDimension(DimenResources.onboarding_text_size))
                            .setSubtitle("fonts/liberator.ttf");
                    firstSlide.addStep(titleStep);

                    final OnboardingStep arrowEnd;
                    if (DeviceUtils.isPortrait(getApplicationContext())
                            || DeviceUtils.isLargeScreen(getApplicationContext())) {
                        // Arrow span as a fraction, in the same coordinates as the title position
                        // (0.5, 0.2): 0.5 makes the first arrow run from x 0.25 to 0.75, and 0.35
                        // on large screens gives 0.325 to 0.675.
                        float arrowWidth = 0.5f;
                        if (DeviceUtils.isLargeScreen(getApplicationContext())) {
                            arrowWidth = 0.35f;
                        }

                        OnboardingCurvedArrow arrow = new OnboardingCurvedArrow(
                                getApplicationContext())
                                .setStartPoint(0.5f - arrowWidth / 2, 0.2f + 0.07f)
                                .setControlPoint(0.5f, 0.2f)
                                .setEndPoint(0.5f + arrowWidth / 2, 0.2f + 0.05f);
                        arrow.attachTo(titleStep, Direction.BOTTOM, 15);
                        arrow.setStartTime(titleStep.getEndTime() + 100);
                        firstSlide.addStep(arrow);

                        // The second arrow sits 0.01 to 0.02 left of the first, hangs from it at
                        // offset -20 and starts 100 after the first arrow's end time.
                        OnboardingCurvedArrow arrow2 = new OnboardingCurvedArrow(
                                getApplicationContext())
                                .setStartPoint(0.5f - arrowWidth / 2 - 0.01f, 0.2f + 0.08f)
                                .setControlPoint(0.5f - 0.02f, 0.2f)
                                .setEndPoint(0.5f + arrowWidth / 2 - 0.02f, 0.2f + 0.04f);
                        arrow2.attachTo(arrow, Direction.BOTTOM, -20);
                        arrow2.setStartTime(arrow.getEndTime() + 100);
                        firstSlide.addStep(arrow2);
                        // arrowEnd is the last step before the tab arrows, so their start times
                        // chain on from whichever branch ran.
                        arrowEnd = arrow2;
                    } else {
                        arrowEnd = titleStep;
                    }

                    // Add the tab onboarding steps
                    int computedHeight = DisplayUtils.dpToPx(GalleryTabActivity.this, -15);
                    // -15 dp and 2 dp converted to pixels for the current density, used as padding
                    // by both tab arrows.
                    int computedRightOffset = DisplayUtils.dpToPx(GalleryTabActivity.this, 2);
                    // Tab views carry their label resource id (addTab calls setId), so the arrows
                    // find the tabs by these ids.
                    OnboardingArrow videosArrow = new OnboardingArrow(GalleryTabActivity.this,
                            ResourceIds.gallery_tab_videos)
                            .setOffset(Direction.TOP, 4)
                            .setOffset(Direction.RIGHT, 1)
                            .withLabel(getString(ResourceIds.onboarding_gallery_videos),
                                    Direction.TOP)
                            .setPaddingRect(0, computedHeight, computedRightOffset, 0);
                    OnboardingArrow exploreArrow = new OnboardingArrow(GalleryTabActivity.this,
                            ResourceIds.gallery_tab_explore)
                            .setOffset(Direction.TOP, 4)
                            .setOffset(Direction.RIGHT, 1)
                            .withLabel(getString(ResourceIds.onboarding_gallery_explore),
                                    Direction.RIGHT)
                            .setPaddingRect(0, computedHeight, computedRightOffset, 0);

                    // Only landscape on screens that are not large uses the short arrow length;
                    // portrait and large screens keep the default length.
                    if (DeviceUtils.isLandscape(getApplicationContext())
                            && !DeviceUtils.isLargeScreen(getApplicationContext())) {
                        videosArrow.setArrowLength(getResources()
                                .getDimensionPixelSize(DimenResources.onboarding_arrow_length_short));
                        exploreArrow.setArrowLength(getResources()
                                .getDimensionPixelSize(DimenResources.onboarding_arrow_length_short));
                    }

                    videosArrow.setStartTime(arrowEnd.getEndTime() + 200);
                    exploreArrow.setStartTime(videosArrow.getEndTime() + 200);
                    firstSlide.addStep(videosArrow);
                    firstSlide.addStep(exploreArrow);

                    onboarding.addSlide(firstSlide);
                    // Completion is stored only on dismissal, so leaving before then shows the
                    // onboarding again on the next resume.
                    onboarding.setDismissCallback(new Runnable() {
                        @Override
                        public void run() {
                            OnboardingPrefs.setGalleryOnboardingCompleted();
                        }
                    });
                    onboarding.show(fragmentManager, "dialog");
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        getContentResolver().unregisterContentObserver(alertObserver);
    }

    /**
     * Checks for a camera again with the activity context and resets both index fields, replacing
     * the values computed when the class loaded. The camera tab's indicator is a clickable image
     * whose click starts FootageRecorderActivity; its content is an empty intent with no _tab_id
     * extra.
     */
    private void addCameraTab() {
        tabletMode = CameraUtils.hasCamera(this);
        resourcesTabIndex = (tabletMode ? 3 : 2);
        alertsTabIndex = (tabletMode ? 4 : 3);
        if (tabletMode) {
            FrameLayout host = new FrameLayout(this);
            host.setBackgroundResource(DrawableIds.tab_bg_selector);
            ImageView image = new ImageView(this);

            image.setImageResource(DrawableIds.gallery_camera_selector);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setPadding(0, 0, 0, 0);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View actionView) {
                    FootageRecorderActivity.start(GalleryTabActivity.this);
                }
            });
            host.addView(image);
            // The tag is the fixed text "Camera", unlike the other tabs, whose tags are their
            // localized labels.
            TabSpec cameraTab = (getTabHost().newTabSpec("Camera"))
                    .setContent(new Intent()).setIndicator(host);
            getTabHost().addTab(cameraTab);
        }
    }

    public void addTabListener(OnTabChangeListener listener) {
        tabListeners.add(listener);
    }

    /**
     * The label string serves as the tab tag, as the _tab_id extra that isTabSelected compares and
     * as the indicator text, while the label resource id becomes the indicator view's id. A null
     * contentClass leaves the intent without a component, and two tabs with the same label would
     * share a tag.
     */
    private void addTab(Context context, int labelId, int iconId,
            Class<?> contentClass) {
        String label = getResources().getString(labelId);
        View tabView = createTabView(this,
                label,
                getResources().getDrawable(iconId));
        tabView.setId(labelId);

        // Create the tab with the layout
        TabHost tabHost = getTabHost();
        Intent intent = new Intent();
        if (contentClass != null) {
            intent.setClass(context, contentClass);
        }
        intent.putExtra("_tab_id", label);
        TabSpec tab = tabHost.newTabSpec(label)
                .setIndicator(tabView)
                .setContent(intent);

        tabHost.addTab(tab);
    }

    /**
     * Inflated with a null parent, so the layout root's own layout attributes are not applied; the
     * TabWidget gives the view its layout params when the view is added.
     */
    private static View createTabView(Context context, String title,
            Drawable image) {
        View tabView = LayoutInflater.from(context)
                .inflate(LayoutRes.tabs_bg, null);
        TextView text = (TextView) tabView.findViewById(ViewIds.tabsText);
        text.setTypeface(null, Typeface.BOLD);
        ImageView img = (ImageView) tabView.findViewById(ViewIds.tabImage);
        text.setText(title);
        img.setImageDrawable(image);
        return tabView;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Applies the tab and dialog extras of an intent delivered to the running activity;
        // setIntent is not called, so getIntent and isTabSelected keep seeing the first intent.
        applyExtras(intent.getExtras());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuController != null) {
            menuController.addMenuItems(menu);
            setTitle(menuController.getTabTitle());
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menuController != null) {
            menuController.addMenuItems(menu);
            setTitle(menuController.getTabTitle());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return menuController.onOptionsItemSelected(item);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Pass this along
        for (OnTabChangeListener listener : tabListeners) {
            listener.onTabChanged(tabId);
        }

        updateActionBar(tabId);
    }

    /**
     * Worked cases: on a screen that is not tablet sized, the explore tab gets 0, matching
     * updateActionBar hiding the bar there. Otherwise every tab except videos gets the action bar
     * height; videos gets 0 on API 16 and above and the bar height below 16. The height reads 0 if
     * the bar has not been laid out yet.
     */
    private int getTabTopMargin(String tabId) {
        int topMargin = 0;
        if (!DeviceUtils.isTabletSized(this)) {
            if (tabId.equals(getString(ResourceIds.gallery_tab_explore))) {
                return topMargin;
            }
        }

        boolean notVideosTab = !tabId.equals(getString(ResourceIds.gallery_tab_videos));
        if (Build.VERSION.SDK_INT < 16 || notVideosTab) {
            topMargin = getActionBar().getHeight();
        }
        return topMargin;
    }

    /**
     * Requires tabcontent to sit directly in a RelativeLayout, since its params are cast to
     * RelativeLayout.LayoutParams and changed in place. The action bar is hidden only for the
     * explore tab on screens that are not tablet sized, the same case in which getTabTopMargin
     * returns 0.
     */
    private void updateActionBar(String tabId) {
        FrameLayout layout = (FrameLayout) findViewById(android.R.id.tabcontent);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        p.topMargin = getTabTopMargin(tabId);

        if (!DeviceUtils.isTabletSized(this)
                && tabId.equals(getString(ResourceIds.gallery_tab_explore))) {
            getActionBar().hide();
        } else {
            getActionBar().show();
        }
    }

    /**
     * Switches to the resources tab, then, if the tab host's current child activity is a
     * ResourcesActivity, selects itemId in it; resourcesTabIndex has to reflect the camera check
     * made in onCreate.
     */
    public void showResourcesTab(int itemId) {
        getTabHost().setCurrentTab(resourcesTabIndex);
        Activity activity = getInstance().getLocalActivityManager().getCurrentActivity();
        if (activity instanceof ResourcesActivity) {
            ((ResourcesActivity) activity).selectItem(itemId);
        }
    }
}
