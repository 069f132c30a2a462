/*
 * Tablet grid of the latest public videos, optionally narrowed to a tag. onStart reads a searchTag
 * argument, stores it in the fetch parameters and shows it as the action bar title, and onStop
 * restores the action bar's earlier display options. Changing the tag shows progress and
 * refreshes, and since the fetch tag embeds the tag, ExploreFragment rebuilds the fetcher. Loaded
 * items replace the adapter's list and set the empty text for tagged or untagged searches; the
 * list survives recreation through the saved state, and tapping a video opens remote playback.
 */
package com.evvalor.androideye.explore.tablet;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Strings;
import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.cloud.CachingVideoItemFetcher.Endpoint;
import com.evvalor.androideye.cloud.EndOfListException;
import com.evvalor.androideye.cloud.EndpointFetchParams;
import com.evvalor.androideye.explore.VideoClickListener;
import com.evvalor.androideye.explore.VideoListAdapter;
import com.evvalor.androideye.remote.RemotePlaybackActivity;
import com.evvalor.cloudsdk.presentation.VideoItem;

import java.util.ArrayList;

public class LatestLargeFragment extends ExploreFragment implements VideoClickListener
{
    /**
     * Action bar options captured in onStart so onStop can undo the title and logo changes.
     */
    int savedDisplayOptions;

    /**
     * Starts without a tag; the tag entry in params is both the search filter and the value
     * getSearchTag returns.
     */
    private EndpointFetchParams fetchRequest = new EndpointFetchParams(Endpoint.PUBLIC);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // Loading more is skipped while a fetch is running, and an end-of-list result only clears
        // the host's progress indicator.
        VideoListAdapter exploreAdapter = new VideoListAdapter(this, true)
        {
            @Override
            public void loadMore()
            {
                if (!videoFetcher.isLoading())
                {
                    try
                    {
                        LatestLargeFragment.this.loadMore();
                    }
                    catch (EndOfListException eole)
                    {
                        setLoadingState(false);
                    }
                }
            }
        };
        adapter = exploreAdapter;
        gridView.setAdapter(adapter);

        // Restore the adapter state.
        if (savedInstanceState != null)
        {
            ArrayList<VideoItem> videoItems = new ArrayList<VideoItem>();
            ArrayList<ParcelableVideoItem> pvis = savedInstanceState.getParcelableArrayList("VIDEO_ITEMS");
            // With no saved list the adapter stays empty until the refresh on resume fills it.
            if (pvis != null)
            {
                for (ParcelableVideoItem pvi : pvis)
                {
                    videoItems.add(pvi.getVideoItem());
                }
                exploreAdapter.setItems(videoItems);
            }
        }

        return root;
    }

    @Override
    EndpointFetchParams getEndpoint()
    {
        return fetchRequest;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Saved before any change below so onStop can restore the original options.
        this.savedDisplayOptions = getActivity().getActionBar().getDisplayOptions();

        if (getArguments() != null)
        {
            String searchTag = getArguments().getString("searchTag");

            if (searchTag != null)
            {
                setSearchTag(searchTag);
                getActivity().getActionBar().setTitle(searchTag);
                getActivity().getActionBar().setDisplayShowTitleEnabled(true);
                getActivity().getActionBar().setDisplayUseLogoEnabled(false);
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        getActivity().getActionBar().setDisplayOptions(savedDisplayOptions);
    }

    public void setSearchTag(String tag)
    {
        // TextUtils.equals treats two nulls as equal, so setting null while no tag is set does
        // nothing; any different tag is written to params and refetched.
        if (!TextUtils.equals(tag, getSearchTag()))
        {
            this.fetchRequest.params.put("tag", tag);
            // False shows the progress view in place of the grid until onItemsLoaded passes true.
            this.setProgressShown(false);
            refresh();
        }
    }

    /**
     * The current tag used for searching, if there is one.
     * @return The current tag, or null if there isn't one. 
     */
    public String getSearchTag()
    {
        return this.fetchRequest.params.get("tag");
    }

    @Override
    public void onFetchStarted()
    {
        setLoadingState(true);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (adapter != null)
        {
            // Stored under VIDEO_ITEMS, the key onCreateView reads back.
            outState.putParcelableArrayList("VIDEO_ITEMS", ((VideoListAdapter) adapter).toParcelableItems());
        }
    }

    @Override
    public void onItemsLoaded(ArrayList<VideoItem> videos)
    {
        // A null or empty tag counts as no search; the empty text is set with the items so an
        // empty result shows the matching message.
        if (!Strings.isNullOrEmpty(getSearchTag()))
        {
            // We are searching by tag.
            String tabLabel = getString(ResourceIds.explore_leaderboard_tab);
            this.emptyText.setText(getString(ResourceIds.explore_videos_unavailable_for_tag, getSearchTag(), tabLabel));
            this.emptyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                    DrawableIds.coachseye_hat_glyph_gray);
            this.emptyText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        else
        {
            // We are not searching by tag.
            this.emptyText.setText(ResourceIds.explore_videos_unavailable);
            this.emptyText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            this.emptyText.setGravity(Gravity.CENTER);
        }

        ((VideoListAdapter) adapter).setItems(videos);
        // Ends loading both in the grid overlay and in the host's indicator.
        setProgressShown(true);
        setLoadingState(false);
    }

    @Override
    String getFetchTag()
    {
        // Spaces are removed and a null tag becomes empty: tag "golf swing" gives
        // "Latestgolfswing", no tag gives "Latest".
        return "Latest" + Strings.nullToEmpty(getSearchTag()).replaceAll(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public void onVideoClick(ParcelableVideoItem item)
    {
        Activity currentActivity = getActivity();
        
        // When this activity is embedded in a parent activity, the parent's class is passed to
        // playback instead of its own.
        Activity parentCheckActivity = currentActivity;
        if (currentActivity.getParent() != null)
        {
            parentCheckActivity = currentActivity.getParent();
        }
        
        RemotePlaybackActivity.launch(getActivity(), parentCheckActivity.getClass(), item, "Latest");
    }
}
