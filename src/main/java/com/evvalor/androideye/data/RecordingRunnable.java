/*
 * Deletes a recording's files when run, using the context given at construction.
 */
package com.evvalor.androideye.data;

import android.content.Context;

public class RecordingRunnable implements Runnable {
  Context context;
  Recording recording;

  RecordingRunnable(Context context, Recording recording) {
    this.context = context;
    this.recording = recording;
  }

  public void run() {
    recording.deleteFiles(context);
  }
}
