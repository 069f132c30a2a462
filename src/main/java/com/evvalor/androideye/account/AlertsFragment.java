/*
 * Shows the alerts in a ListView fed by a cursor loader, with an optional text filter that is used
 * only while the "features.alerts_filter" flag is on. The filter text is held in one field:
 * onCreate restores it from saved state, onFilterTextChanged sets it, and restartAlertsLoader
 * passes it to loader 0 as the "FILTER_TEXT" bundle argument. onCreateLoader turns that bundle
 * into a filtered or unfiltered AlertsCursorLoader. Between onResume and onPause, a content
 * observer on the alerts URI and an upload-progress receiver both restart the loader, and onPause
 * marks every alert viewed. updateList fills the adapter and chooses between the empty-state views
 * and the no-results text.
 */
package com.evvalor.androideye.account;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvalor.android.cloudsdk.upload.CloudUploadIntents;
import com.evvalor.androideye.FeatureFlags;
import com.evvalor.androideye.data.AlertsCursorLoader;
import com.evvalor.androideye.explore.FilterTextListener;
import com.evvalor.androideye.explore.SearchViewFactory;
import com.evvalor.androideye.gallery.alerts.AlertContentProvider;
import com.evvalor.androideye.gallery.alerts.AlertCursorAdapter;

public class AlertsFragment extends Fragment implements LoaderCallbacks<Cursor>, FilterTextListener
{
	private String filterText;
	private AlertCursorAdapter adapter;
	/**
	 * Stays -1 unless onCreate restores an id saved from adapter.getSelectedId(); it is only
	 * passed to the adapter when the adapter is first built.
	 */
	private long currentAlertId = -1;
	private ProgressBar progressBar;
	private View emptyView;
	private View emptyImageView;
	private View emptyExplanationView;
	private LinearLayout filterContainer;
	private View noResultsText;
	/**
	 * The Handler is bound to the looper of the thread that constructs the fragment, so onChange
	 * callbacks are posted there.
	 */
	private ContentObserver alertsObserver = new AlertsContentObserver(this, new Handler());

	private BroadcastReceiver uploadReceiver = new AlertsUploadReceiver(this);

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		updateList(loader, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(com.evvalor.androideye.LayoutRes.alert, container, false);
		progressBar = (ProgressBar)view.findViewById(com.evvalor.androideye.ViewIds.progressBar);
		// The bar stays visible until the first load reaches updateList, which hides it.
		progressBar.setVisibility(View.VISIBLE);
		emptyView = view.findViewById(android.R.id.empty);
		emptyImageView = view.findViewById(com.evvalor.androideye.ViewIds.emptyImage);
		emptyExplanationView = view.findViewById(com.evvalor.androideye.ViewIds.emptyExplanation);
		filterContainer = (LinearLayout)view.findViewById(com.evvalor.androideye.ViewIds.filterContainer);
		noResultsText = (TextView)view.findViewById(com.evvalor.androideye.ViewIds.noResultsFoundText);
		// The empty-state views start hidden so they do not show before the first result arrives.
		emptyView.setVisibility(View.INVISIBLE);
		emptyImageView.setVisibility(View.INVISIBLE);
		emptyExplanationView.setVisibility(View.INVISIBLE);
		// The search view, which reports typed text to onFilterTextChanged, is only added while
		// the flag is on.
		if(FeatureFlags.isEnabled(getActivity(), "features.alerts_filter"))
		{
			View filterViewContainer = SearchViewFactory.createSearchView(getActivity(), this);
			filterContainer.addView(filterViewContainer);
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A null bundle makes onCreateLoader build an unfiltered loader.
		Bundle bundle = null;
		if(savedInstanceState != null)
		{
			// Because this is an else-if, a saved alert id takes precedence, and the saved filter
			// text is then not restored.
			if(savedInstanceState.containsKey("CURRENT_ALERT"))
			{
				currentAlertId = savedInstanceState.getLong("CURRENT_ALERT");
			}
			else if(savedInstanceState.containsKey("FILTER_TEXT") && FeatureFlags.isEnabled(getActivity(), "features.alerts_filter"))
			{
				filterText = savedInstanceState.getString("FILTER_TEXT", null);
				bundle = new Bundle();
				bundle.putString("FILTER_TEXT", filterText);
			}
		}
		// Every later restart reuses id 0, so there is only ever one alerts loader.
		getLoaderManager().initLoader(0, bundle, this);
		setHasOptionsMenu(true);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		if(args != null)
		{
			return new AlertsCursorLoader(getActivity(), args.getString("FILTER_TEXT"));
		}
		else
		{
			return new AlertsCursorLoader(getActivity());
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(com.evvalor.androideye.IdRes.alerts, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the dismiss_all item is handled; returning false for other items leaves them to
		// other handlers.
		if(item.getItemId() == com.evvalor.androideye.ViewIds.dismiss_all)
		{
			new DismissAllAlertsDialog().show(getChildFragmentManager(), "dismissAll");
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Restarts the alerts loader with the current filter text, or unfiltered when there is none.
	 */
	void restartAlertsLoader()
	{
		// The flag is checked again, so a leftover filter text is ignored once the flag is off.
		if(filterText != null && FeatureFlags.isEnabled(getActivity(), "features.alerts_filter"))
		{
			Bundle bundle = new Bundle();
			bundle.putString("FILTER_TEXT", filterText);
			getLoaderManager().restartLoader(0, bundle, this);
		}
		else
		{
			getLoaderManager().restartLoader(0, null, this);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Restarting on each resume picks up changes made while paused, because the observer and
		// the receiver are only registered between onResume and onPause.
		restartAlertsLoader();
		// With notifyForDescendants set to true, changes to any URI under the alerts URI also
		// trigger the observer.
		getActivity().getContentResolver().registerContentObserver(AlertContentProvider.getAlertsUri(), true, alertsObserver);
		// All four upload outcomes (started, succeeded, failed, canceled) restart the loader
		// through AlertsUploadReceiver.
		String actionsToRegisterFor[] = { "com.evvalor.android.cloudsdk.action.UPLOAD_SUCCEEDED", "com.evvalor.android.cloudsdk.action.UPLOAD_FAILED", "com.evvalor.android.cloudsdk.action.UPLOAD_CANCELED", "com.evvalor.android.cloudsdk.action.UPLOAD_STARTED" };
		CloudUploadIntents.registerListenerForUploadProgress(getActivity(), uploadReceiver, actionsToRegisterFor);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		getActivity().getContentResolver().unregisterContentObserver(alertsObserver);
		CloudUploadIntents.unregisterListenerForUploadProgress(getActivity(), uploadReceiver);
		// This runs after the observer is unregistered, so the update below does not make this
		// fragment reload itself.
		markAlertsViewed();
	}

	private void markAlertsViewed()
	{
		ContentValues values = new ContentValues();
		// The null selection and arguments apply this ViewedState value to every row under the
		// alerts URI.
		values.put("ViewedState", Integer.valueOf(2));
		getActivity().getContentResolver().update(AlertContentProvider.getAlertsUri(), values, null, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		if(adapter != null)
		{
			// onCreate reads this id back and then skips restoring the filter text.
			outState.putLong("CURRENT_ALERT", adapter.getSelectedId());
		}
		if(FeatureFlags.isEnabled(getActivity(), "features.alerts_filter"))
		{
			// The filter is written even when it is null, so the key is present whenever the flag
			// is on.
			outState.putString("FILTER_TEXT", filterText);
		}
	}

	public void updateList(Loader<Cursor> loader, Cursor data)
	{
		progressBar.setVisibility(View.GONE);
		// The adapter is built once with the first cursor, and later loads only swap in the new
		// cursor.
		if(adapter == null)
		{
			adapter = new AlertCursorAdapter(getActivity(), data, currentAlertId);
		}
		else
		{
			adapter.changeCursor(data);
		}
		ListView listView = (ListView)getView().findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		int count = data.getCount();
		boolean empty = count < 1;
		// With no active filter, an empty result shows the empty-state views and hides the filter
		// box. With a filter, only the no-results text tracks emptiness: a filter "abc" that
		// matches 0 rows shows noResultsText and keeps the filter box visible.
		if(filterText == null || !(FeatureFlags.isEnabled(getActivity(), "features.alerts_filter")))
		{
			emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
			emptyImageView.setVisibility(empty ? View.VISIBLE : View.GONE);
			emptyExplanationView.setVisibility(empty ? View.VISIBLE : View.GONE);
			filterContainer.setVisibility(empty ? View.GONE : View.VISIBLE);
			noResultsText.setVisibility(View.GONE);
		}
		else
		{
			noResultsText.setVisibility(empty ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		// Dropping the cursor keeps the adapter from holding on to data that the reset loader no
		// longer owns.
		if(adapter != null)
		{
			adapter.changeCursor(null);
		}
	}

	@Override
	public void onFilterTextChanged(String filterText)
	{
		// Storing the text means later restarts by the observer, the receiver or onResume keep
		// this filter.
		this.filterText = filterText;
		Bundle bundle = new Bundle();
		bundle.putString("FILTER_TEXT", filterText);
		getLoaderManager().restartLoader(0, bundle, this);
	}
}
