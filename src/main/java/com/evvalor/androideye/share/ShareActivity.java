/*
 * Lets the user name a recording and pick public or unlisted privacy, then either share a cloud
 * link to it or hand the video file to another app. Link shares go through startUpload, which
 * either reuses an upload stored in the recording's "upload_state" metadata or sends an
 * initialize-upload request whose answer reaches onTinyUrlResult through UploadResultReceiver. On
 * success both paths call shareLink, which picks email, SMS or a chosen app from the shareTarget
 * field set by the click handlers. Sign-in state is fetched by GetAuthStatusTask on each resume
 * and drives the sign-out menu item and the launches of AuthenticationActivity.
 */
package com.evvalor.androideye.share;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.evvalor.android.cloudsdk.authentication.GetAuthStatusTask;
import com.evvalor.android.cloudsdk.authentication.SetAuthStatusTask;
import com.evvalor.android.cloudsdk.common.ManagedResultReceiver;
import com.evvalor.android.cloudsdk.common.Network;
import com.evvalor.android.cloudsdk.upload.CloudUploadIntents;
import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.SideBySideEvents;
import com.evvalor.androideye.data.Critique;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.data.RecordingNameEditor;
import com.evvalor.androideye.data.RecordingTagStore;
import com.evvalor.androideye.encoder.PendingLinkShareTask;
import com.evvalor.androideye.encoder.PendingShareTask;
import com.evvalor.androideye.encoder.PendingShareTaskRegistry;
import com.evvalor.androideye.encoder.ShareToGalleryActivity;
import com.evvalor.androideye.gallery.alerts.Alert;
import com.evvalor.androideye.gallery.alerts.ShareAlert;
import com.evvalor.cloudsdk.TSCServerInfo;
import com.evvalor.cloudsdk.authenticator.CloudAuthorizationProvider;
import com.evvalor.cloudsdk.storage.upload.GetPresentationUrlRequest;
import com.evvalor.cloudsdk.storage.upload.Upload;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.PreferenceStore;
import com.evvalor.utilities.StringArrays;
import com.evvalor.utilities.TypedArrays;
import com.evvalor.utilities.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Initial screen of sharing (filename/privacy). Shares the recording as a link or exports it as a file.
 */
public class ShareActivity extends Activity implements
        GetAuthStatusTask.OnAuthStatusListener {

    /**
     * Which link channel shareLink uses once the tiny URL is known; SHARE_TARGET_NONE makes
     * shareLink do nothing.
     */
    enum ShareTargetType {
        SHARE_TARGET_NONE,
        SHARE_TARGET_EMAIL,
        SHARE_TARGET_SMS,
        SHARE_TARGET_ACTIVITY_LINK,
    }

    /**
     * Only apps from these packages that accept a video/mp4 send get an export button in
     * findShareTargets.
     */
    public static final String[] exportPackages = {"com.dropbox.android",
            "com.google.android.apps.docs", "com.android.gallery3d",
            "com.google.android.youtube"};

    /**
     * Built in onCreate and passed to every auth-status, upload and metadata request made here.
     */
    CloudCredentials credentials;
    private Recording recording;
    private AlertDialog failureDialog = null;
    /**
     * Wraps the title EditText; startUpload saves its name before building anything that reads the
     * recording's name.
     */
    private RecordingNameEditor titleEditor = null;
    /**
     * Mirrors the last value given to showProgress; onPrepareOptionsMenu adds the sign-out item
     * only when it is true.
     */
    private boolean signedIn = false;
    /**
     * Filled by collectMessagingPackages, addLinkTarget and addExportTarget, then handed to
     * ShareDialogFragment by onClickShareMore.
     */
    private ArrayList<String> packageNames = new ArrayList<String>();
    private MenuItem.OnMenuItemClickListener signOutListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Signing out clears the stored auth status (SetAuthStatusTask with null), shows the
            // progress overlay and drops signedIn, then sends the user straight back to
            // authentication.
            showProgress(false);
            new SetAuthStatusTask(credentials, null).execute();
            startAuthentication();
            return true;
        }
    };
    /**
     * Registered in onResume and unregistered in onPause; enables or disables the link buttons
     * whenever connectivity changes.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Network.State networkState = Network.getNetworkState(context);
            updateConnectionState(networkState);
        }
    };
    /**
     * Set only by prepareActivityShare for app link shares and kept in the saved state; onResume
     * treats a non-null value as a link share still waiting on its upload result.
     */
    Intent shareIntent = null;
    /**
     * Saved with the instance state so onResume can show the failure dialog again after a pause or
     * recreation.
     */
    boolean shareFailed = false;
    /**
     * True when resumeUpload reapplied metadata to an already distributed upload; reported in the
     * share analytics.
     */
    private boolean redistribution = false;
    private Handler handler;
    /**
     * Given to the initialize-upload request; other receivers are attached through
     * addUploadListener, and it is parcelled into the saved state so a recreated activity keeps
     * it.
     */
    private ManagedResultReceiver uploadReceiver;
    ShareTargetType shareTarget = ShareTargetType.SHARE_TARGET_NONE;
    /**
     * Label of the app chosen in prepareActivityShare, used as the share alert name.
     */
    String activityLabel = "";

    /*
     * Response from the cloud for tiny URL
     */
    public void onTinyUrlResult(int resultCode, Bundle resultData) {
        // Called by UploadResultReceiver. Failure is assumed until the success path clears the
        // flag, so any other non-zero code or a deserialization error ends in the failure dialog,
        // while code 2 only triggers re-authentication.
        DebugLog.debug(this, "onTinyUrlResult: %d", resultCode);
        shareFailed = true;

        if (resultCode == 2) {
            // stored credentials are invalid. need to re-authenticate.
            new SetAuthStatusTask(credentials, null).execute();
            startAuthentication();

        } else {
            // upload initialized
            if (resultCode == 0) {
                try {
                    String data = resultData
                            .getString("INITIALIZED_UPLOAD");
                    // The upload returned by the cloud is tagged with the recording's id and
                    // display name before it is shared and stored.
                    final Upload upload = Upload.deserialize(data);
                    upload._id = (int) this.recording.getId();
                    upload.displayName = this.recording.getDisplayName();

                    // The link is shared first; the file upload is finished later in the
                    // background through scheduleFinishUpload.
                    this.shareLink(upload.tinyUrl);
                    upload.postUploadMetadata = buildUploadMetadata();
                    scheduleFinishUpload(recording, upload);
                    // Storing the serialized upload lets a later startUpload reuse this tiny URL
                    // through resumeUpload instead of creating a new one.
                    this.recording.setMetadata("upload_state",
                            upload.serialize());
                    shareFailed = false;
                    finish();
                } catch (IOException e) {
                    e.printStackTrace(); // unable to deserialize upload object
                }
            }
            if (shareFailed) {
                showInitFailedDialog();
            }
        }
    }

    /**
     * Cancels the current receiver, replaces it with a fresh one on the same handler and forgets
     * the pending share intent.
     */
    public void resetUploadReceiver() {
        uploadReceiver.cancel();
        uploadReceiver = new ManagedResultReceiver(handler);
        shareIntent = null;
    }

    /**
     * Attaches to the current uploadReceiver only, so a listener must be added again after
     * resetUploadReceiver or onRestoreInstanceState replaces that object.
     */
    public void addUploadListener(final ResultReceiver receiver) {
        uploadReceiver.register(receiver);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.share_video);
        setTitle(ResourceIds.share_activity_title);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME
                        | ActionBar.DISPLAY_SHOW_TITLE);

        // Falls back to -1 when the extra is missing. Whatever getRecording returns is used
        // directly below.
        final long id = getIntent().getLongExtra("RECORDING_ID", -1);
        recording = RecordingManager.getInstance().getRecording(id);

        // The handler must exist before uploadReceiver, which is built on it;
        // onRestoreInstanceState, running after onCreate, may swap in the saved receiver.
        this.handler = new Handler();
        this.uploadReceiver = new ManagedResultReceiver(handler);

        // Checks the radio button for the stored level; a stored value other than 0 or 1 makes
        // getPrivacyButton throw.
        setPrivacyChecked(this.loadPrivacyLevel());

        EditText nameEdit = (EditText) findViewById(ViewIds.titleEditText);
        titleEditor = new RecordingNameEditor(nameEdit, recording);
        // Target discovery fills packageNames and the link and export containers while the screen
        // is being built.
        this.findShareTargets();
        this.collectMessagingPackages();

        // Must be set here because onResume, which follows, passes it to GetAuthStatusTask.
        credentials = new CloudCredentials(this);
    }

    /**
     * Adds the package of every activity that handles a mailto: or smsto: SENDTO intent to
     * packageNames, alongside the packages found by findShareTargets.
     */
    private void collectMessagingPackages() {
        ArrayList<ResolveInfo> allPackages = new ArrayList<ResolveInfo>();

        // email and sms targets: if you change one, make sure the other is up to date
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        List<ResolveInfo> emailTargets = getPackageManager()
                .queryIntentActivities(intent, 0);
        allPackages.addAll(emailTargets);

        Intent intent2 = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        List<ResolveInfo> smsTargets = getPackageManager()
                .queryIntentActivities(intent2, 0);
        allPackages.addAll(smsTargets);
 
        for (ResolveInfo ri : allPackages) {
            String packageName = ri.activityInfo.packageName;
            this.packageNames.add(packageName);
        }
    }

    /**
     * The email and messaging buttons only choose the channel; the link itself comes later from
     * startUpload and shareLink.
     */
    public void onClickShareLinkEmail(final View button) {
        shareTarget = ShareTargetType.SHARE_TARGET_EMAIL;
        this.startUpload();
    }

    public void onClickShareLinkMessaging(final View button) {
        shareTarget = ShareTargetType.SHARE_TARGET_SMS;
        this.startUpload();
    }

    /**
     * Builds a plain-text SEND intent aimed at one activity of the given package and keeps it in
     * shareIntent for shareByActivity to fill with the link, then starts the upload.
     */
    public void prepareActivityShare(String packageName, String shareName, String label) {
        Intent linkShare = new Intent(android.content.Intent.ACTION_SEND);
        linkShare.setType("text/plain");
        linkShare.setComponent(new ComponentName(packageName, shareName));
        shareIntent = linkShare;
        activityLabel = label;
        shareTarget = ShareTargetType.SHARE_TARGET_ACTIVITY_LINK;
        this.startUpload();
    }

    /**
     * File shares skip the cloud: the alert is recorded with a null URL and ShareHelper sends the
     * recording to the given activity directly.
     */
    public void shareFile(String packageName, String shareName, String label) {
        recordShareAlert(packageName, label, null);

        Intent sharedIntent = ShareHelper.shareRecording(this, packageName,
                shareName, recording, getIntent().getData());
        logShareEvent("File", sharedIntent);
    }

    /**
     * Gallery export goes through this app's own ShareToGalleryActivity, while the alert is
     * recorded under the gallery package name.
     */
    public void onClickShareExportGallery(final View button) {
        recordShareAlert("com.android.gallery3d",
                getString(ResourceIds.share_gallery_label), null);
        Intent sharedIntent = ShareHelper.shareRecording(this,
                getApplicationContext().getPackageName(),
                ShareToGalleryActivity.class.getName(), recording,
                getIntent().getData());
        logShareEvent("File", sharedIntent);
    }

    /**
     * Opens the dialog of further apps, passing packageNames so it knows which apps were already
     * found.
     */
    public void onClickShareMore(final View button) {
        ShareDialogFragment.newInstance(this.packageNames).show(
                getFragmentManager(), "dialog");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Runs after onCreate, so a saved receiver replaces the one onCreate made; if the saved value
     * is missing or of another type a new receiver is created.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle state) {
        super.onRestoreInstanceState(state);
        this.shareIntent = state.getParcelable("SHARE_INTENT");
        final Parcelable receiver = state
                .getParcelable("INITIALIZE_UPLOAD_RECEIVER");
        if (receiver instanceof ManagedResultReceiver) {
            this.uploadReceiver = (ManagedResultReceiver) receiver;
        } else {
            this.uploadReceiver = new ManagedResultReceiver(handler);
        }
        this.shareFailed = state.getBoolean("SHARE_FAILED");
    }

    @Override
    protected void onSaveInstanceState(final Bundle state) {
        super.onSaveInstanceState(state);
        // The receiver is parcelled so onRestoreInstanceState can reuse it for a request still in
        // flight.
        state.putParcelable("SHARE_INTENT", shareIntent);
        state.putParcelable("INITIALIZE_UPLOAD_RECEIVER", uploadReceiver);
        state.putBoolean("SHARE_FAILED", shareFailed);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detach the receiver and stop listening for connectivity while paused; onResume registers
        // the network receiver again, keeping the two calls paired.
        uploadReceiver.disconnect();
        unregisterReceiver(networkReceiver);
        // The failure dialog is dismissed with the window; onResume shows it again if shareFailed
        // is still set.
        if (failureDialog != null && failureDialog.isShowing()) {
            failureDialog.dismiss();
        }
        // An export progress dialog still visible at pause is told to continue, as if its continue
        // button had been clicked.
        Fragment progress = getFragmentManager().findFragmentByTag(
                "prepare");
        if (progress != null
                && progress instanceof ExportProgressDialogFragment
                && progress.isVisible()) {
            ((ExportProgressDialogFragment) progress).onContinueClicked();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auth status is checked on every resume; the answer arrives in onAuthStatusReceived.
        new GetAuthStatusTask(this).execute(credentials);

        // A non-null shareIntent means an app link share was started before this resume: show the
        // failure dialog again if it failed, otherwise the progress dialog.
        if (shareIntent != null) {
            if (shareFailed) {
                showInitFailedDialog();
            } else {
                UploadProgressDialog.newInstance().show(getFragmentManager(),
                        "tinyurl");
            }
        }

        // Sets the buttons from the current state right away rather than waiting for a broadcast.
        updateConnectionState(Network.getNetworkState(this));
        registerReceiver(networkReceiver, Network.NETWORK_STATUS_FILTER);
    }

    /**
     * Link buttons are disabled only when there is no connection at all; any other network state
     * enables them.
     */
    private void updateConnectionState(Network.State networkState) {
        boolean enabled = networkState != Network.State.NO_CONNECTION;
        ViewUtils.setEnabled(findViewById(ViewIds.share_links_container), enabled);
    }

    /**
     * Maps a level to its radio button: 0 is public, 1 is unlisted, anything else throws.
     */
    RadioButton getPrivacyButton(int level) {
        RadioButton privacy = null;
        switch (level) {
            case 0:
                privacy = (RadioButton) findViewById(ViewIds.radioPublic);
                break;
            case 1:
                privacy = (RadioButton) findViewById(ViewIds.radioUnlisted);
                break;
            default:
                throw new RuntimeException("Invalid privacy level!");
        }
        return privacy;
    }

    public void setPrivacyChecked(int level) {
        getPrivacyButton(level).setChecked(true);
    }

    /**
     * The level is stored at once, so it applies to later visits and to getPrivacySetting in this
     * one.
     */
    public void onClickPrivacyPublic(View button) {
        savePrivacyLevel(0);
    }

    public void onClickPrivacyUnlisted(View button) {
        savePrivacyLevel(1);
    }

    private void savePrivacyLevel(int level) {
        PreferenceStore.putInt(this, "SharePreferences", "PrivacyLevel", level);
    }

    /**
     * Defaults to 0 (public) when nothing is stored.
     */
    private int loadPrivacyLevel() {
        return PreferenceStore.getInt(this, "SharePreferences",
                "PrivacyLevel", 0);
    }

    /**
     * Only level 0 maps to PUBLIC; any other stored level is sent as UNLISTED.
     */
    private GetPresentationUrlRequest.PrivacySetting getPrivacySetting() {
        return loadPrivacyLevel() == 0 ? GetPresentationUrlRequest.PrivacySetting.PUBLIC
                : GetPresentationUrlRequest.PrivacySetting.UNLISTED;
    }

    /**
     * Adds a link-share button for the activity to the links container, which
     * updateConnectionState enables and disables as a whole; each button gets equal layout weight.
     */
    private void addLinkTarget(ActivityInfo ai) {
        packageNames.add(ai.packageName);
        ShareLinkTargetItem target = new ShareLinkTargetItem(this, ai);
        LinearLayout linear = (LinearLayout) findViewById(ViewIds.share_links_container);
        linear.addView(target, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Adds a file-export button to the exports container, which updateConnectionState leaves
     * untouched, so exports stay usable without a connection.
     */
    private void addExportTarget(ActivityInfo ai) {
        packageNames.add(ai.packageName);
        ExportTargetItem target = new ExportTargetItem(this, ai);
        LinearLayout linear = (LinearLayout) findViewById(ViewIds.exports_container);
        linear.addView(target, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }


    /**
     * Queries two kinds of SEND handlers: plain-text handlers get a link button only for two fixed
     * package names, and video/mp4 handlers get an export button only when listed in
     * exportPackages.
     */
    private void findShareTargets() {
        // Find socials targets

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        List<ResolveInfo> emailApps = getPackageManager()
                .queryIntentActivities(emailIntent, 0);
        for (ResolveInfo ri : emailApps) {
            String packageName = ri.activityInfo.packageName;
            DebugLog.debug(this, "Found app: %s [share link]", packageName);
            if ("com.facebook.katana".equals(packageName)
                    || "com.twitter.android".equals(packageName)) {
                addLinkTarget(ri.activityInfo);
            }
        }

        // Find export targets
        Intent exportIntent = new Intent(Intent.ACTION_SEND);
        exportIntent.setType("video/mp4");
        List<ResolveInfo> exportApps = getPackageManager()
                .queryIntentActivities(exportIntent, 0);
        for (ResolveInfo ri : exportApps) {
            String packageName = ri.activityInfo.packageName;
            DebugLog.debug(this, "Found app: %s [export]", packageName);
            if (TypedArrays.contains(exportPackages,
                    packageName)) {
                addExportTarget(ri.activityInfo);
            }
        }
    }

    final void startAuthentication() {
        final Intent intent = new Intent(this, AuthenticationActivity.class);
        // Bring an existing AuthenticationActivity to the front instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 1 is the one onActivityResult checks for authentication.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the authentication request is handled; results for any other request code are
        // ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_CANCELED) {
                    // authentication was cancelled, so end the activity
                    finish();
                }
                break;
        }

    }

    /**
     * true hides the progress overlay and marks the user signed in; false shows the overlay and
     * clears the flag. Either way the menu is rebuilt so the sign-out item follows signedIn.
     */
    private void showProgress(boolean show) {
        signedIn = show;
        if (show) {
            findViewById(ViewIds.progressOverlay)
                    .setVisibility(View.GONE);
        } else {
            findViewById(ViewIds.progressOverlay).setVisibility(
                    View.VISIBLE);
        }
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch each time, so the sign-out item is never added twice.
        menu.clear();

        if (signedIn) {
            int attachTo = MenuItem.SHOW_AS_ACTION_ALWAYS;
            menu.add(getString(ResourceIds.cloud_upload_button_sign_out))
                    .setOnMenuItemClickListener(signOutListener)
                    .setShowAsAction(attachTo);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * We don't display multiple tinyURLs:
     * if the user tries to share again, reuse the previous upload.
     */
    final void startUpload() {
        // Save the edited title before anything reads the recording's name for metadata or alerts.
        titleEditor.saveName();
        titleEditor.finishEditing();

        // Per-attempt flags are reset; resumeUpload sets redistribution again if it reapplies
        // metadata.
        this.shareFailed = false;
        redistribution = false;

        // undouble-post
        String uploadJson = recording.getMetadata("upload_state", null);
        // If the stored upload parses, resumeUpload has already shared its link and finished the
        // activity; only a parse failure falls through to a new request.
        if (uploadJson != null) {
            if (resumeUpload(uploadJson)) {
                return;
            }
        }

        // kick off share
        UploadProgressDialog.newInstance().show(getFragmentManager(),
                "tinyurl");
        // The progress dialog shown above stays up until UploadResultReceiver dismisses it and
        // forwards the result to onTinyUrlResult.
        final Intent tinyurlIntent = CloudUploadIntents.getInitializeUploadIntent(
                this, getIntent().getData(), this.credentials,
                this.uploadReceiver);
        tinyurlIntent.putExtra("PRIVACY_SETTING", getPrivacySetting());

        // A wakeful send keeps the device awake while the background service initializes the
        // upload.
        WakefulIntentService.sendWakefulWork(this, tinyurlIntent);
    }

    /**
     * Returns false only when the stored JSON cannot be deserialized; otherwise it shares the
     * stored tiny URL and finishes the activity.
     */
    public boolean resumeUpload(String uploadJson) {

        boolean success = true;
        try {
            Upload upload = com.evvalor.cloudsdk.storage.upload.Upload
                    .deserialize(uploadJson);

            // status 3: upload already distributed
            if (upload.status != 3) {
                // Not yet distributed: point the upload at the current converted file and queue it
                // to finish.
                upload.localPath = recording.getConvertedPath();
                scheduleFinishUpload(recording, upload);

            } else { // if previously distributed. rerun post_metadata
                // Already distributed: the file is not sent again, only freshly built metadata is
                // applied, and redistribution marks the analytics event.
                redistribution = true;
                upload.preUploadMetadata = buildUploadMetadata();
                Intent metadataIntent = CloudUploadIntents.getApplyMetadataIntent(
                        this, this.credentials, upload);
                WakefulIntentService.sendWakefulWork(this, metadataIntent);
            }

            // The stored tiny URL is reused, so repeated shares of one recording give the same
            // link.
            shareLink(upload.tinyUrl);
            this.finish();

        } catch (IOException e) {
            e.printStackTrace(); // unable to deserialize upload object
            success = false;
        }

        return success;
    }

    /**
     * Opens a chooser of mailto: handlers with a default subject and a body containing the link,
     * then records the alert and the analytics event.
     */
    void shareByEmail(String tinyURL) {
        // TODO Define email and sms global variables and extract query, rows up top
        final Intent mailto = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:"));
        mailto.putExtra(Intent.EXTRA_SUBJECT,
                getString(ResourceIds.share_send_email_default_subject));
        mailto.putExtra(Intent.EXTRA_TEXT,
                StringArrays.format(this,
                        ResourceIds.share_send_email_default_body, tinyURL));
        startActivity(Intent.createChooser(mailto, getString(ResourceIds.share_send_email_header)));
        recordShareAlert("com.google.android.email",
                getString(ResourceIds.share_email_label), tinyURL);
        logShareEvent("Link", mailto);
    }

    void shareBySms(String tinyURL) {
        final Intent sms = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:"));
        // The same text goes into both the sms_body extra and EXTRA_TEXT, so either key can carry
        // the message to the chosen app.
        sms.putExtra("sms_body",
                StringArrays.format(this,
                        ResourceIds.share_send_sms_default_body, tinyURL));
        sms.putExtra(Intent.EXTRA_TEXT,
                StringArrays.format(this,
                        ResourceIds.share_send_sms_default_body, tinyURL));
        startActivity(Intent.createChooser(sms,
                getString(ResourceIds.share_send_sms_header)));
        recordShareAlert("com.android.mms",
                getString(ResourceIds.share_textmessage_label), tinyURL);
        logShareEvent("Link", sms);
    }

    /**
     * Fills the intent stored by prepareActivityShare with the app name and link; only
     * prepareActivityShare sets shareIntent to a non-null value before this target is chosen.
     */
    void shareByActivity(String tinyURL) {
        String body = String.format(getString(ResourceIds.cloud_share_format_text),
                getString(ResourceIds.app_name), tinyURL);
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(shareIntent);
        recordShareAlert(shareIntent.getComponent().getPackageName(),
                activityLabel, tinyURL);
        logShareEvent("Link", shareIntent);
    }

    /**
     * Dispatches on shareTarget; with SHARE_TARGET_NONE nothing is shared, though both callers
     * still finish the activity.
     */
    void shareLink(String tinyURL) {
        if (shareTarget == ShareTargetType.SHARE_TARGET_EMAIL) {
            this.shareByEmail(tinyURL);
        } else if (shareTarget == ShareTargetType.SHARE_TARGET_SMS) {
            this.shareBySms(tinyURL);
        } else if (shareTarget == ShareTargetType.SHARE_TARGET_ACTIVITY_LINK){
            this.shareByActivity(tinyURL);
        }
    }

    /**
     * The dialog is built once and reused. The negative button clears the failure so onResume
     * stops showing it; the retry button reruns startUpload, which resets shareFailed.
     */
    private void showInitFailedDialog() {
        if (failureDialog == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(ResourceIds.cloud_upload_initializing_failed_title);
            builder.setMessage(ResourceIds.cloud_upload_initializing_failed_message);

            builder.setNegativeButton(ResourceIds.cloud_upload_initializing_failed_nevermind,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            shareFailed = false;
                            shareIntent = null;
                        }
                    });

            builder.setPositiveButton(ResourceIds.cloud_upload_initializing_failed_retry,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startUpload();
                        }
                    });

            failureDialog = builder.create();
        }

        failureDialog.show();

    }

    /**
     * Builds the JSON sent with the upload: title, latitude and longitude from metadata ("0" when
     * absent), one thumbnail at the recording's full duration, whether the type string is
     * "Critique", and user tags only. For example tags [a, b] where b is a system tag give
     * "tags":["a"].
     */
    private String buildUploadMetadata() {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode meta = mapper.createObjectNode();
        meta.put("title", this.recording.getDisplayName());
        meta.put("latitude", this.recording.getMetadata("latitude", "0"));
        meta.put("longitude", this.recording.getMetadata("longitude", "0"));

        boolean isReview = this.recording.getType().equals("Critique");
        ArrayNode thumbnails = meta.putArray("thumbnails");
            ObjectNode thumbnail = thumbnails.addObject();
                thumbnail.put("offset", this.recording.getDuration());

        meta.put("is_review", isReview);

        // only add user tags, not system tags
        ArrayNode tags = meta.putArray("tags");
        for (String tag : this.recording.getTags()) {
            if (!RecordingTagStore.getSystemTags().contains(tag)) {
                tags.add(tag);
            }
        }

        return meta.toString();
    }

    /**
     * If conversion failed or was cancelled, the recording is exported again and the upload is
     * pointed at the resulting converted path before the finish request is queued.
     */
    private void scheduleFinishUpload(Recording recording, Upload upload) {

        boolean isFailedUpload = recording.getConvertStatus() == RecordingManager.ConvertStatus.FAILED
                || recording.getConvertStatus() == RecordingManager.ConvertStatus.CANCELED;
        if (isFailedUpload) {
            RecordingShareHelper.exportRecording(this, recording);
            upload.localPath = recording.getConvertedPath();
        }
        // TODO: move task key to the end of the Upload id
        Intent finishUploadIntent = CloudUploadIntents.getFinishUploadIntent(this, this.credentials, upload);
        // The task key combines the cloud SDK package name with the recording id, and runOrQueue
        // on the registry, keyed by recording id, decides whether the finish request starts now.
        PendingLinkShareTask finishUploadTask = new PendingLinkShareTask(
                finishUploadIntent, PendingShareTask.formatTaskKey("com.evvalor.android.cloudsdk", recording.getId()));
        PendingShareTaskRegistry.getInstance().runOrQueue(this, recording.getId(), finishUploadTask);
    }


    /**
     * Records a ShareAlert.
     *
     * @param packageName If the share was done through an intent, then this is the packageName of the share target.
     * @param name        A human-readable description of the activity that someone chose to share with. This should make sense when it's appended to the phrase "Shared with".
     * @param url         If the share was a link share, provide the tiny URL of the share. For File shares, provide null.
     */
    private void recordShareAlert(String packageName, String name, String url) {
        // The alert text is the history prefix resource formatted with name; the current time
        // becomes its delivery time before it is inserted.
        ShareAlert alert = new ShareAlert();
        alert.alertText = StringArrays.format(this,
                ResourceIds.share_history_item_prefix, name);
        alert.alertType = Alert.Type.share;
        alert.deliveryTime = System.currentTimeMillis();
        alert.shareAppName = name;
        alert.shareAppPackage = packageName;
        alert.shareVideoUrl = url;
        alert.shareVideoTitle = recording.getDisplayName();
        alert.shareRecordingId = recording.getId();
        alert.insert(this);
    }

    /**
     * Logs a distributeVideo event as alternating key/value strings, e.g. "Video Type", type,
     * "Share Type", "Link", then intent details, network state, privacy and the redistribution
     * flag; critiques with multiple tracks also log a side-by-side share with the same details.
     */
    private void logShareEvent(String shareType, Intent intent) {
        // The debug line falls back to the data URI scheme when the intent names no component, as
        // with the mailto: and smsto: intents.
        DebugLog.debug(this,
                "logShareEvent: %s [%s]",
                intent.getComponent() == null ? intent.getData().getScheme()
                        : intent.getComponent().getPackageName(), shareType);
        ArrayList<String> details = new ArrayList<String>();
        details.add("Video Type");
        details.add(recording.getType());
        details.add("Share Type");
        details.add(shareType);
        details.addAll(Analytics.distributionDetails(intent));
        details.add("Network State");
        details.add(Network.getNetworkState(this).name());
        details.add("Privacy Setting");
        details.add(getPrivacySetting().name());
        details.add("Redistribution Of Shared Video");
        details.add(Boolean.toString(redistribution));

        Analytics.logEvent(Analytics.distributeVideo, details);

        if (recording instanceof Critique) {
            Critique critique = (Critique) recording;
            if (critique.hasMultipleTracks(this)) {
                Analytics.logEvent(SideBySideEvents.sideBySideShare,
                        details);
            }
        }
    }

    /**
     * A null provider means no one is signed in: start authentication, show the not-signed-in
     * subtitle and the overlay. Otherwise the current user becomes the subtitle, with the server
     * type appended on dev builds, and the overlay is hidden.
     */
    @Override
    public void onAuthStatusReceived(final CloudAuthorizationProvider authorizationProvider) {
        if (authorizationProvider != null) {
            if (AndroidEyeApplication.isDevBuild(this)) {
                final String subtitle =
                        String.format("%s (%s)", authorizationProvider.getCurrentUser(), TSCServerInfo.getServerType().name());
                getActionBar().setSubtitle(subtitle);
            } else {
                getActionBar().setSubtitle(authorizationProvider.getCurrentUser());
            }
            showProgress(true);
        } else {
            startAuthentication();
            getActionBar().setSubtitle(getString(ResourceIds.cloud_share_not_signed_in_text));
            showProgress(false);
        }
    }

}
