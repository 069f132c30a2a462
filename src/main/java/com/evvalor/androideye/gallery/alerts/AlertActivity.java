/*
 * Shows the alerts list in a gallery tab, loading rows through loader 0 and keeping the list
 * current while the activity is resumed. Each load arrives through onLoadFinished in showAlerts,
 * which builds the cursor adapter once and afterwards swaps new cursors into it. Between onResume
 * and onPause, a content observer on the alerts URI and a receiver for cloud upload broadcasts
 * both restart loader 0. A tab listener added in onCreate marks alerts viewed when the user leaves
 * this tab, and the selected alert id survives recreation under the CURRENT_ALERT bundle key.
 */
package com.evvalor.androideye.gallery.alerts;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;

import com.evvalor.android.cloudsdk.upload.CloudUploadIntents;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.data.AlertCursorLoader;
import com.evvalor.androideye.gallery.ActionMenuProvider;
import com.evvalor.androideye.gallery.GalleryTabActivity;

public class AlertActivity extends FragmentActivity
    implements LoaderManager.LoaderCallbacks, ActionMenuProvider {

    AlertCursorAdapter alertAdapter;
    ProgressBar progressBar;
    View emptyView;
    /**
     * Stays -1 unless restored from saved state; it is handed to the adapter only when the adapter
     * is first created.
     */
    private long currentAlertId = -1;
    /**
     * Field initialisers run during construction, so this Handler binds to the looper of the
     * thread that constructs the activity.
     */
    private ContentObserver cursorObserver = new AlertChangeObserver(this, new Handler());
    private BroadcastReceiver uploadReceiver = new AlertUploadReceiver(this);
    private TabHost.OnTabChangeListener tabChangeListener = new AlertTabChangeListener(this);

    @Override
    public void onLoadFinished(final Loader loader, final Object data) {
        final Cursor cursor = (Cursor) data;
        showAlerts(loader, cursor);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.alert);
        progressBar = (ProgressBar) findViewById(ViewIds.progressBar);
        emptyView = findViewById(android.R.id.empty);
        // Kept invisible until showAlerts decides, from the first loaded cursor, whether there are
        // any rows.
        emptyView.setVisibility(View.INVISIBLE);
        if (savedInstanceState != null &&
            savedInstanceState.containsKey("CURRENT_ALERT")) {
            currentAlertId = savedInstanceState.getLong("CURRENT_ALERT");
        }
        final GalleryTabActivity tabHost = GalleryTabActivity.getInstance();
        tabHost.addTabListener(tabChangeListener);
        // Id 0 is the loader id every restart in this package uses, so all of them refresh this
        // same loader.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, because changes made while paused reached no observer.
        getLoaderManager().restartLoader(0, null, this);
        GalleryTabActivity.getInstance().setActionMenuProvider(this);
        // Passing true also reports changes on descendant URIs such as alerts/42 or
        // alerts/share/7, which is where the provider notifies after single-row updates and typed
        // inserts.
        getContentResolver().registerContentObserver(
            AlertContentProvider.getAlertsUri(), true, cursorObserver);

        final String[] actions =
            new String[]{"com.evvalor.android.cloudsdk.action.UPLOAD_SUCCEEDED",
                "com.evvalor.android.cloudsdk.action.UPLOAD_FAILED",
                "com.evvalor.android.cloudsdk.action.UPLOAD_CANCELED",
                "com.evvalor.android.cloudsdk.action.UPLOAD_STARTED"};
        CloudUploadIntents.registerListenerForUploadProgress(this, uploadReceiver, actions);
    }

    @Override
    public void addMenuItems(final Menu menu) {
        //eh, nothing
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes exactly what onResume registered, keeping the two calls paired.
        getContentResolver().unregisterContentObserver(cursorObserver);
        CloudUploadIntents.unregisterListenerForUploadProgress(this, uploadReceiver);
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        return new AlertCursorLoader(this);
    }

    @Override
    public String getTabTitle() {
        return getString(ResourceIds.gallery_tab_shares);
    }

    public void showAlerts(final Loader<Cursor> loader, final Cursor cursor) {
        progressBar.setVisibility(View.GONE);
        if (alertAdapter == null) {
            // Only the first load creates the adapter with the restored selection; later loads
            // reuse it.
            alertAdapter = new AlertCursorAdapter(this, cursor, currentAlertId);
            final ListView listView = (ListView) findViewById(android.R.id.list);
            listView.setAdapter(alertAdapter);
        } else {
            alertAdapter.swapCursor(cursor);
        }
        // A count of 0 shows the empty view; one or more rows hide it.
        final boolean noAlerts = cursor.getCount() < 1;
        emptyView.setVisibility(noAlerts ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(final Loader loader) {
        if (alertAdapter != null) {
            // Releases the adapter's hold on the cursor the loader is resetting.
            alertAdapter.swapCursor(null);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (alertAdapter != null) {
            // Written only once the adapter exists; before the first load no id is saved, so a
            // recreated activity starts again from -1.
            outState.putLong("CURRENT_ALERT", alertAdapter.getSelectedId());
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return false;
    }
}
