/*
 * Fetches one page of up to fifty nearby videos from the "lists/nearby" list, using the owner's
 * position and deltas with the skip passed to execute. It wraps each item as a ParcelableVideoItem
 * and reports back to its NearbyVideoTask on the UI thread.
 */
package com.evvalor.androideye.cloud.maps;

import android.os.AsyncTask;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.cloudsdk.Logging;
import com.evvalor.cloudsdk.presentation.VideoItem;
import com.evvalor.cloudsdk.presentation.VideoLists;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PageLoader extends AsyncTask {
    final NearbyVideoTask owner;

    PageLoader(NearbyVideoTask owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadPage(objects);
    }

    @Override
    protected void onPostExecute(Object unused) {
        deliver((List<ParcelableVideoItem>)unused);
    }

    protected List<ParcelableVideoItem> loadPage(Object... params) {
        List<ParcelableVideoItem> results = null;
        // A null result only comes after cancellation, and AsyncTask then calls onCancelled
        // instead of onPostExecute, so deliver never receives it.
        if (isCancelled()) return null;
        int skip = (Integer)params[0];
        results = new ArrayList<ParcelableVideoItem>();
        try {
            Map<String, String> query = new HashMap<String, String>();
            query.put("top", Integer.toString(50));
            query.put("skip", Integer.toString(skip));
            query.put("lat", Double.toString(owner.lat));
            query.put("lon", Double.toString(owner.lon));
            query.put("deltaLat", Double.toString(owner.deltaLat));
            query.put("deltaLon", Double.toString(owner.deltaLon));
            for (VideoItem video : VideoLists.getVideoList("lists/nearby", query).VideoItems)
                results.add(new ParcelableVideoItem(video));
        } catch (IOException e) {
            // A failed request is logged with its range, such as 50-100, and yields an empty list.
            Logging.emit(this, "Failed to retrieve nearby videos %d-%d", skip, skip + 50);
        }
        return results;
    }

    protected void deliver(List<ParcelableVideoItem> results) {
        // An empty page publishes nothing but still counts toward completion.
        if (results.size() > 0)
            owner.publishBatch(results);
        // The loader that brings the count to zero frees the owner's waiting loadVideos.
        if (owner.pendingCount.decrementAndGet() == 0)
            owner.semaphore.release();
    }
}
