package com.evvalor.androideye.remote;

import android.os.AsyncTask;

import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.cloudsdk.presentation.MediaRequest;
import com.evvalor.utilities.DebugLog;

import java.io.IOException;

/**
 * Asks the presentation server to count one more view of a video. The result is a Boolean: true
 * when the server accepted it.
 */
public class IncrementViewCountTask extends AsyncTask {
    private final ParcelableVideoItem videoItem;

    public IncrementViewCountTask(ParcelableVideoItem videoItem) {
        this.videoItem = videoItem;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            return MediaRequest.incrementVideoViewCount(videoItem.getId());
        } catch (IOException e) {
            DebugLog.error(this, e, "View count request failed");
            return false;
        }
    }
}
