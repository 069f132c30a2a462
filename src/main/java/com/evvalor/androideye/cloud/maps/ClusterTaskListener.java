package com.evvalor.androideye.cloud.maps;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;

import java.util.List;

/**
 * Called on the UI thread. onVideoQueryStarted comes before batches, and onResultsReady is
 * skipped after cancellation.
 */
public interface ClusterTaskListener {
    void onBatchReady(List<ParcelableVideoItem> batch);
    void onResultsReady(List<ParcelableVideoItem> videos);
    void onVideoQueryStarted();
}
