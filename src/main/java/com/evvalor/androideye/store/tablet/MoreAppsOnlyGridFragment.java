/*
 * Shows only the advertised apps of the store listing in a grid of three columns on tablet-sized
 * screens and two elsewhere. The listing comes either from saved state under "store_listing" or
 * from AsyncLoader running MoreAppsLoadCallback, whose onLoaded writes it into storeListing, fills
 * the grid with a StoreRowAdapter over its Ads and ends the loading view. onCreateView must run
 * before onActivityCreated, since both paths use gridView and loadingView. A null storeListing
 * marks a load that hasn't finished, and onStop and onSaveInstanceState both act on that.
 */
package com.evvalor.androideye.store.tablet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.AnalyticsEvents;
import com.evvalor.androideye.AsyncLoader;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.store.AdItemClickListener;
import com.evvalor.androideye.store.StoreListing;
import com.evvalor.androideye.store.StoreRowAdapter;
import com.evvalor.androideye.store.TitleHelper;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.views.LoadingViewController;
import com.evvalor.utilities.DisplayUtils;
import com.evvalor.utilities.DeviceUtils;

/**
 * Grid fragment for the "more apps" store. Shows the apps advertised in the
 * store listing.
 */
public class MoreAppsOnlyGridFragment extends Fragment {

    GridView gridView;
    private AsyncLoader loader = new AsyncLoader();
    private boolean restartLoad;
    LoadingViewController loadingView;
    StoreListing storeListing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(LayoutRes.store_grid, null);

        gridView = (GridView) layout.findViewById(android.R.id.list);
        
        // The same 10 dp, converted to pixels for this screen, serves as the gap between cells and
        // as the padding on all four sides.
        int spacing = DisplayUtils.dpToPx(getActivity(), 10f);
        
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setPadding(spacing, spacing, spacing, spacing);
        gridView.setOnItemClickListener(new AdItemClickListener(this));
        if (DeviceUtils.isTabletSized(getActivity())) {
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(2);
        }

        loadingView =
            new LoadingViewController(layout.findViewById(android.R.id.content), layout
                .findViewById(android.R.id.progress));
        // The grid starts in the loading state and leaves it only when a listing is restored or
        // loaded.
        loadingView.setLoading(true, false);
        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        TitleHelper.clearTitle(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        TitleHelper.setTitle(getActivity(), ResourceIds.store_more_apps_only_title);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is only true after a stop that came before any listing arrived; clearing it
        // first keeps a later start from queuing the load again.
        if (restartLoad) {
            restartLoad = false;
            loader.load(new MoreAppsLoadCallback(this));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A load still pending when the fragment stops is cancelled and started again in onStart,
        // and the view event started in onActivityCreated ends here.
        restartLoad = storeListing == null;
        loader.cancel();
        Analytics.endTimedEvent(AnalyticsEvents.STORE_VIEW);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset on each creation, so only a stop of this instance can ask for a restart.
        restartLoad = false;
        // A saved listing is shown at once, with no load, and its Ads go straight into the
        // adapter.
        if (savedInstanceState != null && savedInstanceState.containsKey("store_listing")) {
            storeListing = savedInstanceState.getParcelable("store_listing");
            gridView.setAdapter(new StoreRowAdapter(getActivity(), storeListing.Ads));
            loadingView.setLoading(false, false);
        } else {
            loader.load(new MoreAppsLoadCallback(this));
        }
        // The timed view event begun here is ended in onStop.
        Analytics.logEvent(AnalyticsEvents.STORE_VIEW, "Viewed From", "store");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a finished listing is saved; without one, the next creation loads it again.
        if (storeListing != null) {
            outState.putParcelable("store_listing", storeListing);
        }
    }

    /**
     * Loads the listing and shows its other apps.
     */
    static class MoreAppsLoadCallback implements AsyncLoader.Job<StoreListing> {
        private final MoreAppsOnlyGridFragment fragment;
        private final Context context;

        MoreAppsLoadCallback(MoreAppsOnlyGridFragment fragment) {
            this.fragment = fragment;
            // The application context is kept for load(), so loading doesn't hold the activity;
            // getActivity() must not be null here, which holds when this is built from
            // onActivityCreated or onStart.
            this.context = fragment.getActivity().getApplicationContext();
        }

        @Override
        public StoreListing load() {
            return StoreListing.loadListing(context);
        }

        @Override
        public void onLoaded(StoreListing result) {
            // Setting storeListing first lets onStop and onSaveInstanceState treat the load as
            // done.
            fragment.storeListing = result;
            fragment.gridView.setAdapter(new StoreRowAdapter(fragment.getActivity(), result.Ads));
            fragment.loadingView.setLoading(false, true);
        }
    }
}
