/*
 * Tablet grid of the most viewed videos, built on ExploreFragment with a LeaderboardAdapter that
 * takes this fragment for its callbacks. The fetch parameters start without a tag and this class
 * has no setter, so getSearchTag returns a tag only if something else writes one into params.
 * Loaded items replace the adapter list and set the empty-text message, and the list is saved
 * under VIDEO_ITEMS and restored when the view is recreated. Loading state also toggles
 * progressView, and a tapped video opens remote playback.
 */
package com.evvalor.androideye.explore.tablet;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Strings;
import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.cloud.CachingVideoItemFetcher.Endpoint;
import com.evvalor.androideye.cloud.EndpointFetchParams;
import com.evvalor.androideye.explore.VideoClickListener;
import com.evvalor.androideye.remote.RemotePlaybackActivity;
import com.evvalor.cloudsdk.presentation.VideoItem;
import com.evvalor.utilities.ViewUtils;

import java.util.ArrayList;

public class LeaderboardLargeFragment extends ExploreFragment implements VideoClickListener
{
    private EndpointFetchParams fetchRequest = new EndpointFetchParams(Endpoint.MOST_VIEWED);

    /**
     * Package-visible view whose visibility follows setLoadingState.
     */
    View progressView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        
        this.adapter = new LeaderboardAdapter(this, this);
        this.gridView.setAdapter(this.adapter);
        
        // Restore the adapter state.
        if (savedInstanceState != null)
        {
            ArrayList<VideoItem> videoItems = new ArrayList<VideoItem>();
            // Reads the list saved under VIDEO_ITEMS in onSaveInstanceState.
            ArrayList<ParcelableVideoItem> pvis = savedInstanceState.getParcelableArrayList("VIDEO_ITEMS");
            for (ParcelableVideoItem pvi : pvis)
            {
                videoItems.add(pvi.getVideoItem());
            }
            ((LeaderboardAdapter) this.adapter).setItems(videoItems);
        }

        return root;
    }
    
    /*
     * (non-Javadoc) @see
     * android.support.v4.app.Fragment#onSaveInstanceState(android
     * .os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the adapter's items as parcelables so onCreateView can restore them without a
        // refetch.
        outState.putParcelableArrayList("VIDEO_ITEMS", ((LeaderboardAdapter) this.adapter).toParcelableList());
    }

    @Override
    public void onFetchStarted()
    {
        setLoadingState(true);
    }

    @Override
    public void onItemsLoaded(ArrayList<VideoItem> videos)
    {
        // A null or empty tag counts as no search and gives the centered generic message.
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

        ((LeaderboardAdapter) this.adapter).setItems(videos);
        setProgressShown(true);
    }

    @Override
    protected String getFetchTag()
    {
        // Example: tag "top 10" gives "Leaderboardtop10"; no tag gives "Leaderboard".
        return "Leaderboard" + Strings.nullToEmpty(getSearchTag()).replaceAll(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    final String getSearchTag()
    {
        return this.fetchRequest.params.get("tag");
    }

    @Override
    protected EndpointFetchParams getEndpoint()
    {
        return this.fetchRequest;
    }

    @Override
    protected void setLoadingState(boolean isLoading)
    {
        super.setLoadingState(isLoading);
        // INVISIBLE rather than GONE keeps the view's space in the layout while hidden.
        ViewUtils.setVisibility(progressView, isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onVideoClick(ParcelableVideoItem item)
    {
        Activity currentActivity = this.getActivity();
        
        Activity parentCheckActivity = currentActivity;
        // When this activity is embedded in a parent activity, the parent's class takes the place
        // of its own for playback.
        if (this.getActivity().getParent() != null)
        {
            parentCheckActivity = this.getActivity().getParent();
        }
        
        RemotePlaybackActivity.launch(this.getActivity(), parentCheckActivity.getClass(), item, "Leaderboard");
    }
}
