/*
 * Single-method callback through which the presentation tasks hand back their result from
 * onPostExecute, on the UI thread.
 */
package com.evvalor.androideye.cloud.presentation;

public interface ResultCallback<T> {
    public void onResult(T result);
}
