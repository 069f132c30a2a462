/*
 * Runs one fetch for a CachingVideoItemFetcher and works directly on its fields. It notifies the
 * listener on start, tries the cache when allowed, and otherwise the network unless there is no
 * connection. The owner merges the response into its list on the background thread. On completion
 * the listener gets a copy of that list, and the owner's fetchTask is cleared.
 */
package com.evvalor.androideye.cloud;

import android.os.AsyncTask;

import com.google.common.base.Strings;
import com.evvalor.android.cloudsdk.common.Network;
import com.evvalor.cloudsdk.presentation.VideoItem;
import com.evvalor.cloudsdk.presentation.VideoListResponse;

import java.util.ArrayList;

class FetchVideoItemsTask extends AsyncTask<Void, Void, ArrayList<VideoItem>> {

    final CachingVideoItemFetcher owner;

    FetchVideoItemsTask(CachingVideoItemFetcher videoItemGrabber) {
        super();
        owner = videoItemGrabber;
    }

    @Override
    protected void onPreExecute() {
        owner.listener.onFetchStarted();
    }

    @Override
    protected ArrayList<VideoItem> doInBackground(Void... args) {
        VideoListResponse response = null;

        if (!Strings.isNullOrEmpty(owner.cacheKey) && owner.cacheAvailable) {
            response = owner.fetchFromCache(owner.cacheKey);
        }

        if (response == null) {
            // With no connection the empty response is not handled, so the items and the cache
            // flag stay as they are.
            if (Network.getNetworkState(owner.context) == Network.State.NO_CONNECTION) {
                // We've already tried the cache, and there's no connection.
                response = new VideoListResponse();
            } else {
                // Network
                response = owner.fetchFromNetwork();
                owner.handleResponse(response);
                // Caches a copy of the whole merged list, not just the new page.
                owner.cacheItems(new ArrayList<VideoItem>(owner.items));
            }
        } else { // Cache
            owner.handleResponse(response);
        }

        return owner.items;
    }

    @Override
    protected void onCancelled() {
        owner.fetchTask = null;
    }

    @Override
    protected void onPostExecute(ArrayList<VideoItem> result) {
        deliverResult(result);
    }

    protected void deliverResult(ArrayList<VideoItem> result) {
        if (result != null) {
            owner.items = result;
            owner.listener.onItemsLoaded(new ArrayList<VideoItem>(result));
        } else {
            owner.listener.onItemsLoaded(new ArrayList<VideoItem>());
        }

        owner.fetchTask = null;
    }
}
