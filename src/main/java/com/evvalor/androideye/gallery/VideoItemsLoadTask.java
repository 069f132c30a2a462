/*
 * Turns a list of video items into recordings on a background thread by looking each one up
 * through the recording manager by its content URL. It then puts the result into the adapter of
 * the gallery page's grid on the UI thread.
 */
package com.evvalor.androideye.gallery;

import android.os.AsyncTask;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;

import java.util.ArrayList;
import java.util.List;

class VideoItemsLoadTask extends AsyncTask<Void, Void, List<Recording>>
{
    final LocalVideoListActivity activity;
    private List<ParcelableVideoItem> videoItems;

    @Override
    protected List<Recording> doInBackground(Void... params)
    {
        return loadRecordings(params);
    }

    @Override
    public void onPostExecute(List<Recording> result)
    {
        showRecordings(result);
    }

    public VideoItemsLoadTask(LocalVideoListActivity activity, ArrayList<ParcelableVideoItem> items)
    {
        super();
        this.activity = activity;
        videoItems = items;
    }

    protected List<Recording> loadRecordings(Void... params)
    {
        List<Recording> recordings = new ArrayList<Recording>();
        RecordingManager recordingManager = RecordingManager.getInstance();

        // fill the list of recordings by converting from video items
        for (ParcelableVideoItem videoItem : videoItems)
        {
            // The result keeps the order and size of the video items, one entry per item.
            Recording recording = recordingManager.getRecordingByPath(videoItem.getContentUrl());
            recordings.add(recording);
        }

        return recordings;
    }

    /**
     * Reaches the adapter through the activity's gallery page grid; setRecordings also notifies
     * the adapter's change listeners.
     */
    public void showRecordings(List<Recording> recordings)
    {
        ((RecordingAdapter) activity.galleryPage.getGridView()
            .getAdapter()).setRecordings(recordings);
    }
}
