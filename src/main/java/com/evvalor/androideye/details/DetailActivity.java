/*
 * Pages through a list of recordings, showing one RecordingDetailFragment per page. onCreate takes
 * the list and selected id from launch extras, saved state or a file URI. It finishes early if any
 * recording is unknown to RecordingManager, then hands the same ArrayList to
 * RecordingPagerAdapter. While resumed, the activity listens for database events. Rename and
 * metadata events refresh the current page, file-lock events finish the activity, and rotate and
 * delete events restart it through openAt. Static helpers build the launch intents, including one
 * whose action makes onResume show CancelExportDialog.
 */
package com.evvalor.androideye.details;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.MenuAction;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.data.RecordingManager.OnRecordingDatabaseEventListener;
import com.evvalor.androideye.data.RecordingManager.OnRecordingDatabaseEventListener.EventType;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.utilities.MathUtils;
import com.evvalor.utilities.Preconditions;
import com.evvalor.utilities.Tracer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Activity to display playback metadata.
 */
public class DetailActivity extends FragmentActivity implements OnRecordingDatabaseEventListener {
    /**
     * Index into recordings of the page on screen; onPageSelected updates it, and the menu, openAt
     * and saved state read it.
     */
    int selectedPosition;
    ViewPager pager;
    RecordingPagerAdapter adapter;
    /**
     * The adapter holds this same list object, so removals here also change its page count.
     */
    ArrayList<Recording> recordings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.detail);
        setTitle(ResourceIds.playback_activity_title);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);

        // Recordings from the intent extras, the saved state, or the intent's file path.
        long selectedId;
        // Extras are checked before saved state, so an activity recreated from an intent that
        // carries the list reloads from the intent, not from savedInstanceState.
        Bundle args = getIntent().getExtras();
        if (args != null && args.containsKey("com.evvalor.androideye.intents.recordings")) {
            recordings = args.getParcelableArrayList("com.evvalor.androideye.intents.recordings");
            selectedId = args.getLong("com.evvalor.androideye.intents.selectedId");
        } else if (savedInstanceState != null) {
            recordings = savedInstanceState.getParcelableArrayList("com.evvalor.androideye.intents.recordings");
            selectedId = savedInstanceState.getLong("com.evvalor.androideye.intents.selectedId");
        } else {
            if (getIntent().getData() == null)
                throw new IllegalArgumentException(String.format("%s requires at least one Recording to be specified in its launch intent", DetailActivity.class));
            // A file launch yields a one-item list; a path the manager does not know gives null,
            // which the check below turns into finish().
            Recording recording = RecordingManager.getInstance().getRecordingByPath(getIntent().getData().getPath());
            recordings = new ArrayList<Recording>();
            recordings.add(recording);
            selectedId = 0;
        }

        // Don't map a pager from a non existent recording.
        for (Recording recording : recordings) {
            // One missing or deleted recording ends the whole activity before the pager is built;
            // clearing the list keeps the later size checks from indexing stale entries.
            if (recording == null || RecordingManager.getInstance().getRecording(recording.getId()) == null) {
                recordings.clear();
                finish();
                return;
            }
        }

        // Determine the selected index from the id.
        int selectedIndex = 0;
        // Without break the last match wins, and with no match the index stays 0; for ids [5, 9,
        // 12] and selectedId 9 the index is 1.
        for (int i = 0; i < recordings.size(); i++) {
            if (recordings.get(i).getId() == selectedId)
                selectedIndex = i;
        }

        // An empty list skips the loop above and fails here instead.
        Preconditions.checkArgument(recordings.size() > 0, "Empty Recording Set");
        Preconditions.checkArgument(selectedId >= 0, "Invalid Selected Recording Id");

        adapter = new RecordingPagerAdapter(this, getFragmentManager(), recordings);
        selectedPosition = selectedIndex;

        pager = (ViewPager) findViewById(ViewIds.pager);
        // The listener is attached before the adapter and the current item are set.
        pager.setOnPageChangeListener(pageListener);
        pager.setAdapter(adapter);
        pager.setCurrentItem(selectedIndex);
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            invalidateOptionsMenu();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                // Commit the current page's title when the user starts dragging.
                notifyFragmentSelected();
                break;
            default:
                break;
            }
        }
    };

    /**
     * While the current page's title is editable, the activity does not handle back, so it stays
     * open.
     */
    private boolean hasBackHandled() {
        RecordingDetailFragment fragment = currentFragment();
        return fragment != null && fragment.isTitleEditable();
    }

    @Override
    public void onBackPressed() {
        if (!hasBackHandled())
            super.onBackPressed();
    }

    final void notifyFragmentSelected() {
        RecordingDetailFragment fragment = currentFragment();
        if (fragment != null)
            fragment.saveTitle();
    }

    private RecordingDetailFragment currentFragment() {
        // instantiateItem returns the fragment already created for that position or builds one
        // through the adapter's getItem; the cast holds because getItem only makes
        // RecordingDetailFragment instances.
        RecordingDetailFragment fragment = (RecordingDetailFragment) adapter.instantiateItem(pager, pager.getCurrentItem());
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is checked on each resume; CancelExportDialog's onCancel changes the action so a
        // dismissed dialog is not shown again.
        handleCancelExportIntent();
        // Events are received only between onResume and onPause, so changes made while paused
        // reach the screen only through recreation or later events.
        RecordingManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RecordingManager.getInstance().removeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is saved so that a recreation without list extras can rebuild the pager.
        outState.putParcelableArrayList("com.evvalor.androideye.intents.recordings", recordings);
        outState.putLong("com.evvalor.androideye.intents.selectedId", selectedPosition);
    }


    public static void addMenuActions(Activity activity, Menu menu, ArrayList<MenuAction> items) {
        // Items are added in the order given, so callers sort beforehand.
        for (MenuAction item : items)
            item.addToMenu(activity, menu);
    }

    private void handleCancelExportIntent() {
        Intent intent = getIntent();
        if ("com.evvalor.androideye.actions.CANCEL_EXPORT".equals(intent.getAction())) {
            DialogFragment dialog = CancelExportDialog.newInstance();
            dialog.show(getFragmentManager(), "exportStopDialog");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Guards the index against a list that has shrunk, for example after a deletion left
        // selectedPosition equal to the new size.
        if (recordings.size() > selectedPosition) {
            ArrayList<MenuAction> actions = recordings.get(selectedPosition).createMenuItems(this);
            ArrayList<MenuAction> filtered = new ArrayList<MenuAction>();

            // Only the rotate and share actions are kept, matched by their localized title
            // strings; everything else createMenuItems returns is dropped.
            ArrayList<String> desiredActions = new ArrayList<String>();
            desiredActions.add(getString(ResourceIds.gallery_item_action_rotate));
            desiredActions.add(getString(ResourceIds.gallery_item_action_share));
            for(MenuAction action : actions) {
            	if(desiredActions.contains(action.title))
            		filtered.add(action);
            }
            
            // Ordering comes from MenuAction's own Comparable implementation.
            Collections.sort(filtered);
            addMenuActions(this, menu, filtered);
        }
        // Returning true shows the menu even when no action passed the filter.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean used = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            // Home opens the gallery and closes this screen instead of relying on the back stack.
            GalleryTabActivity.launch(this);
            finish();
            break;
        default:
            used = false;
            break;
        }
        return used;
    }

    public static void start(Context context, Collection<Recording> items, long selectedId) {
        // An empty collection throws here before any intent is built; the collection is copied
        // into an ArrayList for the parcelable extra.
        Preconditions.checkArgument(items.size() > 0, "Empty Recordings List");
        Intent intent = new Intent(context, DetailActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("com.evvalor.androideye.intents.recordings", new ArrayList<Recording>(items));
        intent.putExtra("com.evvalor.androideye.intents.selectedId", selectedId);
        context.startActivity(intent);
    }

    public static void startForFile(Context context, String file) {
        context.startActivity(createFileIntent(context, file));
    }

    public static Intent createFileIntent(Context context, String file) {
        Intent intent = new Intent(context, DetailActivity.class);
        // No list extras are set, so onCreate takes its file-path branch and looks the recording
        // up by this URI's path.
        intent.setData(Uri.fromFile(new File(file)));
        intent.setAction(Intent.ACTION_VIEW);
        return intent;
    }

    public static Intent createCancelExportIntent(Context context, String file) {
        Intent intent = createFileIntent(context, file);
        // onResume reacts to this action by showing CancelExportDialog; NEW_TASK lets the intent
        // be started from a non-activity context.
        intent.setAction("com.evvalor.androideye.actions.CANCEL_EXPORT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onDatabaseEvent(Recording recording, EventType eventType) {
        Tracer.trace();
        RecordingDetailFragment current = currentFragment();
        // Events for any recording other than the one on the current page are ignored.
        if (recording.getId() == current.getRecording().getId()) {
            switch (eventType) {
            case MODIFY_RECORDING_RENAME:
            case MODIFY_RECORDING_META: {
                RecordingDetailFragment fragment = currentFragment();
                // The event's recording replaces the fragment's copy, and the menu is rebuilt
                // because its actions come from the recording.
                fragment.setRecording(recording);
                fragment.refreshDetails();
                invalidateOptionsMenu();
                break;
            }
            case MODIFY_RECORDING_ROTATE:
                // Rotation restarts the activity at the same position rather than updating the
                // page in place.
                openAt(selectedPosition);
                break;
            case MODIFY_RECORDING_FILE_LOCKED:
                finish();
                break;
            case DELETE_RECORDING:
                // Listening stops first, because this instance is about to be finished or replaced
                // by openAt.
                RecordingManager.getInstance().removeListener(this);
                for (int i = 0; i < recordings.size(); i++) {
                    // Matching uses equals; after removal, openAt receives the index the deleted
                    // item had, which now belongs to the next recording if there is one.
                    if (recording.equals(recordings.get(i))) {
                        recordings.remove(i);
                        if (recordings.isEmpty()) {
                            finish();
                        } else {
                            openAt(i);
                        }
                        break;
                    }
                }
            }
        }
    }

    private void openAt(int index) {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putParcelableArrayListExtra("com.evvalor.androideye.intents.recordings", recordings);
        // The index is passed to MathUtils.clamp together with 0 and the last valid index before
        // it is used to look up a recording.
        int targetIndex = MathUtils.clamp(0, index, recordings.size() - 1);
        // The selected id is written, not the position, which is what onCreate expects when it
        // reads extras.
        intent.putExtra("com.evvalor.androideye.intents.selectedId", recordings.get(targetIndex).getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        // A fresh instance without animation replaces this one, so the pager is rebuilt from the
        // updated list rather than patched.
        finish();
    }
}
