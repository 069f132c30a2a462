/*
 * An immutable holder for what LoadUploadStateTask finds: the recording's convert status and
 * parsed upload, both null when the recording is missing, plus the task that produced them.
 */
package com.evvalor.androideye.share;

import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.cloudsdk.storage.upload.Upload;

public class UploadStateResult {
	public final RecordingManager.ConvertStatus convertStatus;
	public final Upload upload;
	/**
	 * This records which task produced the result.
	 */
	final LoadUploadStateTask task;

	public UploadStateResult(LoadUploadStateTask task, RecordingManager.ConvertStatus convertStatus, Upload upload) {
		this.task = task;
		this.convertStatus = convertStatus;
		this.upload = upload;
	}
}
