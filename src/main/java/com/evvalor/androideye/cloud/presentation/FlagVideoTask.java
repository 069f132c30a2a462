/*
 * Flags a batch of videos as inappropriate on a background thread and hands one error slot per
 * video to an optional callback on the UI thread. doInBackground runs flagVideos, and
 * onPostExecute passes that array to deliverResult. The callback must be set before the task
 * finishes for anyone to receive the result.
 */
package com.evvalor.androideye.cloud.presentation;

import android.os.AsyncTask;

import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.presentation.MediaRequest;

import java.io.IOException;

public class FlagVideoTask extends AsyncTask<String, Void, Exception[]> {
    private final CloudAuthorizationProvider authProvider;

    private ResultCallback<Exception[]> callback;

    public FlagVideoTask(CloudAuthorizationProvider authProvider) {
        this.authProvider = authProvider;
    }

    @Override
    protected Exception[] doInBackground(String... videoIds) {
        return flagVideos(videoIds);
    }

    @Override
    protected void onPostExecute(Exception[] result) {
        deliverResult(result);
    }

    public void setCallback(ResultCallback<Exception[]> callback) {
        this.callback = callback;
    }

    protected Exception[] flagVideos(String... videoIds) {
        // One slot per id, in the same order; a slot stays null when that video was flagged, so a
        // fully successful run over three ids returns three nulls.
        Exception[] errors = new Exception[videoIds.length];

        for (int videoIdIndex = 0; videoIdIndex < videoIds.length; videoIdIndex++) {
            try {
                // With no provider, the request goes out through the overload that takes only the
                // id.
                if (authProvider != null) {
                    MediaRequest.flagVideoAsInappropriate(authProvider, videoIds[videoIdIndex]);
                } else {
                    MediaRequest.flagVideoAsInappropriate(videoIds[videoIdIndex]);
                }
            } catch (IOException e) {
                // Only IOException is stored and the loop moves on to the next id; any other
                // exception propagates out of doInBackground.
                errors[videoIdIndex] = e;
            }
        }

        return errors;
    }

    protected void deliverResult(Exception[] result) {
        // With no callback set, the result is simply dropped.
        if (callback == null) {
            return;
        }
        callback.onResult(result);
    }
}
