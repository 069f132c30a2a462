/*
 * Hosts the app's main navigation: a side drawer whose entries either swap the single content
 * fragment or start recording. Every content fragment goes into one frame under the fixed tag from
 * getFragmentTag. That tag lets activity results and picker callbacks find the current fragment
 * and forward to it. Back-stack changes switch the action bar toggle between the drawer icon and
 * Up, and onOptionsItemSelected uses the same back-stack count to pop entries. Map cluster
 * callbacks open detail, playback or list activities depending on cluster size and whether the
 * videos are local.
 */
package com.evvalor.androideye.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.account.AlertsFragment;
import com.evvalor.androideye.account.ResourceListFragments$MainMenu;
import com.evvalor.androideye.account.TutorialFragments$Tagging;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.ExploreEvents;
import com.evvalor.androideye.cloud.maps.Cluster;
import com.evvalor.androideye.cloud.maps.ClusterListener;
import com.evvalor.androideye.cloud.maps.ClusteringMapFragment;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.details.DetailActivity;
import com.evvalor.androideye.encoder.importer.ImporterActivity;
import com.evvalor.androideye.explore.MapActivity;
import com.evvalor.androideye.explore.handset.LatestFragment;
import com.evvalor.androideye.explore.handset.LeaderboardFragment;
import com.evvalor.androideye.explore.handset.StaffPicksFragment;
import com.evvalor.androideye.footage.FootageRecorderActivity;
import com.evvalor.androideye.gallery.GalleryFragment;
import com.evvalor.androideye.gallery.GalleryFragmentCritiques;
import com.evvalor.androideye.gallery.GalleryFragmentOriginals;
import com.evvalor.androideye.gallery.LocalVideoListActivity;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.androideye.pickers.RecordingPickerListener;
import com.evvalor.androideye.remote.RemoteGalleryActivity;
import com.evvalor.androideye.remote.RemotePlaybackActivity;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.FeatureUtils;

import java.util.Collection;
import java.util.List;

public class DrawerActivity extends FragmentActivity implements FragmentManager.OnBackStackChangedListener,
        ClusterListener, RecordingPickerListener {
    /**
     * Drawer container found in onCreate; the toggle listens to its open and close events.
     */
    DrawerLayout drawerLayout;
    MenuAdapter menuAdapter;
    /**
     * Created in onCreate. Later lifecycle and menu callbacks assume it exists.
     */
    private ActionBarDrawerToggle drawerToggle;

    // drawer menu actions
    Runnable recordAction = new Runnable() {
        @Override
        public void run() {
            onClickRecord();
        }
    };

    /**
     * Builds an Intent that opens this Activity.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, DrawerActivity.class);
        // From an Activity, CLEAR_TOP brings an existing instance forward and drops the activities
        // above it. A non-Activity context also needs NEW_TASK, because Android requires it when
        // starting an activity outside an Activity.
        if (context instanceof Activity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    /**
     * One fixed tag shared by replaceFragment, onActivityResult and onRecordingsPicked, so each of
     * them finds the fragment currently in the content frame.
     */
    private String getFragmentTag() {
        return "contentView";
    }

    /**
     * Replaces without adding a back-stack entry, so Back or Up will not return to the previous
     * content.
     */
    public void showFragment(Fragment fragment) {
        replaceFragment(fragment, false);
    }

    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in the frame, so only one content fragment is ever
        // tagged at a time.
        transaction.replace(ViewIds.fragmentFrame, fragment, getFragmentTag());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any fragment is shown, so every later back-stack change updates the
        // drawer indicator.
        this.getSupportFragmentManager().addOnBackStackChangedListener(this);
        setContentView(LayoutRes.drawer_activity);

        drawerLayout = (DrawerLayout) findViewById(ViewIds.drawer_layout);
        ListView drawerList = (ListView) findViewById(ViewIds.left_drawer);

        // Set the adapter for the list view
        menuAdapter = new MenuAdapter(this);
        // On devices that cannot record, the Record entry is left out and the layout's record
        // button is hidden.
        if (FeatureUtils.canRecord(this)) {
            menuAdapter.add(new DrawerItem(this, "Record", android.R.drawable.ic_menu_camera, recordAction));
        } else {
            findViewById(ViewIds.recordButton).setVisibility(View.GONE);
        }

        // Each section is a header item with no action, then a null entry, then its action items.
        menuAdapter.add(new DrawerItem(this, "My Videos", null));
        menuAdapter.add(null);
        menuAdapter.add(new DrawerItem(this, "All", android.R.drawable.ic_menu_gallery, new FragmentAction(this,
                GalleryFragment.class)));
        menuAdapter.add(new DrawerItem(this, "Footage", DrawableIds.camera_glyph, new FragmentAction(this,
                GalleryFragmentOriginals.class)));
        menuAdapter.add(new DrawerItem(this, "Critiques", DrawableIds.analyze_glyph, new FragmentAction(this,
                GalleryFragmentCritiques.class)));

        menuAdapter.add(new DrawerItem(this, "Explore", null));
        menuAdapter.add(null);
        menuAdapter.add(new DrawerItem(this, "Staff Picks", DrawableIds.staff_picks, new FragmentAction(this,
                StaffPicksFragment.class)));
        menuAdapter.add(new DrawerItem(this, "Leaderboard", DrawableIds.leaderboard, new FragmentAction(this,
                LeaderboardFragment.class)));
        menuAdapter.add(new DrawerItem(this, "Latest", DrawableIds.explore_latest, new FragmentAction(this,
                LatestFragment.class)));
        menuAdapter.add(new DrawerItem(this, "Map", DrawableIds.map, new FragmentAction(this,
                ClusteringMapFragment.class)));

        menuAdapter.add(new DrawerItem(this, "More", null));
        menuAdapter.add(null);
        menuAdapter.add(new DrawerItem(this, "Resources", android.R.drawable.ic_menu_myplaces, new FragmentAction(this,
                ResourceListFragments$MainMenu.class)));
        menuAdapter.add(new DrawerItem(this, "Alerts", DrawableIds.ic_menu_notifications, new FragmentAction(this,
                AlertsFragment.class)));

        drawerList.setAdapter(menuAdapter);
        // Item clicks are handled by DrawerItemClickListener rather than by this class.
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        // Enable ActionBar app icon to behave as action to toggle nav drawer
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Home is enabled so that clicks reach onOptionsItemSelected, where the toggle or the back
        // stack handles them.
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        drawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
        drawerLayout, /* DrawerLayout object */
        DrawableIds.ic_drawer, /* nav drawer image to replace 'Up' caret */
        ResourceIds.drawer_open, /* "open drawer" description for accessibility */
        ResourceIds.drawer_close /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu(); // creates call to
                                         // onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu(); // creates call to
                                         // onPrepareOptionsMenu()
            }
        };
        // Shadow is drawn on the start edge, matching the drawer's side.
        drawerLayout.setDrawerShadow(DrawableIds.drawer_shadow, Gravity.START);
        drawerLayout.setDrawerListener(drawerToggle);

        // After recreation the fragment manager restores the previous content fragment, which this
        // would otherwise replace with the gallery.
        if (savedInstanceState == null) {
            // On first run display gallery view.
            showFragment(new GalleryFragment());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the indicator with the drawer's restored open or closed state once the view state
        // has been restored.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can adjust itself to the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home clicks while its drawer indicator is enabled. Otherwise home
        // pops one back-stack entry: after the tagging tutorial the count is 1, the indicator is
        // off, and home returns to the previous content.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        else if (item.getItemId() == android.R.id.home && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Dismisses any open group picker dialog and marks the tutorial as viewed. It then pushes the
     * tutorial onto the back stack so that Up or Back returns to the previous screen.
     */
    public void onClickShowTaggingTutorial(View v) {
        // Gracefully close the group picker dialog if it's hanging around.
        Fragment frag = this.getSupportFragmentManager()
                .findFragmentByTag("com.evvalor.androideye.pickers.recordingGroupPicker");
        if (frag != null && frag instanceof DialogFragment) {
            ((DialogFragment) frag).dismiss();
        }
        OnboardingPrefs.setTaggingTutorialViewed();
        replaceFragment(new TutorialFragments$Tagging(), true);
    }

    /**
     * View-click overload; it delegates to the no-argument version that the drawer's Record entry
     * also calls.
     */
    public void onClickRecord(View v) {
        onClickRecord();
    }

    public void onClickRecord() {
        FootageRecorderActivity.start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.debug(this, "onActivityResult: %d %d", requestCode, resultCode);

        // For request code 1, the result code is not checked; any returned URI is imported with
        // the source label "Gallery".
        if (requestCode == 1 && data != null) {
            // Getting the uri of the video which was picked.
            Uri uri = data.getData();
            ImporterActivity.startImport(this, uri, "Gallery");
        }

        // Tag changes are applied only for request 10000 with RESULT_OK and the tagsChanged extra
        // set to true.
        if (requestCode == 10000
                && resultCode == Activity.RESULT_OK
                && data != null
                && data.getExtras().getBoolean("com.evvalor.androideye.intents.tagsChanged")) {

            List<String> tags = data.getExtras().getStringArrayList("tags");

            // An empty tag list does nothing. The tags and recording ids reach only a
            // GalleryFragment that is currently in the content frame.
            if (tags.size() > 0) {
                long[] recordingIds =
                        data.getExtras().getLongArray("com.evvalor.androideye.intents.recordingIds");

                // notify the fragment to apply tag changes.
                Fragment f = this.getSupportFragmentManager().findFragmentByTag(getFragmentTag());
                if (f instanceof GalleryFragment) {
                    ((GalleryFragment) f).onTagsChanged(tags, recordingIds);
                }
            }
        }
    }

    @Override
    public void onClusterReady(Cluster cluster) {
        // Logs the cluster size as a string before choosing where to go.
        Analytics.logEvent(ExploreEvents.explorePinDetailsChosen, "Video Count", "" + cluster.size());
        // One video opens directly: detail for a local file, or remote playback. For larger
        // clusters, the head item alone decides the list: a 3-video cluster with a local head goes
        // to the local list.
        if (cluster.size() == 1) {
            final ParcelableVideoItem video = cluster.getHeadVideoItem();
            if (video.getIsLocalVideo()) {
                DetailActivity.startForFile(this, video.getContentUrl());
            } else {
                RemotePlaybackActivity.launch(this, MapActivity.class, video, "Map");
            }
        } else if (cluster.getHeadVideoItem().getIsLocalVideo()) {
            LocalVideoListActivity.start(this, cluster);
        } else {
            RemoteGalleryActivity.start(this, MapActivity.class, cluster);
        }
    }

    /**
     * Empty: update start and finish need no handling here.
     */
    @Override
    public void onUpdateFinished() {
    }

    @Override
    public void onUpdateStarted() {
    }

    /**
     * Picks are forwarded only when the current content fragment implements the listener;
     * otherwise they are dropped.
     */
    @Override
    public void onRecordingsPicked(int purpose, String action, Collection<Recording> recordings) {
        // delegate to the current fragment if it's a picker.
        Fragment frag = this.getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        if (frag instanceof RecordingPickerListener) {
            RecordingPickerListener listener = (RecordingPickerListener) frag;
            listener.onRecordingsPicked(purpose, action, recordings);
        }
    }

    @Override
    public void onBackStackChanged() {
        DebugLog.debug(this, "onBackStackChanged: %d", getSupportFragmentManager().getBackStackEntryCount());
        // Shows the drawer icon only while the back stack is empty; otherwise the Up caret appears
        // and home pops the stack in onOptionsItemSelected.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
        else {
            drawerToggle.setDrawerIndicatorEnabled(true);
        }
    }

}
