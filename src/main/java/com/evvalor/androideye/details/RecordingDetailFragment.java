/*
 * Shows one recording's detail page as a list. The header holds the thumbnail, stats, date,
 * location, tags, editable title and action buttons, and the rows are the share history read from
 * the alert content provider. onActivityCreated looks the recording up by the id in its arguments
 * and finishes the activity if none exists; otherwise it builds the header and starts a cursor
 * loader keyed by that id. While resumed, upload broadcasts and database events both restart the
 * same loader. Background tasks fill in the thumbnail, stats and location.
 */
package com.evvalor.androideye.details;

import android.app.Fragment;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvalor.android.cloudsdk.upload.CloudUploadIntents;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ShapeBuildIds;
import com.evvalor.androideye.DimenResources;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.data.RecordingManager.OnRecordingDatabaseEventListener;
import com.evvalor.androideye.data.RecordingNameEditor;
import com.evvalor.androideye.gallery.alerts.AlertContentProvider;
import com.evvalor.androideye.tag.TagComparator;
import com.evvalor.androideye.views.TagBubbles;
import com.evvalor.utilities.DeviceUtils;
import com.evvalor.utilities.NotificationHelper;
import com.evvalor.utilities.TaskRunner;

import java.util.List;

public class RecordingDetailFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    
    /**
     * Created in setupHeader; onSaveInstanceState and saveTitle use it without a null check, so
     * they rely on the header having been built.
     */
    RecordingNameEditor titleEditor;
    /**
     * Package-visible, with recordingId and headerView, so the listener and task classes in this
     * package read them directly.
     */
    Recording recording;
    /**
     * Serves both as the loader id, after a cast to int, and as the ShareRecordingId query
     * argument.
     */
    long recordingId;
    View headerView;
    private ShareHistoryAdapter adapter;

    /**
     * Each of these handlers is created once per fragment. The same dbListener and uploadReceiver
     * instances are registered in onResume and removed in onPause, so they must not be replaced in
     * between.
     */
    private OnRecordingDatabaseEventListener dbListener = new DatabaseEventListener(this);
    private BroadcastReceiver uploadReceiver = new UploadReceiver(this);
    private View.OnClickListener thumbnailClickListener = new FullScreenClickListener(this);

    /**
     * Stores the id under RECORDING_ID, which onActivityCreated reads back.
     */
    static Fragment newInstance(long recordingId) {
        RecordingDetailFragment fragment = new RecordingDetailFragment();

        Bundle args = new Bundle();
        args.putLong("RECORDING_ID", recordingId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Defaults to 1 when there are no arguments; if arguments exist but lack the key, getLong
        // yields 0.
        recordingId = 1;
        if (getArguments() != null) {
            recordingId = getArguments().getLong("RECORDING_ID");
        }

        recording = RecordingManager.getInstance().getRecording(recordingId);
        if (recording == null) {
            // No recording for this id: the host activity is closed and all setup is skipped,
            // which leaves headerView, titleEditor and adapter null.
            getActivity().finish();
        } else {
            setupHeader(savedInstanceState);

            // Starts with no cursor; onLoadFinished swaps one in.
            adapter = new ShareHistoryAdapter(getActivity(), null);
            setListAdapter(adapter);
            getListView().setHeaderDividersEnabled(false);

            // In landscape the list is narrowed to a fixed panel width and centred horizontally.
            if (DeviceUtils.isLandscape(getActivity())) {
                int desiredWidth = getResources().getDimensionPixelSize(DimenResources.centered_panel_width);
                FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(desiredWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
                getListView().setLayoutParams(layout);
            }
            // Keeps the list hidden behind the progress indicator until updateShares reveals it.
            setListShown(false);
            // The loader id is the recording id cast to int; every restartLoader call uses the
            // same cast, so they all reach this loader.
            getLoaderManager().initLoader((int) recordingId, null, this);
        }
    }

    private void setupHeader(Bundle savedInstanceState) {
        headerView = View.inflate(getActivity(), LayoutRes.detail_page_header, null);
        View videoContainer = headerView.findViewById(ViewIds.detailVideoThumbnailLayoutInclude);
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The video area takes a third of the screen height; a 1920 px tall display gives 640 px.
        params.height = metrics.heightPixels / 3;
        videoContainer.setLayoutParams(params);
        // Views added as ListView headers need AbsListView layout params.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // refreshDetails and setupButtons look up views inside headerView, so it must already be
        // inflated.
        refreshDetails();
        setupButtons(headerView);
        EditText editTitle = (EditText) headerView.findViewById(ViewIds.detailVideoTitleEdit);
        titleEditor = new RecordingNameEditor(editTitle, recording);
        // Restores a title the user was still typing before the fragment was recreated.
        if (savedInstanceState != null && savedInstanceState.getString("_uncommited_title") != null) {
            titleEditor.setDisplayedName(savedInstanceState.getString("_uncommited_title"));
        }

        // setupHeader runs before setListAdapter; on older platform versions ListView only accepts
        // header views added before its adapter is set.
        getListView().addHeaderView(headerView);
        // The import-success notification id for this recording is the configured base plus the
        // recording id, so this clears that one notification.
        NotificationHelper.cancel(getActivity(),
                getResources().getInteger(ShapeBuildIds.import_succeeded_notification_base)
                        + (int) recording.getId());
    }

 
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Preserve the recording name as it is currently being entered.
        outState.putString("_uncommited_title", titleEditor.getChangedName());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (recording != null) {
            // The thumbnail is loaded on a background executor on every start, with the recording
            // as the task's only parameter.
            TaskRunner.execute(TaskRunner.DEFAULT_EXECUTOR, new ThumbnailTask(this), recording);
        }
    }

    /**
     * Rebuilds the disabled tag bubbles from the recording's current tags, sorted by
     * TagComparator, and hides the view when there are none. Called on resume and by
     * DatabaseEventListener on tag changes.
     */
    final void refreshTags() {
        TagBubbles tags = (TagBubbles) headerView.findViewById(ViewIds.tagBubbles);
        if (tags != null) {
            tags.setEnabled(false);
            tags.setComparator(new TagComparator());
            List<String> tagList = recording.getTags();
            if (tagList.size() > 0) {
                tags.setVisibility(View.VISIBLE);
                tags.setTags(tagList);
            } else {
                tags.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recording != null) {
            // Start listening for changes to the status of this recording.
            getLoaderManager().restartLoader((int) recordingId, null, this);

            // Upload started, succeeded, failed and cancelled broadcasts all reach UploadReceiver,
            // which restarts the share loader.
            final String[] actions = { "com.evvalor.android.cloudsdk.action.UPLOAD_SUCCEEDED", "com.evvalor.android.cloudsdk.action.UPLOAD_FAILED", "com.evvalor.android.cloudsdk.action.UPLOAD_CANCELED", "com.evvalor.android.cloudsdk.action.UPLOAD_STARTED" };
            CloudUploadIntents.registerListenerForUploadProgress(getActivity(), uploadReceiver, actions );

            RecordingManager.getInstance().addListener(dbListener);
            // Tag events are not heard while paused, so tags are redrawn on each resume.
            refreshTags();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, even when the recording was not found.
        Analytics.endSession(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recording != null) {
            // Commits any title edit before the listeners are removed.
            titleEditor.finishEditing();

            CloudUploadIntents.unregisterListenerForUploadProgress(getActivity(), uploadReceiver);

            RecordingManager.getInstance().removeListener(dbListener);
        }
    }

    public boolean isTitleEditable() {
        return false;
    }

    /**
     * Commits the title being edited; needs titleEditor, so only valid after setupHeader.
     */
    public void saveTitle() {
        titleEditor.finishEditing();
    }

    private void setupButtons(View v) {
        // The thumbnail view is used without a null check; the analyze, delete and tag buttons are
        // wired only when the layout contains them.
        v.findViewById(ViewIds.detailVideoThumbnailView).setOnClickListener(thumbnailClickListener);

        View analyze = v.findViewById(ViewIds.playback_button_analyze);
        if (analyze != null) {
            analyze.setOnClickListener(new AnalyzeClickListener(this));
        }

        View delete = v.findViewById(ViewIds.playback_button_delete);
        if (delete != null) {
            delete.setOnClickListener(new DeleteClickListener(this));
        }

        View tag = v.findViewById(ViewIds.playback_button_tag);
        if (tag != null) {
            tag.setOnClickListener(new TagClickListener(this));
        }
    }

    public void refreshDetails() {
        if (null != recording) {
            // Duration and size are read on the thread pool. The created date is shown relative to
            // now at second resolution, switching to an absolute form once it is more than a week
            // old.
            new StatsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Recording[] { recording });
            ((TextView) headerView.findViewById(ViewIds.createdDateText)).setText(getString(
                    ResourceIds.playback_created_date_fmt,
                    DateUtils.getRelativeDateTimeString(getActivity(), recording.getTimestamp(),
                            DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0)));

            // Missing coordinates come back as empty strings and are passed to LocationTask
            // unchanged.
            String lat = recording.getMetadata("latitude", "");
            String lng = recording.getMetadata("longitude", "");

            new LocationTask(this, lat, lng).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public Recording getRecording() {
        return recording;
    }

    /**
     * Keeps recordingId in step with the recording; nothing is reloaded or redrawn here.
     */
    public void setRecording(Recording rec) {
        recordingId = rec.getId();
        recording = rec;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Selects all columns (null projection) of share alerts whose ShareRecordingId equals this
        // recording's id, newest delivery time first.
        Uri uri = AlertContentProvider.getShareAlertsUri();
        String[] columns = null;
        String[] selectionArgs = new String[] { Long.toString(recordingId) };
        return new CursorLoader(getActivity(), uri, columns, "ShareRecordingId=?", selectionArgs, "DeliveryTime DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        updateShares(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // adapter stays null when the activity was finished before setup.
        if (null != adapter) {
            adapter.swapCursor(null);
        }
    }

    /**
     * Swaps the new cursor into the adapter, toggles the empty-shares message in the header, then
     * reveals the list, without animation if the fragment is already resumed.
     */
    public void updateShares(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
        // A null cursor counts as empty.
        if (cursor == null || cursor.getCount() < 1) {
            headerView.findViewById(ViewIds.detailSharesEmptyText).setVisibility(View.VISIBLE);
        } else {
            headerView.findViewById(ViewIds.detailSharesEmptyText).setVisibility(View.GONE);
        }
        if (isResumed()) {
            setListShownNoAnimation(true);
        } else {
            setListShown(true);
        }
    }
}
