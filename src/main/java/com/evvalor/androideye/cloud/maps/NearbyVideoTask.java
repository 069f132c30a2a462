/*
 * Fetches nearby videos in pages of fifty. loadVideos starts one PageLoader per page with its skip
 * offset and registers each in tasks, so cancelling this task cancels them too. It then blocks on
 * the semaphore. Each loader publishes its page back through publishBatch and decrements
 * pendingCount, and the one that brings it to zero releases the semaphore so the results list is
 * returned.
 */
package com.evvalor.androideye.cloud.maps;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.utilities.TaskRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class NearbyVideoTask extends ClusterTaskBase {
    private final int pageSize = 50;
    final double lat;
    final double lon;
    final double deltaLat;
    final double deltaLon;
    private final int totalCount;
    private List<ParcelableVideoItem> results;
    AtomicInteger pendingCount;

    public NearbyVideoTask(ClusterTaskListener listener,
                           double lat, double lon, double deltaLat, double deltaLon, int totalCount) {
        super(listener);
        this.lat = lat;
        this.lon = lon;
        this.deltaLat = deltaLat;
        this.deltaLon = deltaLon;
        this.totalCount = totalCount;
        results = Collections.synchronizedList(new ArrayList<ParcelableVideoItem>());
        pendingCount = new AtomicInteger();
    }

    protected List<ParcelableVideoItem> loadVideos(Object... unused) {
        if (isCancelled()) return null;
        // Rounded up, e.g. a totalCount of 120 gives 3 pages at skip 0, 50 and 100.
        int pageCount = (totalCount + pageSize - 1) / pageSize;
        // A totalCount of zero or less returns the list without launching any loaders.
        if (pageCount <= 0) return results;
        // Set before the first loader starts, so the countdown begins from the full page count.
        pendingCount.set(pageCount);
        int skip = 0;
        for (int i = 0; i < pageCount; i++) {
            if (isCancelled()) return null;
            PageLoader loader = new PageLoader(this);
            tasks.add(loader);
            TaskRunner.execute(TaskRunner.DEFAULT_EXECUTOR, loader, skip);
            skip += pageSize;
        }
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Lets a page loader publish its batch as progress of this task.
     */
    void publishBatch(List<ParcelableVideoItem> batch) {
        // publishProgress lets onProgressUpdate deliver the batch on the UI thread.
        publishProgress(new List[]{batch});
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadVideos(objects);
    }
}
