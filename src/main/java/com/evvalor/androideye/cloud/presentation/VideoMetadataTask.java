/*
 * Fetches metadata for one video on a background thread and delivers the VideoItem, or null after
 * an I/O failure, to the callback given at construction. The task is raw-typed, so doInBackground
 * converts its parameters for fetchMetadata and onPostExecute casts the result back to VideoItem.
 * setAuthProvider must be called before execute for the authenticated request to be used.
 */
package com.evvalor.androideye.cloud.presentation;

import android.os.AsyncTask;

import com.google.common.base.Strings;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.presentation.MediaRequest;
import com.evvalor.cloudsdk.presentation.VideoItem;

import java.io.IOException;
import java.util.Arrays;

public class VideoMetadataTask extends AsyncTask {
    private CloudAuthorizationProvider authProvider;
    private ResultCallback<VideoItem> callback;

    @Override
    protected Object doInBackground(Object[] params) {
        // The raw execute call passes an Object[], so its elements are copied into a String[].
        return fetchMetadata(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((VideoItem) result);
    }

    public VideoMetadataTask(ResultCallback<VideoItem> callback) {
        this.callback = callback;
    }

    public void setAuthProvider(CloudAuthorizationProvider authProvider) {
        this.authProvider = authProvider;
    }

    protected VideoItem fetchMetadata(String... videoIds) {
        // Only the first id is used and any extra ids are ignored; a missing, null or empty first
        // id throws before any request is made.
        if (videoIds.length < 1 || Strings.isNullOrEmpty(videoIds[0])) {
            throw new IllegalArgumentException("Video ID must be provided to this task.");
        }

        VideoItem video = null;
        try {
            // Without a provider, the unauthenticated overload is called.
            video = authProvider != null
                    ? MediaRequest.getVideoMetadata(authProvider, videoIds[0])
                    : MediaRequest.getVideoMetadata(videoIds[0]);
        } catch (IOException e) {
            // The error is only printed, so video stays null and the callback receives null.
            e.printStackTrace();
        }

        return video;
    }

    protected void deliverResult(VideoItem result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

}
