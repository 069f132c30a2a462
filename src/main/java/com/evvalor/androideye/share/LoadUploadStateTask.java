/*
 * Background task that looks up a recording by id and reports its conversion status together with
 * any upload state stored in its metadata. The result comes back wrapped in an UploadStateResult.
 */
package com.evvalor.androideye.share;

import android.os.AsyncTask;

import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.cloudsdk.storage.upload.Upload;

import java.io.IOException;

public class LoadUploadStateTask extends AsyncTask {

	@Override
	protected Object doInBackground(Object... params) {
		return loadUploadState(params);
	}

	protected UploadStateResult loadUploadState(Object... params) {
		// The first parameter must be a Long recording id; any other type throws
		// ClassCastException.
		Long recordingId = (Long) params[0];
		Recording recording = RecordingManager.getInstance().getRecording(recordingId);
		// An unknown recording yields both status and upload as null.
		if (recording == null)
			return new UploadStateResult(this, null, null);

		Upload upload = null;

		String uploadState = recording.getMetadata("upload_state", null);
		if (uploadState != null) {
			try {
				// A failed parse leaves upload null, but the convert status is still returned.
				upload = Upload.deserialize(uploadState);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return new UploadStateResult(this, recording.getConvertStatus(), upload);
	}
}
