/*
 * Static entry points that either open ShareActivity for a recording's converted file or queue
 * that recording for conversion.
 */
package com.evvalor.androideye.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evvalor.androideye.FileUtilities.StorageUnavailableException;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.encoder.EncoderQueueManager;

public class RecordingShareHelper {
	public static void shareRecording(Context context, Recording recording) {
		Intent shareIntent = new Intent(context, ShareActivity.class);
		// The converted file path becomes the intent data URI, and the recording id goes in as an
		// extra so ShareActivity can find the recording.
		Uri uri = Uri.parse(recording.getConvertedPath());
		shareIntent.setData(uri);
		shareIntent.putExtra("RECORDING_ID", recording.getId());
		context.startActivity(shareIntent);
	}

	public static void exportRecording(Context context, Recording recording) {
		try {
			// If storage is unavailable, the stack trace is printed and nothing is queued.
			EncoderQueueManager.startConversion(context, recording.getId());
		} catch (StorageUnavailableException e) {
			e.printStackTrace();
		}
	}
}
