/*
 * Likes or unlikes a batch of videos on a background thread and reports one error slot per id to
 * an optional callback. The LikeAction fixed at construction chooses the request for the whole
 * batch. doInBackground calls likeOrDislikeVideos, and onPostExecute forwards its array through
 * deliverResult on the UI thread.
 */
package com.evvalor.androideye.cloud.presentation;

import android.os.AsyncTask;

import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.presentation.MediaRequest;

import java.io.IOException;

public class LikeVideoTask extends AsyncTask<String, Void, Exception[]> {
    /**
     * LIKE sends the like request and DISLIKE sends the unlike request, for every id in the batch.
     */
    public enum LikeAction {
        LIKE, DISLIKE
    }

    private final CloudAuthorizationProvider authProvider;

    private final LikeAction action;

    private ResultCallback<Exception[]> callback;

    public LikeVideoTask(CloudAuthorizationProvider authProvider, LikeAction action) {
        this.authProvider = authProvider;
        this.action = action;
    }

    @Override
    protected Exception[] doInBackground(String... videoIds) {
        return likeOrDislikeVideos(videoIds);
    }

    @Override
    protected void onPostExecute(Exception[] result) {
        deliverResult(result);
    }

    public void setCallback(ResultCallback<Exception[]> callback) {
        this.callback = callback;
    }

    protected Exception[] likeOrDislikeVideos(String... videoIds) {
        // Index i holds the IOException for videoIds[i], or null if that request succeeded; for
        // example, a failure on only the second of three ids gives {null, e, null}.
        Exception[] errors = new Exception[videoIds.length];
        for (int videoIndex = 0; videoIndex < videoIds.length; videoIndex++) {
            try {
                // Every id uses the same action, and a failure on one id does not stop the
                // remaining ids.
                switch (action) {
                    case LIKE:
                        MediaRequest.likeVideo(authProvider, videoIds[videoIndex]);
                        break;
                    case DISLIKE:
                        MediaRequest.unlikeVideo(authProvider, videoIds[videoIndex]);
                        break;
                }
            } catch (IOException e) {
                errors[videoIndex] = e;
            }
        }
        return errors;
    }

    protected void deliverResult(Exception[] result) {
        // Without a callback the errors are discarded.
        if (callback == null) {
            return;
        }
        callback.onResult(result);
    }

}
