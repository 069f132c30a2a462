/*
 * Base for the tablet video grids: each subclass supplies fetch parameters and a cache tag, and
 * this class builds a CachingVideoItemFetcher from them that reports back through the
 * VideoItemFetcherListener callbacks. onCreateView inflates the grid with an empty view, a loading
 * overlay and a scroll-to-top button, and subclasses set the adapter after calling it. Every
 * onResume refreshes, rebuilding the fetcher first when the fetch tag no longer matches its cache
 * key; with no connection nothing is fetched. A fetch still running when the fragment detaches is
 * cancelled.
 */
package com.evvalor.androideye.explore.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.evvalor.android.cloudsdk.common.Network;
import com.evvalor.android.cloudsdk.common.Network.State;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.cloud.CachingVideoItemFetcher;
import com.evvalor.androideye.cloud.EndOfListException;
import com.evvalor.androideye.cloud.EndpointFetchParams;
import com.evvalor.androideye.cloud.VideoItemFetcherListener;
import com.evvalor.androideye.views.LoadingViewController;
import com.evvalor.androideye.views.ScrollVisibilityListener;
import com.evvalor.androideye.views.TabbedActivityListener;
import com.evvalor.utilities.DebugLog;

public abstract class ExploreFragment extends Fragment implements VideoItemFetcherListener
{
    protected CachingVideoItemFetcher videoFetcher;
    protected BaseAdapter adapter;
    protected GridView gridView;
    protected TextView emptyText;
    private Button scrollToTopButton;
    private LoadingViewController gridProgress;

    /**
     * Fetch parameters; called in onCreate, before any view exists, and again whenever refresh
     * rebuilds the fetcher.
     */
    abstract EndpointFetchParams getEndpoint();

    /**
     * Compared with the fetcher's cache key in isTagChanged, so a subclass must return a new value
     * when its search changes or refresh keeps the old fetcher.
     */
    abstract String getFetchTag();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Built in onCreate, so getEndpoint and getFetchTag must already work before the view is
        // created.
        this.videoFetcher = new CachingVideoItemFetcher(getActivity(), this, getEndpoint(), getFetchTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(LayoutRes.explore_video_grid, null);

        View gridContainer = root.findViewById(ViewIds.gridContainer);
        View progressContainer = root.findViewById(ViewIds.progressContainer);

        // Switches between the grid container and the progress container.
        this.gridProgress = new LoadingViewController(gridContainer, progressContainer);

        this.emptyText = (TextView) root.findViewById(android.R.id.empty);
        this.gridView = (GridView) root.findViewById(ViewIds.videoGrid);
        this.gridView.setSmoothScrollbarEnabled(true);

        this.scrollToTopButton = (Button) root.findViewById(ViewIds.scrollToTopButton);
        this.scrollToTopButton.setVisibility(View.VISIBLE);
        this.gridView.setEmptyView(this.emptyText);
        this.gridView.setOnScrollListener(new ScrollVisibilityListener(scrollToTopButton));

        this.scrollToTopButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gridView.smoothScrollToPosition(0);
            }
        });

        return root;
    }

    /**
     * Shows the host's progress indicator only when the host implements TabbedActivityListener;
     * subclasses may override to drive their own view as well.
     */
    protected void setLoadingState(boolean isLoading)
    {
        if (getActivity() instanceof TabbedActivityListener)
        {
            ((TabbedActivityListener) getActivity()).setProgressVisible(isLoading);
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cancels only a fetch in flight, so its results do not arrive after the fragment has left
        // its activity.
        if (videoFetcher.isLoading())
        {
            videoFetcher.cancel();
        }
    }

    /**
     * The flag is passed negated: onItemsLoaded calls this with true to end loading and show the
     * grid, setSearchTag with false to show progress.
     */
    public void setProgressShown(boolean shown)
    {
        this.gridProgress.setLoading(!shown);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshing on every resume reloads the list each time the screen comes back.
        refresh();
    }

    void refresh()
    {
        final Network.State state = Network.getNetworkState(getActivity().getApplicationContext());
        // Only NO_CONNECTION blocks the refresh; any other network state goes ahead.
        if (state != State.NO_CONNECTION)
        {
            // Example: with tag "golf swing" the latest grid's fetch tag is "Latestgolfswing"; a
            // fetcher built for "Latest" has a different key, so a new one is built with the
            // current endpoint.
            if (isTagChanged())
            {
                this.videoFetcher = new CachingVideoItemFetcher(getActivity(), this, getEndpoint(), getFetchTag());
            }
            videoFetcher.refresh();
        }
        // Do not automatically refresh when no internet connection is available.
        else
        {
            DebugLog.debug(this, "Not refreshing; no internet connection");
        }
    }

    void loadMore() throws EndOfListException
    {
        final Network.State state = Network.getNetworkState(getActivity().getApplicationContext());
        if (state != State.NO_CONNECTION)
        {
            // May throw EndOfListException, which the adapter's loadMore in the subclass catches.
            this.videoFetcher.loadMore();
        }
        // Do not try to load more user videos when no internet connection is available.
        else
        {
            DebugLog.debug(this, "Not loading more; no internet connection");
        }
    }

    private boolean isTagChanged()
    {
        return !getFetchTag().equals(videoFetcher.getCacheKey());
    }
}
