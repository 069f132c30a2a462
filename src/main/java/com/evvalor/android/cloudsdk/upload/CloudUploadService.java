package com.evvalor.android.cloudsdk.upload;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.evvalor.android.cloudsdk.common.ParcelableVideoItem;
import com.evvalor.cloudsdk.Logging;
import com.evvalor.cloudsdk.NotAuthorizedException;
import com.evvalor.cloudsdk.authenticator.AccessTokenSet;
import com.evvalor.cloudsdk.authenticator.ClientCredentialProvider;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.authenticator.CloudCredentialProvider;
import com.evvalor.cloudsdk.presentation.MediaRequest;
import com.evvalor.cloudsdk.presentation.VideoItem;
import com.evvalor.cloudsdk.storage.CloudStorage;
import com.evvalor.cloudsdk.storage.metadata.MetadataTask;
import com.evvalor.cloudsdk.storage.upload.ChunkedFile;
import com.evvalor.cloudsdk.storage.upload.FinishUploadingFileTask;
import com.evvalor.cloudsdk.storage.upload.GetPresentationUrlRequest;
import com.evvalor.cloudsdk.storage.upload.InitializeUploadTask;
import com.evvalor.cloudsdk.storage.upload.ReadOnlyFileSystemFileReader;
import com.evvalor.cloudsdk.storage.upload.SimpleProgressListener;
import com.evvalor.cloudsdk.storage.upload.Upload;
import com.evvalor.cloudsdk.storage.upload.UploadFileTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An Android Service implementation that provides Intent-based APIs to
 * communicate with the Storage SDK. Applications can use it to request
 * uploads asynchronously.
 */
public class CloudUploadService extends WakefulIntentService {

    /** Name of the file which stores tokens for the upload service. */
    private static final String TOKEN_STORE_LOCATION = "upload-service-store.dat";

    /** Default constructor **/
    public CloudUploadService() {
        super("CloudUploadService");
    }

    /**
     * Initializes the CloudSDK library for uploading.
     * 
     * @param intent
     * @param cloudKeys
     */
    private void prepareStorageSDKWithAuthorization(Intent intent, ClientCredentialProvider cloudKeys) {
        if (cloudKeys == null) {
            throw new IllegalArgumentException(
                "An authorization provider and client credentials must " + "be passed when authenticating " +
                    "the SDK for uploads.");
        }

        // Grab the tokens
        AccessTokenSet tokenSet = (AccessTokenSet) intent.getSerializableExtra("TOKEN_SET");

        // initialize auth
        CloudAuthorizationProvider
            .getInstance()
            .initialize(
                cloudKeys.getClientId(),
                cloudKeys.getClientSecret(),
                String.format("%s/%s", getFilesDir().getAbsolutePath(),
                    CloudUploadService.TOKEN_STORE_LOCATION));

        // Use the included tokens
        CloudAuthorizationProvider.getInstance().setTokens(tokenSet);
    }

    /**
     * Populate Keys from Intent.
     * 
     * @param intent
     * @return the client credentials held by the intent
     */
    private CloudCredentialProvider getCredentialProviderFromIntent(Intent intent) {
        CloudCredentialProvider cloudKeys = new CloudCredentialProvider(intent.getStringExtra("CLIENT_ID"),
            intent.getStringExtra("CLIENT_SECRET"), "");

        return cloudKeys;
    }

    /**
     * Extract initialized keys and tokens from the intent and configure SDK for
     * authenticated uploads.
     * 
     * @param intent
     *        Upload intent containing client keys.
     * @return the authorization provider
     */
    private CloudAuthorizationProvider getAuthorizationProviderFromIntent(Intent intent) {
        if (!intent.hasExtra("CLIENT_ID") ||
            !intent.hasExtra("CLIENT_SECRET")) {
            throw new IllegalArgumentException("Client ID and secret are required for " + intent.getAction());
        }

        // Dissect the keys
        String clientId = intent.getExtras().getString("CLIENT_ID");
        String clientSecret = intent.getExtras().getString("CLIENT_SECRET");

        // initialize auth
        CloudAuthorizationProvider authProvider = CloudAuthorizationProvider.getInstance();

        // Initialize the Authentication Provider
        authProvider.initialize(clientId, clientSecret,
            String.format("%s/%s", getFilesDir().getAbsolutePath(), CloudUploadService.TOKEN_STORE_LOCATION));

        return authProvider;
    }

    /**
     * If the receiver was passed in with the AUTH_RESULT_RECEIVER extra,
     * delivers an authentication result code according to the success of the
     * call.
     * 
     * @param authenticated
     * @param authProvider
     * @param receiver
     */
    private void reportAuthenticationStatus(boolean authenticated, CloudAuthorizationProvider authProvider,
        ResultReceiver receiver) {
        // Deliver an authentication result code if the receiver was
        // passed in:
        if (receiver != null) {
            int authResultCode = 1;
            Bundle extras = new Bundle();

            // If authentication was successful:
            if (authenticated) {
                authResultCode = 0;
                extras.putString("CURRENT_USER", authProvider.getCurrentUser());
            }

            // Send the result keys back to the requester
            receiver.send(authResultCode, extras);
        }
    }

    @Override
    protected void doWakefulWork(Intent intent) {
        // Handle validation
        if (intent.getAction() == null) {
            throw new IllegalArgumentException("An action must be associated with intents passed to "
                + CloudUploadService.class.getName());
        }

        // Determine how to parse the keys
        if (intent.getAction().startsWith("com.evvalor.cloudsdk.action.AUTHENTICATE")) {

            // Ensure the client ID and secret were provided
            if (!intent.hasExtra("CLIENT_ID") ||
                !intent.hasExtra("CLIENT_SECRET")) {
                throw new IllegalArgumentException("Client ID and secret are required for " +
                    intent.getAction());
            }
            this.prepareStorageSDKWithAuthorization(intent, getCredentialProviderFromIntent(intent));
        }
        else if (intent.getAction().startsWith("com.evvalor.cloudsdk.action.PREPARE_SDK")) {
            if (intent.getExtras() != null)
            {
                ResultReceiver receiver = intent.getExtras().getParcelable(
                    "AUTH_RESULT_RECEIVER");
                CloudAuthorizationProvider authProvider = getAuthorizationProviderFromIntent(intent);

                // If the current tokens are invalid or can't be refreshed,
                // we're not authenticated. Send along whether we're
                // currently authenticated:
                boolean authenticated = true;
                if (!authProvider.hasValidTokens() || !authProvider.refreshAccessTokenIfNecessary()) {
                    authenticated = false;
                }

                reportAuthenticationStatus(authenticated, authProvider, receiver);
            }
        }
        else if (intent.getAction().startsWith("com.evvalor.cloudsdk.action.CANCEL_SINGLE_UPLOAD")) {
            // Attempt to dissect an ID
            if (!intent.hasExtra("UPLOAD_ID")) {
                throw new IllegalArgumentException("You must provide an upload ID to cancel");
            }

            // Dissect the upload ID
            int uploadID = intent.getIntExtra("UPLOAD_ID", -1);

            CloudStorage.getInstance().cancel(uploadID);
        }
        else if (intent.getAction().startsWith("com.evvalor.cloudsdk.action.FAIL_UPLOADS")) {
            CloudStorage.getInstance().forceFailAll();
        }
        else if (intent.getAction().equals("com.evvalor.cloudsdk.action.CLEAR_AUTHENTICATION")) {
            CloudAuthorizationProvider.getInstance().clear();
        }
        else if (intent.getAction().startsWith("com.evvalor.cloudsdk.action.INITIALIZE_UPLOAD")) {
            // Retrieve the Authentication Provider
            CloudAuthorizationProvider authProvider = getAuthorizationProviderFromIntent(intent);
            if (authProvider == null) {
                throw new IllegalStateException("You must be authenticated to finish an upload");
            }

            // Initialize a new task, set the data to upload and start.
            InitializeUploadTask task = this.initializeUpload(authProvider,
                (ResultReceiver) intent.getParcelableExtra("UPLOAD_RESULT_RECEIVER"),
                intent.getData());

            // Additionally, if we've been given a set privacy, override
            // the default.
            if (intent.hasExtra("PRIVACY_SETTING")) {
                task.setUploadPrivacy(((GetPresentationUrlRequest.PrivacySetting) intent.getExtras()
                    .getSerializable("PRIVACY_SETTING")));
            }

            // Start the task
            CloudStorage.getInstance().start(task);
        }
        else if (intent.getAction().startsWith("com.evvalor.cloudsdk.action.APPLY_METADATA")) {
            // Ensure the upload was proper
            this.throwIfInitializedUploadIsMissing(intent);

            // Retrieve the Authentication Provider
            CloudAuthorizationProvider authProvider = getAuthorizationProviderFromIntent(intent);
            if (authProvider == null) {
                throw new IllegalStateException("You must be authenticated to update an upload");
            }

            try {
                // Retrieve the given upload definition
                Upload upload =
                    Upload.deserialize(intent.getStringExtra("INITIALIZED_UPLOAD"));

                // Create the request
                MetadataTask task = new MetadataTask(authProvider, upload);

                // Start the task
                CloudStorage.getInstance().start(task);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (intent.getAction().startsWith("com.evvalor.android.cloudsdk.action.LIKE_VIDEO")) {
            String videoId = null;
            CloudAuthorizationProvider authProvider = null;

            authProvider = this.getAuthorizationProviderFromIntent(intent);
            videoId = intent.getStringExtra("VIDEO_ID");

            // Ensure we have an Authentication Provider
            if (authProvider == null) {
                throw new IllegalArgumentException("You must be authenticated to like a video");
            }

            try {
                MediaRequest.likeVideo(authProvider, videoId);
            }
            catch (IOException e) {
                e.printStackTrace();
            }

        }
        else if (intent.getAction().startsWith("com.evvalor.android.cloudsdk.action.UNLIKE_VIDEO")) {
            String videoId = null;
            CloudAuthorizationProvider authProvider = null;

            authProvider = this.getAuthorizationProviderFromIntent(intent);
            videoId = intent.getStringExtra("VIDEO_ID");

            // Ensure we have an Authentication Provider
            if (authProvider == null) {
                throw new IllegalArgumentException("You must be authenticated to like a video");
            }

            try {
                MediaRequest.unlikeVideo(authProvider, videoId);
            }
            catch (IOException e) {
                e.printStackTrace();
            }

        }
        else if (intent.getAction().startsWith("com.evvalor.android.cloudsdk.action.VIDEO_METADATA")) {
            String videoId = null;
            CloudAuthorizationProvider authProvider = null;
            // Only authenticate if a client ID was provided
            if (intent.hasExtra("CLIENT_ID")) {
                authProvider = this.getAuthorizationProviderFromIntent(intent);
            }
            videoId = intent.getStringExtra("VIDEO_ID");

            ResultReceiver receiver = (ResultReceiver) intent.getExtras().getParcelable(
                "UPLOAD_RESULT_RECEIVER");

            // Try to get video metadata
            try {
                VideoItem videoItem = MediaRequest.getVideoMetadata(authProvider, videoId);

                // If the receiver was passed in, deliver a result code:
                if (receiver != null) {
                    // Construct the key bundle
                    Bundle bundle = new Bundle();

                    int authResultCode = (videoItem != null) ? 0 : 1;
                    if (videoItem != null) {
                        ParcelableVideoItem parceledItem = new ParcelableVideoItem(videoItem);
                        bundle.putParcelable("VIDEO_ITEM", parceledItem);
                    }

                    // Finally, send the result.
                    receiver.send(authResultCode, bundle);
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                if (receiver != null) {
                    receiver.send(1, Bundle.EMPTY);
                }
            }
        }
        else if (intent.getAction().startsWith("com.evvalor.cloudsdk.action.UPLOAD_FILE")) {
            // Retrieve the Authentication Provider
            CloudAuthorizationProvider authProvider = this.getAuthorizationProviderFromIntent(intent);

            // Handle validation
            if (authProvider == null || intent.getData() == null) {
                throw new IllegalArgumentException(
                    "You must be authenticated and provide a file path to upload a file.");
            }

            try {
                // Initialize a Cloud SDK task
                UploadFileTask uploader =
                    new UploadFileTask(-1, authProvider, new ChunkedFile(
                        new ReadOnlyFileSystemFileReader(this.getFileFromUri(intent.getData())),
                        CloudStorage.getInstance().getFileChunkSize()));

                // Apply the display name, if one was given
                if (intent.hasExtra("DISPLAY_NAME")) {
                    uploader.setUploadDisplayName(intent.getExtras().getString("DISPLAY_NAME"));
                }

                // Handle callbacks
                new UploadProxy(this, null, uploader);

                // Start
                CloudStorage.getInstance().start(uploader);
            }
            catch (FileNotFoundException e) {
                Logging.emit(this, "Missing file while uploading file '%s'", intent.getData().getPath());

                // File not found. Just treat this as a permanent failure
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                    this.getPermanentFailureBroadcastIntent(intent.getData()));
            }
        }
        else if (intent.getAction().startsWith("com.evvalor.cloudsdk.action.UPLOAD_INITIALIZED_FILE")
            || intent.getAction().startsWith("com.evvalor.android.cloudsdk.action.RETRY_UPLOAD")) {
            // Ensure the upload was proper
            this.throwIfInitializedUploadIsMissing(intent);

            // Retrieve the Authentication Provider
            CloudAuthorizationProvider authProvider = getAuthorizationProviderFromIntent(intent);
            if (authProvider == null) {
                throw new IllegalStateException("You must be authenticated to submit an upload");
            }

            // Retrieve the given upload definition
            Upload upload = null;
            try {
                upload = Upload.deserialize(intent.getStringExtra("INITIALIZED_UPLOAD"));
            }
            catch (IOException e) {
                // Treat a deserialization failure as a permanent failure
                LocalBroadcastManager.getInstance(this).sendBroadcast(this.getPermanentFailureBroadcastIntent(null));
            }

            if (upload != null)
            {
                try {
                    // Start the upload
                    FinishUploadingFileTask task = new FinishUploadingFileTask(authProvider, upload,
                        new ChunkedFile(new ReadOnlyFileSystemFileReader(new File(upload.localPath)),
                            CloudStorage.getInstance().getFileChunkSize()));

                    // Handle callbacks
                    new UploadProxy(this, upload, task);

                    // Start the task
                    CloudStorage.getInstance().start(upload._id, task);
                }
                catch (FileNotFoundException e) {
                    Logging.emit(this, "Missing file while finishing initialized upload for file '%s'",
                        new File(upload.localPath).getName());

                    // File not found. Just treat this as a permanent failure
                    LocalBroadcastManager.getInstance(this).sendBroadcast(
                        this.getPermanentFailureBroadcastIntent(Uri.parse(upload.localPath)));
                }
            }
        }
    }

    /**
     * Queries the content resolver for a file associated with the given
     * {@link Uri}.
     * 
     * @param path
     *        the item of Uri intended for the file
     * @return the resolved file (or throws FileNotFoundException)
     * @throws FileNotFoundException
     *         if it can't be resolved
     */
    private File getFileFromUri(Uri path) throws FileNotFoundException {
        // Grab a file to work with
        String projection[] = { MediaStore.MediaColumns.DATA };
        Cursor cursor = getContentResolver().query(path, projection, null, null, null);
        File file;
        if (noContentEntryExists(cursor)) {
            file = new File(path.getPath());
        }
        else {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            if (cursor.getCount() <= 0) {
                cursor.close();
                throw new FileNotFoundException();
            }
            cursor.moveToFirst();
            file = new File(cursor.getString(column_index));

            // Close the cursor.
            cursor.close();
        }

        // And go file
        return file;
    }

    /**
     * Determines if a {@link ContentResolver} (or some {@link ContentProvider})
     * says that there's no data associated with a {@link Uri}.
     * 
     * @param cursor
     *        The result of {@link ContentResolver#query(Uri, String[], String, String[], String)
     *        ContentResolver.query} (or
     *        {@link ContentProvider#query(Uri, String[], String, String[], String)
     *        ContentProvider.query}) call.
     * @return whether the {@code ContentResolver} or {@code ContentProvider}
     *         doesn't contain obtained data.
     */
    private boolean noContentEntryExists(Cursor cursor) {
        return cursor == null;
    }

    /**
     * Generates a permanent upload failure intent. This intent should be used
     * to defer permanent failures to the user.
     * 
     * @param path
     *        the uri of the file that failed to upload
     * @return a new permanent upload failure Intent
     */
    private Intent getPermanentFailureBroadcastIntent(Uri path) {
        // Construct the intent and set the file that failed
        Intent intent = new Intent("com.evvalor.android.cloudsdk.action.UPLOAD_FAILED_PERMANENTLY");
        if (path != null) {
            intent.putExtra("DISPLAY_NAME", path);
        }

        // Return the intent
        return intent;
    }

    /**
     * Throws an {@code IllegalArgumentException} if an initialized upload isn't
     * found within the given intent's extras.
     * 
     * @param intent
     *        the intent to scan.
     */
    private void throwIfInitializedUploadIsMissing(Intent intent) {
        if (!intent.hasExtra("INITIALIZED_UPLOAD")) {
            throw new IllegalArgumentException(
                "Submitting initialized uploads requires an " +
                    "INITIALIZED_UPLOAD_EXTRA to be defined");
        }
    }

    /**
     * Does the exact steps that would be performed when an upload is
     * initialized via the intents, but returns a task so that its progress
     * can be observed.
     * 
     * @param authProvider
     *        The auth provider for the library
     * @param receiver
     *        Receives the initialization result
     * @param uri
     *        The URI to initialize
     * @return an {@link InitializeUploadTask} that can be monitored
     */
    public InitializeUploadTask initializeUpload(CloudAuthorizationProvider authProvider,
        final ResultReceiver receiver, final Uri uri) {
        // Create a TechSmith Cloud SDK task to initialize the upload

        final String displayName = uri.getLastPathSegment();
        InitializeUploadTask task = new InitializeUploadTask(authProvider, displayName);

        // Report the initialization result to the receiver
        task.addListener(new SimpleProgressListener() {
            // Handle errors
            @Override
            public void onFailure(Upload upload, Throwable throwable) {
                int resultCode = (throwable != null && throwable instanceof NotAuthorizedException) ? 2 : 1;

                // Send the error back
                if (receiver != null) {
                    receiver.send(resultCode, Bundle.EMPTY);
                }
                Logging.emit(this, "Upload initialization failed: %s", String.valueOf(throwable));
            }

            @Override
            public void onComplete(Upload initializedUpload) {
                // Serialize the upload
                Bundle bundle = new Bundle();
                initializedUpload.localPath = uri.getPath();
                initializedUpload.displayName = displayName;
                String jsonUpload = initializedUpload.serialize();

                // Put the upload metadata in a bundle and deliver.
                bundle.putString("INITIALIZED_UPLOAD", jsonUpload);
                if (receiver != null) {
                    receiver.send(0, bundle);
                }
            }
        });

        // Return the task.
        return task;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't currently support binder communication.
        return null;
    }
}
