/*
 * Builds intents for CloudUploadService covering each upload step (initialize, finish, apply
 * metadata, plain upload, cancel one, fail all, retry) and the video like, unlike and metadata
 * requests, and registers receivers with LocalBroadcastManager for the broadcast actions declared
 * here. Every builder copies the client ID and secret from a ClientCredentialProvider into extras,
 * except the metadata builder when its provider is null. Upload objects travel in serialized form
 * under one shared key. Several builders append a per-item value to the action string, so the
 * receiving side can recognise those actions only by a prefix test.
 */
package com.evvalor.android.cloudsdk.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;

import com.evvalor.cloudsdk.authenticator.ClientCredentialProvider;
import com.evvalor.cloudsdk.storage.upload.Upload;

/**
 * Creates a number of convenient intents for use with the {@link CloudUploadService}
 */
public class CloudUploadIntents {

	/**
	 * Request actions here use the com.evvalor.cloudsdk prefix, while the public broadcast actions
	 * below use com.evvalor.android.cloudsdk; in this class this one is only ever sent with the
	 * upload _id appended.
	 */
	static final String ACTION_APPLY_METADATA = "com.evvalor.cloudsdk.action.APPLY_METADATA";

	/**
	 * These broadcast actions are what listeners pass to registerListenerForUploadProgress; none
	 * of them is set by any builder in this class.
	 */
	public static final String ACTION_UPLOAD_PROGRESS = "com.evvalor.android.cloudsdk.action.UPLOAD_PROGRESS";

	public static final String ACTION_UPLOAD_STARTED = "com.evvalor.android.cloudsdk.action.UPLOAD_STARTED";

	public static final String ACTION_UPLOAD_FAILED = "com.evvalor.android.cloudsdk.action.UPLOAD_FAILED";

    public static final String ACTION_UPLOAD_FAILED_PERMANENTLY = "com.evvalor.android.cloudsdk.action.UPLOAD_FAILED_PERMANENTLY";

    public static final String ACTION_UPLOAD_CANCELED = "com.evvalor.android.cloudsdk.action.UPLOAD_CANCELED";

	public static final String ACTION_UPLOAD_SUCCEEDED = "com.evvalor.android.cloudsdk.action.UPLOAD_SUCCEEDED";

	public static final String ACTION_UPLOAD_SUCCEEDED_TAPPED = "com.evvalor.android.cloudsdk.action.UPLOAD_SUCCEEDED_TAPPED";

    /**
     * No builder in this class writes these broadcast extra keys, down to EXTRA_DISPLAY_NAME.
     */
    public static final String EXTRA_VIDEO_ITEM = "VIDEO_ITEM";

	public static final String EXTRA_CURRENT_PROGRESS = "CURRENT_PROGRESS";

	public static final String EXTRA_PRIVACY_SETTING = "PRIVACY_SETTING";

	public static final String EXTRA_FAILURE_REASON = "FAILURE_REASON";

    public static final String EXTRA_FAILURE_TRACE = "FAILURE_TRACE";

	public static final String EXTRA_DISPLAY_NAME = "DISPLAY_NAME";

	/**
	 * Set by the like, unlike and metadata builders.
	 */
	public static final String EXTRA_VIDEO_ID = "VIDEO_ID";

	public static final String EXTRA_TAP_HANDLER = "TAP_HANDLER";

    /**
     * This shared key holds an initialized upload for the finish and retry intents but a finished
     * one for the apply-metadata intent.
     */
    public static final String EXTRA_INITIALIZED_UPLOAD = "INITIALIZED_UPLOAD";

	static final String ACTION_UPLOAD_FILE = "com.evvalor.cloudsdk.action.UPLOAD_FILE";

	/**
	 * Sent with the file's last path segment appended.
	 */
	static final String ACTION_INITIALIZE_UPLOAD = "com.evvalor.cloudsdk.action.INITIALIZE_UPLOAD";

	static final String ACTION_UPLOAD_INITIALIZED_FILE = "com.evvalor.cloudsdk.action.UPLOAD_INITIALIZED_FILE";

	/**
	 * Sent with the int upload ID appended, so 7 gives
	 * "com.evvalor.cloudsdk.action.CANCEL_SINGLE_UPLOAD7".
	 */
	static final String ACTION_CANCEL_SINGLE_UPLOAD = "com.evvalor.cloudsdk.action.CANCEL_SINGLE_UPLOAD";

	/**
	 * Unlike the other request actions, this one uses the com.evvalor.android.cloudsdk prefix.
	 */
	static final String ACTION_RETRY_UPLOAD = "com.evvalor.android.cloudsdk.action.RETRY_UPLOAD";

	static final String ACTION_FAIL_UPLOADS = "com.evvalor.cloudsdk.action.FAIL_UPLOADS";

	/**
	 * Three distinct codes, 0, 1 and 2; no builder in this class sets them.
	 */
	public static final int REQUEST_SUCCEEDED = 0;

	public static final int REQUEST_FAILED = 1;

    public static final int REQUEST_FAILED_NOT_AUTHORIZED = 2;

	static final String EXTRA_UPLOAD_ID = "UPLOAD_ID";

	/**
	 * Same key string as CloudAuthenticationIntents.EXTRA_FILE_PATH, so either constant reads the
	 * same extra.
	 */
	public static final String EXTRA_FILE_PATH = "FILE_PATH";

	static final String EXTRA_CLIENT_SECRET = "CLIENT_SECRET";

	/**
	 * CLIENT_ID and CLIENT_SECRET match the key strings in CloudAuthenticationIntents, so
	 * credentials put by either class are read with the same keys.
	 */
	static final String EXTRA_CLIENT_ID = "CLIENT_ID";

	/**
	 * This differs from CloudAuthenticationIntents.EXTRA_RESULT_RECEIVER ("AUTH_RESULT_RECEIVER"),
	 * so a receiver stored under one key is not found under the other.
	 */
	static final String EXTRA_RESULT_RECEIVER = "UPLOAD_RESULT_RECEIVER";

    /**
     * These deprecated actions are still used, unsuffixed, by the like, unlike and metadata
     * builders, so every such intent has the same action whatever the video ID.
     */
    @Deprecated
    public static final String ACTION_VIDEO_METADATA = "com.evvalor.android.cloudsdk.action.VIDEO_METADATA";

    @Deprecated
    public static final String ACTION_LIKE_VIDEO = "com.evvalor.android.cloudsdk.action.LIKE_VIDEO";

    @Deprecated
    public static final String ACTION_UNLIKE_VIDEO = "com.evvalor.android.cloudsdk.action.UNLIKE_VIDEO";


    /**
     * The video ID travels only as an extra. The provider must be non-null because both credential
     * getters are called on it.
     */
    public static Intent getLikeVideoIntent(Context context, ClientCredentialProvider clientCredentialProvider, String videoId) {

        Intent intent = new Intent(context, CloudUploadService.class);
        intent.setAction(ACTION_LIKE_VIDEO);

        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        intent.putExtra(EXTRA_CLIENT_ID, clientCredentialProvider.getClientId());
        intent.putExtra(EXTRA_CLIENT_SECRET, clientCredentialProvider.getClientSecret());

        return intent;
    }

	/**
	 * This matches getLikeVideoIntent except for the action, which is the only thing telling the
	 * two requests apart.
	 */
	public static Intent getUnlikeVideoIntent(Context context, ClientCredentialProvider clientCredentialProvider, String videoId) {

		Intent intent = new Intent(context, CloudUploadService.class);
		intent.setAction(ACTION_UNLIKE_VIDEO);

		intent.putExtra(EXTRA_VIDEO_ID, videoId);
		intent.putExtra(EXTRA_CLIENT_ID, clientCredentialProvider.getClientId());
		intent.putExtra(EXTRA_CLIENT_SECRET, clientCredentialProvider.getClientSecret());

		return intent;
	}

	public static Intent getVideoMetadataIntent(Context context, ClientCredentialProvider clientCredentialProvider,
							ResultReceiver resultReceiver, String videoId) {

		Intent intent = new Intent(context, CloudUploadService.class);
		intent.setAction(ACTION_VIDEO_METADATA);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        // A null provider is accepted here, and the ID and secret extras are then simply absent;
        // the other builders dereference their provider without a check.
        if (clientCredentialProvider != null) {
            intent.putExtra(EXTRA_CLIENT_ID, clientCredentialProvider.getClientId());
            intent.putExtra(EXTRA_CLIENT_SECRET, clientCredentialProvider.getClientSecret());
        }

        intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);

		return intent;
	}
	
	public static Intent getInitializeUploadIntent(Context context, Uri fileToUpload, ClientCredentialProvider sdkCredentialsProvider, ResultReceiver resultReceiver) {

		// The last path segment of the file makes the action unique
		String pathSegment = fileToUpload.getLastPathSegment();

		Intent startUpload = new Intent(context, CloudUploadService.class);

		startUpload.setAction(ACTION_INITIALIZE_UPLOAD + pathSegment);
		// The full Uri goes in the data field, so the file's location comes from getData rather
		// than from the action suffix.
		startUpload.setData(fileToUpload);

		startUpload.putExtra(EXTRA_CLIENT_ID, sdkCredentialsProvider.getClientId());
		startUpload.putExtra(EXTRA_CLIENT_SECRET, sdkCredentialsProvider.getClientSecret());

		startUpload.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);

		return startUpload;
	}

	public static Intent getFinishUploadIntent(Context context, ClientCredentialProvider sdkCredentialsProvider, Upload initializedUpload) {
		// The upload ID makes the action unique
		Intent startUpload = new Intent(context, CloudUploadService.class);

		// An _id of 5 gives "com.evvalor.cloudsdk.action.UPLOAD_INITIALIZED_FILE5"; only a
		// prefix check matches the bare constant.
		startUpload.setAction(ACTION_UPLOAD_INITIALIZED_FILE + initializedUpload._id);

		startUpload.putExtra(EXTRA_CLIENT_ID, sdkCredentialsProvider.getClientId());
		startUpload.putExtra(EXTRA_CLIENT_SECRET, sdkCredentialsProvider.getClientSecret());

        // The Upload is passed as its serialize() result, so the receiving side has to rebuild it
        // from that value under EXTRA_INITIALIZED_UPLOAD.
        startUpload.putExtra(EXTRA_INITIALIZED_UPLOAD, initializedUpload.serialize());

		return startUpload;
	}

	public static Intent getFileUploadIntent(Context context, ClientCredentialProvider sdkCredentialsProvider, Uri fileToUpload) {

		Intent fileUploadIntent = new Intent(context, CloudUploadService.class);

		// The action has no suffix and no result receiver is attached; the file is identified only
		// by the data Uri.
		fileUploadIntent.setAction(ACTION_UPLOAD_FILE);

		fileUploadIntent.setData(fileToUpload);
		fileUploadIntent.putExtra(EXTRA_CLIENT_ID, sdkCredentialsProvider.getClientId());
		fileUploadIntent.putExtra(EXTRA_CLIENT_SECRET, sdkCredentialsProvider.getClientSecret());

		return fileUploadIntent;
	}

    public static Intent getApplyMetadataIntent(Context context, ClientCredentialProvider sdkCredentialsProvider,
            Upload finishedUpload) {

        Intent applyMetadataIntent = new Intent(context, CloudUploadService.class);

        // This uses the same _id suffix scheme as getFinishUploadIntent, so _id 5 gives
        // "com.evvalor.cloudsdk.action.APPLY_METADATA5".
        applyMetadataIntent.setAction(ACTION_APPLY_METADATA + finishedUpload._id);

        applyMetadataIntent.putExtra(EXTRA_CLIENT_ID, sdkCredentialsProvider.getClientId());
        applyMetadataIntent.putExtra(EXTRA_CLIENT_SECRET, sdkCredentialsProvider.getClientSecret());

        // The EXTRA_INITIALIZED_UPLOAD key is reused here, although this upload has already
        // finished.
        applyMetadataIntent.putExtra(EXTRA_INITIALIZED_UPLOAD, finishedUpload.serialize());

        return applyMetadataIntent;
    }

	public static Intent getCancelSingleUploadIntent(Context context, ClientCredentialProvider sdkCredentialsProvider, int uploadIdToCancel) {

		Intent cancelSingleUpload = new Intent(context, CloudUploadService.class);

		// The ID appears both as an action suffix and as an int extra. For example, 12 gives
		// "...CANCEL_SINGLE_UPLOAD12" and -1 gives "...CANCEL_SINGLE_UPLOAD-1".
		cancelSingleUpload.setAction(ACTION_CANCEL_SINGLE_UPLOAD + uploadIdToCancel);

		// int upload ID to cancel
		cancelSingleUpload.putExtra(EXTRA_UPLOAD_ID, uploadIdToCancel);

		cancelSingleUpload.putExtra(EXTRA_CLIENT_ID, sdkCredentialsProvider.getClientId());
		cancelSingleUpload.putExtra(EXTRA_CLIENT_SECRET, sdkCredentialsProvider.getClientSecret());

		return cancelSingleUpload;
	}

	/**
	 * Returns an {@link Intent} that should be used to fail ALL uploads in a
	 * given service
	 * 
	 * @param context
	 *            The application context
	 * @param clientCredentialProvider
	 *            The set of {@link ClientCredentialProvider} credentials so we
	 *            can perform OAuth requests
	 * @return The intent that will fail all uploads
	 */
	public static Intent getFailAllUploadsIntent(Context context, ClientCredentialProvider clientCredentialProvider) {
		Intent failAllUploads = new Intent(context, CloudUploadService.class);
		// There is no suffix, so repeated fail-all intents carry identical actions.
		failAllUploads.setAction(ACTION_FAIL_UPLOADS);
		failAllUploads.putExtra(EXTRA_CLIENT_ID, clientCredentialProvider.getClientId());
		failAllUploads.putExtra(EXTRA_CLIENT_SECRET, clientCredentialProvider.getClientSecret());
		return failAllUploads;
	}

    /**
     * This {@link android.content.Intent} retries the upload of a specified
     * {@link com.evvalor.cloudsdk.storage.upload.Upload} object.
     *
     * @param context - android context
     * @param credentialProvider - credential provider for the client ID and client secret
     * @param upload The initialized upload
     * @return an Intent that retries an upload identified by the passed in {@link com.evvalor.cloudsdk.storage.upload.Upload} object
     */
    public static Intent getRetryUploadIntent(Context context, ClientCredentialProvider credentialProvider, Upload upload) {
        // This intent is built with no component and an unsuffixed action, so only the action and
        // its extras identify it.
        Intent retryUpload = new Intent();
        retryUpload.setAction(ACTION_RETRY_UPLOAD);
        retryUpload.putExtra(EXTRA_INITIALIZED_UPLOAD, upload.serialize());
        retryUpload.putExtra(EXTRA_CLIENT_ID, credentialProvider.getClientId());
        retryUpload.putExtra(EXTRA_CLIENT_SECRET, credentialProvider.getClientSecret());
        return retryUpload;
    }

	/**
	 * Registers the upload progress listener as a {@link BroadcastReceiver} for
	 * the specified actions
	 * 
	 * @param context
	 *            The application context; cannot be null
	 * @param uploadProgressListener
	 *            The upload progress listener; cannot be null
	 * @param intentsToWatch
	 *            The intents you want to listen for
	 */
	public static void registerListenerForUploadProgress(Context context, BroadcastReceiver uploadProgressListener,
			String[] intentsToWatch) {

		// An empty intentsToWatch yields a filter with no actions, so the receiver matches
		// nothing; a null array throws when the loop starts.
		IntentFilter intentFilter = new IntentFilter();
		for (String intent : intentsToWatch) {
			intentFilter.addAction(intent);
		}

		// Registration is with the process-local LocalBroadcastManager, so only broadcasts sent
		// through that same manager reach the listener.
		LocalBroadcastManager.getInstance(context).registerReceiver(uploadProgressListener, intentFilter);
	}

	/**
	 * Unregisters the upload progress listener as a {@link BroadcastReceiver}
	 * 
	 * @param context
	 *            The application context; cannot be null
	 * @param uploadProgressListener
	 *            The upload progress listener; cannot be null
	 */
	public static void unregisterListenerForUploadProgress(Context context, BroadcastReceiver uploadProgressListener) {
		// This removes every filter registered for this receiver instance, so one call undoes
		// repeated registrations of it.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(uploadProgressListener);
	}
}
