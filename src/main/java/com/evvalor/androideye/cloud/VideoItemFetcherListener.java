package com.evvalor.androideye.cloud;

import com.evvalor.cloudsdk.presentation.VideoItem;

import java.util.ArrayList;

/**
 * A cancelled fetch gets onFetchStarted but never onItemsLoaded, because AsyncTask skips
 * onPostExecute.
 */
public interface VideoItemFetcherListener {
    /**
     * Called on the UI thread.
     */
    public void onFetchStarted();

    /**
     * Called on the UI thread once a fetch has finished.
     * 
     * @param items
     *            A copy of all items loaded so far.
     */
    public void onItemsLoaded(ArrayList<VideoItem> items);
}
